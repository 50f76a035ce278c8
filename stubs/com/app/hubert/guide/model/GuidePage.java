// Stand-in for NewbieGuide (com.app.hubert.guide): one page of a guide, a layout shown over the screen.
package com.app.hubert.guide.model;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

public class GuidePage {

    /** Read by the controller that shows the page. */
    public int layoutResId;
    public int[] nextViewIds = new int[0];
    public boolean everywhereCancelable = true;
    public OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** The page's layout, and the views in it whose tap moves on to the next page (or ends the guide). */
    public GuidePage setLayoutRes(@LayoutRes int resId, @IdRes int... nextViewIds) {
        layoutResId = resId;
        this.nextViewIds = nextViewIds;
        return this;
    }

    /** Whether a tap anywhere on the page moves on. */
    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }
}
