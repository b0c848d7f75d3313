/*
 * Describes a resource folder by title, name and path, counts children added through
 * incrementChildrenCount, and compares by name while equality goes by path alone.
 */
package com.lanlevan.quanjingpai.ui.mine.mobileResource.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * @desc：文件夹
 */
public class Folder implements Serializable, Comparable {
    public String title;
    public String name;
    public String path;
    private File file;
    private int childrenCount;

    public Folder(String title, String name, String path) {
        this.title = title;
        this.name = name;
        this.path = path;
        file = new File(path);
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof Folder) {
            // TextUtils.equals also treats two null paths as equal.
            return TextUtils.equals(((Folder) o).path, path);
        } else {
            return false;
        }
    }

    public void incrementChildrenCount() {
        childrenCount += 1;
    }

    public int getChildrenesCount() {
        return childrenCount;
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a Folder compares as 0, the same as an equal name.
        int foldresult = 0;
        if (o instanceof Folder) {
            Folder folder = (Folder) o;
            foldresult = name.compareTo(folder.name);
        }
        return foldresult;
    }
}
