package com.lanlevan.dispatch.dispatcher;

//传输回调
public interface DispatcherCallback {

    void onStart();  //开始传输

    /**
     * This interface fixes neither the range nor the unit of the progress value.
     */
    void onProgress(int progree); //当前进度

    void onFinish();  //传输完成

}
