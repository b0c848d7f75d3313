package com.lanlevan.novatek.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of a capture: the new photo as a File element.
 */
@Root(name = "Function", strict = false)
public class CaptureResult extends CommandResult {

    @Element(name = "File", required = false)
    private SPFile.File file;

    /**
     * The camera's thumbnail URL of the new photo, null when the reply names no file.
     */
    public String getThumbPath() {
        return file == null ? null : file.getThumbUrl();
    }
}
