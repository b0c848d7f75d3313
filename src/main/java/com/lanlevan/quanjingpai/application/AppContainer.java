package com.lanlevan.quanjingpai.application;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;

/**
 * Another older name of {@link AppHolder}; its database helper is the import helper.
 */
public class AppContainer extends AppHolder {

    public DBImportHelper getDbHelper() {
        return getImportHelper();
    }
}
