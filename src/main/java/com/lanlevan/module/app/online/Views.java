package com.lanlevan.module.app.online;

import java.util.List;

/**
 * Gson form of the "PlayerViewSetting" online parameter: {"view":[...]}.
 */
public class Views {

    private List<View> view;

    public List<View> getView() {
        return view;
    }
}
