// Stand-in for Twitter Kit core (not served by Maven Central): Result.
package com.twitter.sdk.android.core;

/**
 * The value a successful request gives.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
