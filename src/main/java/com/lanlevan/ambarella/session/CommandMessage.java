/*
 * Builds one JSON command for the camera. The constructor stores the message id under "msg_id",
 * and put adds further fields. toJsonString serializes them and, on first use, adds the session
 * token if it is positive. notifyFailed passes a null failure to the callback if one is set.
 */
package com.lanlevan.ambarella.session;

import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.type.MsgId;
import com.google.gson.JsonObject;

public final class CommandMessage {
    public CommandRequestListener callback;
    MsgId msgId;
    int token;
    private JsonObject params = new JsonObject();

    public CommandMessage(MsgId msgId) {
        this.msgId = msgId;
        params.addProperty("msg_id", msgId.msgId);
    }

    public final String toJsonString() {
        if (!params.has("token") && token > 0) {
            put("token", token);
        }
        return params.toString();
    }

    public final CommandMessage put(String key, Number val) {
        params.addProperty(key, val);
        return this;
    }

    public final CommandMessage put(String key, String val) {
        params.addProperty(key, val);
        return this;
    }

    public final void notifyFailed() {
        if (callback != null) {
            callback.handlerFailed(null);
        }
    }
}
