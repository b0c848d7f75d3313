package com.player.e.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene list of a DetuVr description, in document order.
 */
public class SceneList {

    public final List<Scene> scenes = new ArrayList<>();
}
