package com.lanlevan.quanjingpai.application.network;

/**
 * Renames a work in the cloud before it is shared.
 */
public class NetShare extends NetBase {

    public static void modifySourceName(long id, String name, JsonToDataListener<Void> listener) {
        execute(Method.POST, new NetParam().action("rename_picture").column("id", id).column("name", name), listener, new PathInitialization());
    }
}
