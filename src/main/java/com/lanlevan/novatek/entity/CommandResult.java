package com.lanlevan.novatek.entity;

import com.lanlevan.novatek.model.CmdResponse;

import org.simpleframework.xml.Root;

/**
 * The plain Cmd/Status reply, as the preview screens name it.
 */
@Root(name = "Function", strict = false)
public class CommandResult extends CmdResponse {
}
