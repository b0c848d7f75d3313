/*
 * Maps two quality levels to the integer codes 1 and 16 and back. The int overload of valueOf
 * returns QUALITY_2K for any unknown code, such as 5.
 */
package com.lanlevan.module.offlineroam.db;

public enum Quality {
    QUALITY_2K(1), QUALITY_4K(16);

    private int value;

    Quality(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static Quality valueOf(int value) {
        switch (value) {
            case 1:
                return QUALITY_2K;
            case 16:
                return QUALITY_4K;
            default:
                return QUALITY_2K;
        }
    }
}
