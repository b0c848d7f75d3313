package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The scenes element of a DetuVr document, read on its own.
 */
@Root(name = "scenes", strict = false)
public class Scenes {

    @ElementList(inline = true, entry = "scene", required = false)
    List<Scene> sceneList;

    public List<Scene> getSceneList() {
        return sceneList;
    }
}
