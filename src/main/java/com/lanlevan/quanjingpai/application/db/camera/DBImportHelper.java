package com.lanlevan.quanjingpai.application.db.camera;

import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.sp.m.entity.SPFile;

import java.io.Serializable;

/**
 * Takes files downloaded from a camera into the app's file list.
 */
public class DBImportHelper {

    private final DBFileListHelper fileList;

    public DBImportHelper(SQLiteOpenHelper helper) {
        fileList = new DBFileListHelper(helper);
    }

    /**
     * One download of a camera file. States: -2 waiting, -1 failed, 0 running, 1 done, 2 in the
     * app already.
     */
    public static class DataImport implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int device;
        private final String macAddress;
        private final SPFile.File file;
        private int importState;
        private int progress;
        private boolean retryAsked;

        public DataImport(String macAddress, int importState, SPFile.File file) {
            this(0, macAddress, importState, file);
        }

        public DataImport(int device, String macAddress, int importState, SPFile.File file) {
            this.device = device;
            this.macAddress = macAddress;
            this.importState = importState;
            this.file = file;
        }

        public int getDevice() {
            return device;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public SPFile.File getFile() {
            return file;
        }

        public int getImportState() {
            return importState;
        }

        public void setImportState(int importState) {
            this.importState = importState;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        /**
         * Asks for one more try of a failed download.
         */
        public void markRetry() {
            retryAsked = true;
        }

        /**
         * Whether a try was asked for and not used yet; asking uses it.
         */
        public boolean canRetry() {
            boolean asked = retryAsked;
            retryAsked = false;
            return asked;
        }
    }

    /**
     * Keeps a finished download in the file list (once per camera and file name); returns its row
     * id.
     */
    public long save(DataImport task, String mac) {
        return fileList.insert(mac, task.getDevice(), task.getFile());
    }

    public long insert(DataImport task) {
        return save(task, task.getMacAddress());
    }

    public long importData(DataImport task) {
        return insert(task);
    }
}
