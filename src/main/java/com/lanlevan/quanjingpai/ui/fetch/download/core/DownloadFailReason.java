package com.lanlevan.quanjingpai.ui.fetch.download.core;

/**
 * Describes fail reason
 */
public class DownloadFailReason {

    /**
     * Type of failure
     */
    public enum FailType {
        /**
         * Input/output error.
         */
        IO_ERROR,
        /**
         * Decoding error.
         */
        DECODING_ERROR,
        /**
         * Network denied.
         */
        NETWORK_DENIED,
        /**
         * Out Of Memory error
         */
        OUT_OF_MEMORY,
        /**
         * Unknown error.
         */
        UNKNOWN
    }

    /**
     * Both fields are final, so a reason never changes after construction.
     */
    private final FailType failType;
    private final Throwable throwable;

    /**
     * Neither argument is checked; either may be null and is returned as given.
     */
    public DownloadFailReason(FailType failType, Throwable throwable) {
        this.failType = failType;
        this.throwable = throwable;
    }

    public FailType getFailType() {
        return failType;
    }

    /**
     * Returns the original {@linkplain Throwable throwable} of fail
     */
    public Throwable getThrowable() {
        return throwable;
    }

}
