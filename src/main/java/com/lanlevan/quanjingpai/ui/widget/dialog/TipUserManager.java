/*
 * Keeps one process-wide list of tip messages, each pairing a text with a time, behind a singleton
 * created on the first getInstance call.
 */
package com.lanlevan.quanjingpai.ui.widget.dialog;

import java.util.LinkedList;

/**
 * Manager 统一管理用户提示消息
 */
public class TipUserManager {

    /**
     * The list is static but created in the private constructor, so it exists only after
     * getInstance has run once.
     */
    static LinkedList<TipMessage> tipMsgs;

    class TipMessage {

        public TipMessage(String msg, long inTime) {
            this.msg = msg;
            this.inTime = inTime;
        }

        String msg;
        long inTime;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getInTime() {
            return inTime;
        }

        public void setInTime(long inTime) {
            this.inTime = inTime;
        }
    }

    static TipUserManager manager;

    private TipUserManager() {
        tipMsgs = new LinkedList<>();
    }

    public static synchronized TipUserManager getInstance() {
        if (manager == null) {
            manager = new TipUserManager();
        }
        return manager;
    }

    /**
     * Returns the manager so that further calls can be chained.
     */
    public synchronized TipUserManager clearTipMsgs() {
        tipMsgs.clear();
        return this;
    }
}
