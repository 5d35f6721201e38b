/*
 * Helpers around installed apps and APK files. They hand an APK to the installer, list or test
 * installed package names, launch an app, and read an archive's package name through
 * PackageManager.getPackageArchiveInfo. isApkInstalled chains that last lookup into
 * isAppInstalled.
 */
package com.org.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装、打开应用及查询已安装应用
 */
public class ApkUtils {

    /** 交给系统安装器 */
    public static void installApk(Context context, File apk) {
        AppUtils.installApp(apk);
    }

    /** 已安装应用的包名 */
    public static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        // Flags 0 asks only for basic package info. There is one name per installed package, in
        // the order PackageManager returns them.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    public static boolean containsPackage(List<String> packages, String packageName) {
        // A null list counts as no match, so a failed lookup reads as not installed.
        return packages != null && packages.contains(packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppUtil.isAppInstalled(packageName);
    }

    /** 打开已安装的应用 */
    public static void openApp(String packageName) {
        AppUtils.launchApp(packageName);
    }

    /** 这个安装包的应用是否已安装 */
    public static boolean isApkInstalled(Context context, File apk) {
        String packageName = getApkPackageName(context, apk.getAbsolutePath());
        // An unreadable or non-APK file gives a null name and so false, without any installation
        // check.
        return packageName != null && isAppInstalled(context, packageName);
    }

    /** 安装包的包名，读不出时为 null */
    public static String getApkPackageName(Context context, String path) {
        // getPackageArchiveInfo parses the file at that path without installing it and returns
        // null when it can't.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }
}
