/*
 * Counts down from a start value to 0 on a worker thread and delivers each value to a TickListener
 * on the main thread. start stores the value and interval, then either launches a CountdownThread
 * or flags the live one to hand over to a fresh thread that reads the new settings. Every handover
 * happens under the timer's monitor. isRapidRepeat is a separate static debounce shared by all
 * instances.
 */
package com.lanlevan.dtshare.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CountdownTimer {
    private static final int MSG_TICK = 0;                                                         //倒计时Handler 的What标识
    private static long lastClickTime;

    private Context context;
    private CountdownThread countdownThread;
    private int startValue;
    private int intervalMillis;
    private Handler uiHandler;

    public CountdownTimer(Context context, final TickListener listener) {
        this.context = context;
        uiHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    int value = msg.arg1;
                    if (listener != null) {
                        listener.onTick(value);
                    }
                }
            }
        };
    }

    /**
     * For example, start(3, 1000) delivers 3, 2, 1, 0 about a second apart. A call made mid-run
     * takes effect at the thread's next check, up to one interval later.
     */
    public synchronized void start(int start, int intervalMillis){
        this.startValue = start;
        this.intervalMillis = intervalMillis;
        if (countdownThread != null && countdownThread.isAlive()){
            countdownThread.requestRestart(true);
        }else {
            uiHandler.removeMessages(MSG_TICK);
            countdownThread = new CountdownThread();
            countdownThread.start();
        }

    }
    public void resetHandler(){
        // The new Handler has no handleMessage override, so later ticks are dropped instead of
        // reaching the listener.
        this.uiHandler = new Handler(context.getMainLooper());
    }

    public static synchronized boolean isRapidRepeat() {
        long time = System.currentTimeMillis();
        // Only an accepted call updates lastClickTime, so calls at 0, 500 and 1200 ms return
        // false, true, false.
        if (time - lastClickTime < 1000) {                                                         //当1000ms内重复点击不做响应，仍然为快速重复操作
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private class CountdownThread extends Thread{
        private volatile boolean restartRequested;

        private void requestRestart(boolean restart){
            this.restartRequested = restart;
        }

        @Override
        public void run() {
            for (int i = startValue; i >= 0; i--) {
                synchronized (CountdownTimer.this) {
                    if (restartRequested) {
                        // Pending ticks from this run are discarded before the replacement thread
                        // starts counting from the current startValue.
                        uiHandler.removeMessages(MSG_TICK);
                        countdownThread = new CountdownThread();
                        countdownThread.start();
                        break;
                    }
                }
                Message msg = Message.obtain();
                msg.what = MSG_TICK;
                msg.arg1 = i;
                uiHandler.sendMessage(msg);
                try {
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            synchronized (CountdownTimer.this) {
                // Only the current thread may clear or replace the field; this also catches a
                // restart requested after the last check inside the loop.
                if (countdownThread == this) {
                    if (restartRequested) {
                        uiHandler.removeMessages(MSG_TICK);
                        countdownThread = new CountdownThread();
                        countdownThread.start();
                    } else {
                        countdownThread = null;
                    }
                }
            }
        }
    }

    public interface TickListener {
        void onTick(int count);
    }
}
