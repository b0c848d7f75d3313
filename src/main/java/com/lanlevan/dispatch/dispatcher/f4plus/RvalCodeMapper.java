/*
 * Translates F4 Plus SDK RvalCode values into the dispatcher's ErrorEnum, and is used to fill
 * DispatchResult.errorCode when an SDK call fails. Several SDK codes collapse into one dispatcher
 * error, and any code without its own case becomes UNKNOW.
 */
package com.lanlevan.dispatch.dispatcher.f4plus;

import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherError.ErrorEnum;
import com.lanlevan.f4_plus_sdk.type.RvalCode;

public class RvalCodeMapper {
    /**
     * rvalCode must not be null, because a switch on a null enum throws NullPointerException. For
     * that reason openSession handles the null case itself before calling this method.
     */
    public static ErrorEnum toErrorEnum(RvalCode rvalCode) {
        switch (rvalCode) {
            case RET_SUCCESS:
                return DispatcherError.ErrorEnum.SUCCESS;
            case RET_UNKNOWN_ERROR:
                return DispatcherError.ErrorEnum.UNKNOW;
            // Both an already started session and a failed session start are reported as
            // SESSION_START_FAILURE, so callers cannot tell the two apart.
            case SESSION_START_ALREADY:
            case RET_SESSION_START_FAIL:
                return DispatcherError.ErrorEnum.SESSION_START_FAILURE;
            case RET_INVALID_TOKEN:
                return DispatcherError.ErrorEnum.INVALID_TOKEN_ERROR;
            case RET_REACH_MAX_CLIENT:
                return ErrorEnum.REACH_MAX_CLIENT_ERROR;
            case JSON_PACKAGE_ERROR:
                return ErrorEnum.JSON_PACKAGE_ERROR;
            case RET_OPERATION_UNSUPPORTED:
                return ErrorEnum.OPERATION_UNSUPPORTED;
            case RET_INVALID_OPERATION:
                return DispatcherError.ErrorEnum.INVALID_OPERATION;
            case RET_INVALID_OPERATION_VALUE:
                return DispatcherError.ErrorEnum.INVALID_OPTION_VALUE;
            case RET_NO_MORE_SPACE:
                return DispatcherError.ErrorEnum.NO_MORE_SPACE;
            case RET_CARD_PROTECTED:
                return DispatcherError.ErrorEnum.CARD_PROTECTED;
            case RET_NO_MORE_MEMORY:
                return DispatcherError.ErrorEnum.NO_MORE_MEMORY;
            case RET_HDMI_INSERTED:
                return DispatcherError.ErrorEnum.HDMI_INSERTED;
            case RET_SYSTEM_BUSY:
                return DispatcherError.ErrorEnum.SYSTEM_BUSY;
            case RET_F4PRO_NOT_READY:
                return DispatcherError.ErrorEnum.APP_NOT_READY;
            case RET_CARD_LOW_SPEED:
                return DispatcherError.ErrorEnum.SDCARD_SLOW_ERROR;
            case RET_LOW_POWER:
                return DispatcherError.ErrorEnum.BATTERY_LOW_ERROR;
            // A socket I/O exception is reported as READ_TIMEOUT, which is the same value
            // openSession uses when a connect failure carries no code.
            case SOCKET_IO_EXCEPTION:
                return ErrorEnum.READ_TIMEOUT;
            // Both JSON codes map to JSON_PACKAGE_ERROR.
            case JSON_PACK_INVALID:
                return ErrorEnum.JSON_PACKAGE_ERROR;
            // Codes without a case of their own return UNKNOW, the same value as
            // RET_UNKNOWN_ERROR.
            default:
                return ErrorEnum.UNKNOW;
        }
    }
}
