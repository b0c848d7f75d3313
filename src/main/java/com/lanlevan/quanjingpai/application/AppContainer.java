package com.lanlevan.quanjingpai.application;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;

/**
 * Another older front of {@link AppHolder}: its database helper is the import helper.
 */
public class AppContainer {

    private static final AppContainer INSTANCE = new AppContainer();

    public static AppContainer getInstance() {
        return INSTANCE;
    }

    public DBImportHelper getDbHelper() {
        return AppHolder.getInstance().getImportHelper();
    }
}
