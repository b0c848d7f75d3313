/*
 * Maps the XML element Function, with integer Cmd and Status children, onto two public fields.
 */
package com.lanlevan.sp800.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class FunctionMessage {

    @Element(name = "Cmd")
    public int cmd;

    @Element(name = "Status")
    public int status;

}
