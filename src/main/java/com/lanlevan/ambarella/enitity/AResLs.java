/*
 * Turns the ls reply into FileInfo objects. Gson fills listing; getFiles flattens it on its first
 * call into one FileInfo per map entry, and each FileInfo splits its description on '|' into a
 * size and a date.
 */
package com.lanlevan.ambarella.enitity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply to ls "-D -S": "listing" holds one-entry objects, name to "N bytes|yyyy-MM-dd HH:mm:ss"
 * (folders: name ending in "/" and the date only).
 */
public class AResLs extends AResBase {
    private List<Map<String, String>> listing;
    /**
     * transient keeps Gson from reading or writing this cache; it starts null and is filled on the
     * first getFiles call.
     */
    private transient List<FileInfo> files;

    public List<FileInfo> getFiles() {
        // Built once; later calls return the same list and the same FileInfo objects, so a path
        // set with setFilePath is kept. A null listing gives an empty list.
        if (files == null) {
            files = new ArrayList<>();
            if (listing != null) {
                for (Map<String, String> entry : listing) {
                    for (Map.Entry<String, String> e : entry.entrySet()) {
                        files.add(new FileInfo(e.getKey(), e.getValue()));
                    }
                }
            }
        }
        return files;
    }

    /**
     * One listed file or folder.
     */
    public static class FileInfo {
        private String fileName;
        private String filePath;
        private long size;
        private String createDate = "";

        FileInfo(String fileName, String description) {
            this.fileName = fileName;
            // A part ending in "bytes" sets the size, e.g. "1024 bytes" gives 1024; any other part
            // becomes the date, the last one winning. A null description or a date-only folder
            // leaves size 0. A non-numeric size throws NumberFormatException.
            for (String part : description == null ? new String[0] : description.split("\\|")) {
                part = part.trim();
                if (part.endsWith("bytes")) {
                    size = Long.parseLong(part.substring(0, part.length() - 5).trim());
                } else {
                    createDate = part;
                }
            }
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getCreateDate() {
            return createDate;
        }

        public long getSize() {
            return size;
        }
    }
}
