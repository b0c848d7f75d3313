package com.player.e.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene list of a DetuVr description, in document order.
 */
public class e {

    public final List<f> a = new ArrayList<>();
}
