package com.player.e.a;

import com.player.data.entity.Hotspot;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene of a DetuVr description: a = name (id), b = title, c = thumbnail URL, d = preview
 * URL, e = view settings, f = image; hotspots in document order.
 */
public class f {

    public String a;
    public String b;
    public String c;
    public String d;
    public d e = new d();
    public c f = new c();
    public List<Hotspot> hotspots = new ArrayList<>();
}
