/*
 * Declares an empty serializable type with a fixed serialVersionUID.
 */
package com.lanlevan.quanjingpai.ui.live.usb;

import java.io.Serializable;

public class FacebookResponseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

}
