/*
 * A three-value enum with constants EXIT_NATIVE, IN_TASK and ADD_SUCCESS, at ordinals 0 to 2.
 */
package com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl;

public enum  FileADDState {
    EXIT_NATIVE,IN_TASK,ADD_SUCCESS


}
