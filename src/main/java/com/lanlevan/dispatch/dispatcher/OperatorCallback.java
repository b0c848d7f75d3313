/*
 * Callback that receives the RequestOperator a request hands over when it is subscribed.
 */
package com.lanlevan.dispatch.dispatcher;

public interface OperatorCallback {
    void onOperator(RequestOperator operator);
}
