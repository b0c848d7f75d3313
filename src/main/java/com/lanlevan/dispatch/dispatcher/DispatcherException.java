package com.lanlevan.dispatch.dispatcher;

import android.support.annotation.NonNull;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;

public class DispatcherException extends Exception {

    private final DispatchResult entity;

    /**
     * The failing DispatchResult is kept so catchers can read its error code, command and failedCommand.
     */
    public DispatcherException(@NonNull DispatchResult entity, @NonNull String detailMessage) {
        super(detailMessage);
        this.entity = entity;
    }

    public DispatchResult getEntity() {
        return entity;
    }
}
