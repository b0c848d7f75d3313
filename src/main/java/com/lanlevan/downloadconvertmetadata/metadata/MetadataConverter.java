/*
 * Static entry points that forward paths to library helpers. addXmp passes a JPEG path to
 * XmpUtil.addXmpToJPEG, and convert passes source and destination paths to
 * ConvertMedia.startConvert.
 */
package com.lanlevan.downloadconvertmetadata.metadata;

import com.lanlevan.spatialmedia.ConvertMedia;
import com.lanlevan.xmp.XmpUtil;

public class MetadataConverter {
    private final String tag = MetadataConverter.class.getSimpleName();

    public MetadataConverter() {
    }

    static public void addXmp(String path) {
        XmpUtil.addXmpToJPEG(path);
    }

    static public void convert(String srcPath, String dstPath) {
        ConvertMedia.startConvert(srcPath, dstPath);
    }


}
