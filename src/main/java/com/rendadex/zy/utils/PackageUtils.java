/*
 * Reads the installed app's versionCode from the package manager.
 */
package com.rendadex.zy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtils {

    /**
     * 本地版本号，读不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is checked, so the lookup must catch it; callers then get 0.
            return 0;
        }
    }
}
