/*
 * Toggles dark status-bar icons on Flyme by reflecting on two hidden WindowManager.LayoutParams
 * fields: it reads the flag bit, sets or clears it in meizuFlags, and re-applies the window
 * attributes. Any reflection failure leaves the result false, so the return value can also serve
 * as a Flyme check.
 */
package com.lanlevan.module.app.statusbar.impl;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.module.app.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;

public class FlymeHelper implements IStatusBarFontHelper {

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param activity 需要设置窗口的 Activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    @Override
    public boolean setStatusBarLightMode( Activity activity, boolean dark) {
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // On systems without this field, getDeclaredField throws NoSuchFieldException,
                // which lands in the catch with result still false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is read as a static field, so no instance is passed.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // OR sets only this bit and AND with its complement clears only it, so other bits
                // already in meizuFlags are kept.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changes to lp apply to the window only once it is passed back through
                // setAttributes.
                window.setAttributes(lp);
                // Reached only when every reflective step above succeeded.
                result = true;
            } catch (Exception e) {
                // 非 Flyme 系统, 返回 false
            }
        }
        return result;
    }
}
