// Stand-in for Tencent Bugly (not served by Maven Central): DownloadTask, an upgrade package
// download.
package com.tencent.bugly.beta.download;

import java.io.File;

/**
 * A package download and the file it saves to.
 */
public class DownloadTask {

    private final File saveFile;

    public DownloadTask(File saveFile) {
        this.saveFile = saveFile;
    }

    public File getSaveFile() {
        return saveFile;
    }
}
