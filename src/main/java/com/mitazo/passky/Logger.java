package com.mitazo.passky;

import android.text.TextUtils;

public final class Logger {
    public static final class Companion {
        public static void joinPath(String ... paths) {

            if (paths.length == 0) {
                return;
            }

            // The joined path is computed but not used.
            TextUtils.join("/", paths);
        }


    }
}
