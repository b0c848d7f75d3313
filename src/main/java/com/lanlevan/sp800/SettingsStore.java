/*
 * Opens the private "camerasetting" preferences file and an editor for it when constructed; init
 * builds a new instance on every call.
 */
package com.lanlevan.sp800;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    private static final String TAG = SettingsStore.class.getSimpleName();
    private static Context appContext;
    private static SettingsStore instance;
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private final String photoSizeKey = "photosize";
    private final String movieCyclicRecordKey = "MovieCyclicRecord";

    private SettingsStore(Context context) {
        // The field is static and assigned through this, so every construction overwrites the one
        // context that all instances share.
        this.appContext = context;
        this.preferences = context.getSharedPreferences("camerasetting", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public static void init(Context ctx){
        instance = new SettingsStore(ctx);
    }
}
