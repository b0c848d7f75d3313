package com.lanlevan.quanjingpai.libs;

import android.app.Activity;
import android.view.View;

/**
 * findViewById of the older screens: find returns the View, findView the view as the wanted type.
 */
public class ViewFinder {

    public static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View find(View parent, int id) {
        return parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
