/*
 * Five download states, each tied to its own bit flag (1, 16, 256, 4096, 65536). fromFlag returns
 * PAUSED for any unmatched flag.
 */
package com.lanlevan.quanjingpai.ui.fetch.download;

public
enum State {

    RUNNING(1), PAUSED(1 << 4), SUCCESSFUL(1 << 8), FAILURE(1 << 12), DELETE(1 << 16);

    private int flag;

    State(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public static State fromFlag(int flag) {
        for (State state : values()) if (state.flag == flag) return state;
        return PAUSED;
    }
}
