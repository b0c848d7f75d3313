package com.lanlevan.novatek.entity;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * File list reply of the Novatek client; each entry is a {@link com.lanlevan.sp.m.entity.SPFile.File}.
 */
@Root(name = "LIST", strict = false)
public class SPFile {

    @ElementList(name = "ALLFile", inline = true, required = false)
    private List<Folder> allFile;

    /**
     * The first File of each ALLFile, in reply order.
     */
    public List<File> getFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; allFile != null && i < allFile.size(); i++) {
            files.add(allFile.get(i).files.get(0));
        }
        return files;
    }

    @Root(name = "File")
    public static class File extends com.lanlevan.sp.m.entity.SPFile.File {
    }

    @Root(name = "ALLFile")
    private static class Folder {
        @ElementList(name = "File", inline = true, required = false)
        private List<File> files;
    }
}
