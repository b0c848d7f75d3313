package com.lanlevan.ambarella.api;

import com.google.gson.Gson;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResSetSetting;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of one camera command. handleMessage parses the JSON reply into the type argument of
 * the subclass (AResSetSetting for a raw subclass) and reports rval 0 as success, anything else
 * as failure; onFinish follows either.
 */
public class CommandRequestListener<T extends AResBase> {

    public void onSuccess(T response) {
    }

    /**
     * The response is null when no reply arrived or the reply could not be parsed.
     */
    public void onFailure(T response) {
    }

    public void onFinish() {
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(String json) {
        T response;
        try {
            response = (T) new Gson().fromJson(json, responseType());
        } catch (RuntimeException e) {
            handlerFailed(null);
            return;
        }
        if (response != null && response.getRval() == 0) {
            onSuccess(response);
        } else {
            onFailure(response);
        }
        onFinish();
    }

    public void handlerFailed(T response) {
        onFailure(response);
        onFinish();
    }

    private Type responseType() {
        for (Class<?> c = getClass(); c != CommandRequestListener.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == CommandRequestListener.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof Class ? arg : AResSetSetting.class;
            }
        }
        return AResSetSetting.class;
    }
}
