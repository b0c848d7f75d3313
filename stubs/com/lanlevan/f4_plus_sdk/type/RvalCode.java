package com.lanlevan.f4_plus_sdk.type;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): return codes, numbered like the
 * camera's "rval".
 */
public enum RvalCode {
    RET_SUCCESS(0),
    RET_UNKNOWN_ERROR(-1),
    SESSION_START_ALREADY(-2),
    RET_SESSION_START_FAIL(-3),
    RET_INVALID_TOKEN(-4),
    RET_REACH_MAX_CLIENT(-5),
    JSON_PACKAGE_ERROR(-7),
    JSON_PACK_INVALID(-9),
    RET_INVALID_OPERATION_VALUE(-13),
    RET_INVALID_OPERATION(-14),
    RET_HDMI_INSERTED(-16),
    RET_NO_MORE_SPACE(-17),
    RET_CARD_PROTECTED(-18),
    RET_NO_MORE_MEMORY(-19),
    RET_SYSTEM_BUSY(-21),
    RET_F4PRO_NOT_READY(-22),
    RET_OPERATION_UNSUPPORTED(-23),
    RET_CARD_LOW_SPEED(-31),
    RET_LOW_POWER(-33),
    SOCKET_IO_EXCEPTION(-102);

    private final int code;

    RvalCode(int code) {
        this.code = code;
    }

    /**
     * The constant with this number; RET_UNKNOWN_ERROR for an unknown one.
     */
    public static RvalCode of(int code) {
        for (RvalCode rvalCode : values()) {
            if (rvalCode.code == code) {
                return rvalCode;
            }
        }
        return RET_UNKNOWN_ERROR;
    }
}
