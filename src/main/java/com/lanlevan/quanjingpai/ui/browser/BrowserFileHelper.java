package com.lanlevan.quanjingpai.ui.browser;

import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper.DataFileList;

import java.io.File;

/**
 * Removes a file of the app's file list: the file, its converted copy and its row.
 */
class BrowserFileHelper {

    static boolean deleteLocalFile(DataFileList file) {
        new File(file.getPanoPath()).delete();
        file.getTranscodeFile().delete();
        return AppHolder.getInstance().getFileListHelper().delete(file.getId()) > 0;
    }
}
