// Stand-in for MMKV (com.tencent.mmkv), whose native library can't load on the JVM: prepares its storage folder.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    /** Makes the storage folder under the app's files and returns its path. */
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
