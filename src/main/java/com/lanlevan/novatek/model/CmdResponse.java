/*
 * Maps a reply's Function root element, reading its Cmd and Status children as integers.
 */
package com.lanlevan.novatek.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Camera返回CMD命令执行结果
 */

@Root(name = "Function")
public class CmdResponse {
    @Element(name = "Cmd")
    public int cmd;

    @Element(name = "Status")
    public int status;
}
