/*
 * Builds one asynchronous camera request as an RxJava Flowable. When subscribed, the builder's
 * operator receives the emitter, and the OperatorCallback is run with that operator on the
 * CameraDispatcher executor. Results are delivered on the Android main thread. Callers chain the
 * setters, then call execute or submit, which subscribes. Only the last emitted value is kept and
 * passed to nextCallback when the stream completes; errors go to errorCallback, and
 * completeCallback runs after either outcome.
 */
package com.lanlevan.dispatch.dispatcher;

import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder<T extends DispatchResult> {

    /**
     * Only execute adds to this list. An entry is removed once its request errors or completes.
     */
    private static final List<RequestBuilder> instances = new ArrayList<RequestBuilder>();

    public interface ExceptionCallback {
        void onException(DispatcherException exception);
    }

    /**
     * Last value emitted before completion; it stays null if the stream completes without
     * emitting, and nextCallback then receives null.
     */
    private T result;
    /**
     * A no-op default, so onComplete can always call it; setNextCallback never replaces it with
     * null.
     */
    private Consumer<T> nextCallback = new Consumer<T>() {
        @Override
        public void accept(@NonNull T r) {
        }
    };

    /**
     * May be null, because setCompleteCallback accepts null and clears it.
     */
    private Action completeCallback;
    /**
     * Stays null until a non-null callback is set.
     */
    private ExceptionCallback errorCallback;
    private RequestBuilder<T> chained;
    /**
     * One operator per builder; it receives the emitter on every subscription and is the object
     * passed to the OperatorCallback.
     */
    private RequestOperator operator = RequestOperator.create();
    private Flowable<T> observable;

    /**
     * Builds a cold stream, so nothing runs until subscribe; BUFFER keeps every emitted value
     * until the main thread consumes it.
     */
    private RequestBuilder(final OperatorCallback callback) {
        // subscribeOn runs the emitter setup and the OperatorCallback on the dispatcher's
        // executor; observeOn moves every handler in subscribe to the Android main thread.
        observable = Flowable.create(
                new FlowableOnSubscribe() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter emitter) {
                        // Set before the callback runs, so the operator already holds this
                        // subscription's emitter when the callback receives it.
                        RequestBuilder.this.operator.setSubscriber(emitter);
                        callback.onOperator(RequestBuilder.this.operator);
                    }
                }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.from(CameraDispatcher.getInstance().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a raw type, so generic checks are unchecked for callers; the callback does not run
     * until execute or submit.
     */
    public static RequestBuilder create(final OperatorCallback callback) {
        return new RequestBuilder(callback);
    }

    /**
     * Registers handlers for next, error and complete; a Flowable delivers at most one of error or
     * complete.
     */
    private void subscribe() {
        observable.subscribe(
                new Consumer<T>() {
                    @Override
                    public void accept(@NonNull T result) {
                        // Overwritten on each emission: if A and then B are emitted, only B
                        // reaches nextCallback.
                        RequestBuilder.this.result = result;
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // Any throwable that is not a DispatcherException reaches errorCallback
                        // wrapped in one with code UNKNOW and the throwable as its cause.
                        // completeCallback also runs after an error.
                        synchronized (instances) { instances.remove(RequestBuilder.this); }
                        // Without an error callback the exception is dropped, but the builder is
                        // still removed from instances and completeCallback still runs.
                        if (errorCallback != null) {
                            if (e != null && e instanceof DispatcherException) {
                                errorCallback.onException((DispatcherException) e);
                            } else {
                                DispatcherException wrapped = new DispatcherException(new DispatchResult(-1, -1, DispatcherError.ErrorEnum.UNKNOW), String.valueOf(e));
                                wrapped.initCause(e);
                                errorCallback.onException(wrapped);
                            }
                        }
                        if (completeCallback != null) {
                            completeCallback.run();
                        }
                    }
                },
                new Action() {
                    @Override
                    public void run() throws Exception {
                        // The entry is removed before any callback runs, so it is gone even if a
                        // callback throws.
                        synchronized (instances) { instances.remove(RequestBuilder.this); }
                        // nextCallback fires once on completion, not once per emission.
                        if (nextCallback != null) nextCallback.accept(result);
                        if (completeCallback != null) completeCallback.run();
                    }
                });
    }

    /**
     * Registers before subscribing, so the entry exists before any removal can run on the main
     * thread.
     */
    public CameraDispatcher execute() {
        synchronized (instances) { instances.add(this); }
        return submit();
    }

    /**
     * A null handler leaves the operator's current handler in place.
     */
    public RequestBuilder<T> setErrorHandler(RequestOperator.ErrorHandler errorHandler) {
        if (errorHandler != null) operator.setErrorHandler(errorHandler);
        return this;
    }

    public RequestBuilder<T> setErrorCallback(ExceptionCallback errorCallback) {
        if (errorCallback != null) this.errorCallback = errorCallback;
        return this;
    }

    public RequestBuilder<T> setCompleteCallback(Action completeCallback) {
        this.completeCallback = completeCallback;
        return this;
    }

    public RequestBuilder<T> setNextCallback(Consumer<T> nextCallback) {
        if (nextCallback != null) this.nextCallback = nextCallback;
        return this;
    }

    /**
     * Subscribes without registering in instances. Each call subscribes again and reruns the
     * OperatorCallback with the same operator. Returns the dispatcher singleton for further
     * chaining.
     */
    public CameraDispatcher submit() {
        subscribe();
        return CameraDispatcher.getInstance();
    }
}
