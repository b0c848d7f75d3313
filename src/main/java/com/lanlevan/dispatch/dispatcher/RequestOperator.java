/*
 * Feeds one step's results into an Rx FlowableEmitter and stops the flow on failure. execute emits
 * the result, and if its errorCode is not SUCCESS, the ErrorHandler may accept it; otherwise
 * execute throws a DispatcherException. setSubscriber must be called before execute,
 * executeWithoutCheck or dispose, because all three use the emitter.
 */
package com.lanlevan.dispatch.dispatcher;

import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import io.reactivex.FlowableEmitter;

/**
 * Description : rx流单步封装
 */
public class RequestOperator<T extends DispatchResult> {
    public interface ErrorHandler {
        //返回true不中断传输
        boolean handle(DispatchResult entity);
    }

    private FlowableEmitter subscriber;
    private ErrorHandler errorHandler;

    private RequestOperator() {
    }

    public static RequestOperator create() {
        return new RequestOperator<>();
    }

    public void execute(T entity) {
        try {
            // The result is emitted before its code is checked, so downstream receives a failing
            // entity even when the throw follows, and it holds the same object whose errorCode may
            // then be reset to SUCCESS.
            subscriber.onNext(entity);
            // A null errorCode counts as a failure, because SUCCESS.equals(null) is false.
            if (!DispatcherError.ErrorEnum.SUCCESS.equals(entity.errorCode)) {
                boolean handle = errorHandler != null && errorHandler.handle(entity);
                //如果命令错误，终止命令执行
                if (!handle) {
                    String message = "ErrorCommand:" + entity.command + ";ErrorChildCommand:" + entity.failedCommand + ";ErrorCode:" + entity.errorCode;
                    throw new DispatcherException(entity, message);
                } else {
                    //重置为成功
                    entity.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                }

            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void setSubscriber(FlowableEmitter subscriber) {
        this.subscriber = subscriber;
    }

    public void dispose() {
        subscriber.onComplete();
    }

    public void executeWithoutCheck(T entity){
        // Setting SUCCESS before emitting means no failure check or handler runs for this entity.
        entity.errorCode = DispatcherError.ErrorEnum.SUCCESS;
        subscriber.onNext(entity);
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    //不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // Type erasure lets the checked DispatcherException leave execute without a throws clause;
        // the return type only lets callers write throw, since the method never returns.
        throw (E) throwable;
    }
}
