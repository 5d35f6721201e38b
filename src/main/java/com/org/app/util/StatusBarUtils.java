/*
 * Switches status-bar icons between dark and light through vendor-specific window fields and
 * methods reached by reflection. Each method returns true when the change was applied and false
 * when the needed class, field or method is missing or inaccessible, so a caller can tell whether
 * the device supported it.
 */
package com.org.app.util;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    public static boolean setMeizuDarkIcons(Activity activity, boolean dark) {
        // A null activity returns false without touching any window.
        if (activity == null) {
            return false;
        } else {
            boolean result = true;

            try {
                // The flag bit comes from a static field and is merged into the window's own flag
                // field: with bit 0x200 and current value 0x1, dark gives 0x201 and light gives
                // 0x1. setAttributes then applies the changed params to the window.
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(attributes);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(attributes, value);
                activity.getWindow().setAttributes(attributes);
            } catch (Exception e) {
                result = false;
            }

            return result;
        }
    }

    public static boolean setMiuiDarkIcons(Activity activity, boolean darkmode) {
        boolean result = true;
        Class clazz = activity.getWindow().getClass();

        try {
            Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The flag is a static field, so the object passed to getInt is ignored.
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            // setExtraFlags takes a value and a mask; passing the flag as the mask changes only
            // that bit, setting it for dark mode and clearing it by passing 0 otherwise.
            setExtraFlags.invoke(activity.getWindow(), new Object[]{Integer.valueOf(darkmode ? darkModeFlag : 0), Integer.valueOf(darkModeFlag)});
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }
}
