package com.player.panoplayer;

import android.text.TextUtils;

/**
 * What the player loads: an inline DetuVr XML, or the URL of one. Inline content wins.
 */
public class PanoPlayerUrl {

    private String xmlContent;
    private String xmlUrl;

    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    public String getXmlContent() {
        return xmlContent;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    /**
     * Resolves a path found in an XML against the XML's own location: an absolute path or a URL
     * with a scheme is kept, a relative one is put under basePath's folder. For example
     * ("img/a.jpg", "http://h/x/pano.xml") gives "http://h/x/img/a.jpg".
     */
    public static String filterUrl(String path, String basePath) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(basePath) || path.contains("://") || path.startsWith("/"))
            return path;
        int slash = basePath.lastIndexOf('/');
        return slash < 0 ? path : basePath.substring(0, slash + 1) + path;
    }
}
