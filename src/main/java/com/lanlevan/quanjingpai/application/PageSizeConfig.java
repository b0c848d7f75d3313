package com.lanlevan.quanjingpai.application;

/**
 * Page size of the cloud lists.
 */
public class PageSizeConfig {

    public static int getPageSize() {
        return 20;
    }
}
