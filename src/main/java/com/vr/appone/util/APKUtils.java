/*
 * Wraps PackageManager and system intents for game packages. It formats download progress,
 * launches the installer or uninstaller for a file or package name, reads the package name stored
 * inside an archive, and checks whether a package is installed.
 */
package com.vr.appone.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 游戏安装包工具
 */
public class APKUtils {

    /**
     * 已下载/总大小, 如 "1.5MB/20.0MB"
     */
    public static String getDownloadPerSize(long finished, long length) {
        // Both sides go through FileUtil.formatSize, e.g. 1572864 and 20971520 bytes give
        // "1.5MB/20.0MB".
        return FileUtil.formatSize(finished) + "/" + FileUtil.formatSize(length);
    }

    public static void installApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets the caller pass any Context, including the application Context, not only
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void unInstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 安装包里的包名; 不是有效的安装包时为 null
     */
    public static String getApkFilePackage(Context context, File apkFile) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // The lookup uses no flags; for an unknown name it throws, and that exception is how
            // absence is reported.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
