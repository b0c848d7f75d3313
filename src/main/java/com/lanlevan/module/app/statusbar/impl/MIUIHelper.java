/*
 * Toggles MIUI's dark status-bar mode by loading the flag constant from
 * MiuiWindowManager$LayoutParams and calling the Window's setExtraFlags method through reflection.
 * On other systems the class or method lookup throws, the catch swallows it, and false is
 * returned, so the result doubles as a MIUI check.
 */
package com.lanlevan.module.app.statusbar.impl;

import android.app.Activity;
import android.view.Window;

import com.lanlevan.module.app.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @description : 小米手机 MIUI 相关操作辅助类
 */

public class MIUIHelper implements IStatusBarFontHelper {

    /**
     * 设置状态栏图标为深色和 MIUI 特定的文字风格
     * 可以用来判断是否为MIUI用户
     *
     * @param activity 需要设置窗口的 Activity
     * @param dark     是否把状态栏的字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    @Override
    public boolean setStatusBarLightMode(final Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            // This is the runtime class of the window, so getMethod finds setExtraFlags if that
            // class or a superclass declares it as public.
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // getField finds only public fields; the value is read as a static, so the object
                // passed to getInt is ignored.
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Both calls pass the flag as the second argument; the first is the flag itself to
                // turn dark mode on, or 0 to turn it off.
                if (dark) {
                    //黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                // Set only after invoke returned without throwing.
                result = true;
            } catch (Exception e) {
                // 非 MIUI 系统, 返回 false
            }
        }
        return result;
    }
}
