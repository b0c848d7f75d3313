package com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.quanjingpai.libs.LocalFiles;

/**
 * A camera download as its callbacks see it: the file name and where it is saved.
 */
public class DownloadTask {

    private final DataImport dataImport;

    public DownloadTask(DataImport dataImport) {
        this.dataImport = dataImport;
    }

    public String getFileName() {
        return dataImport.getFile().getName();
    }

    public String getLocalPath() {
        return LocalFiles.getFilePath(dataImport.getMacAddress(), getFileName());
    }
}
