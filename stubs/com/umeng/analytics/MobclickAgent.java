// Stand-in for Umeng analytics (com.umeng.analytics): accepts events and settings and records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
