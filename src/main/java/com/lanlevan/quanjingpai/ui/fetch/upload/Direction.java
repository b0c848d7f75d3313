/*
 * Four constants; DTUploadManager sends an ordinal, 0 to 3, as the x:prealign upload parameter.
 */
package com.lanlevan.quanjingpai.ui.fetch.upload;

public enum  Direction {
    UP,
    HZZ,
    DOWN,
    HZB
}
