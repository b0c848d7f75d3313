/*
 * Runs one camera command as an HTTP GET and reports the parsed reply to a ResponseCallback.
 * execute() posts the work to the worker handler, where dispatchResult() calls fetchResponse();
 * that method retries failed requests and records the command and its end time in static fields.
 * Every request shares these statics and the delay table, so a request may first sleep until the
 * gap required after the previous command has passed. The reply is parsed into the callback's type
 * argument and sent as a Message to ResultHandler, which calls the callback on the result looper.
 */
package com.lanlevan.novatek.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.lanlevan.novatek.log.Logger;
import com.lanlevan.novatek.model.CmdResponse;
import com.lanlevan.novatek.protocol.NovatekErrorMessages;
import com.lanlevan.sp.m.Constants;
import com.lanlevan.sp800.command.FunctionMessage;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * CommandRequest.java 执行一次CMD命令请求
 */
class CommandRequest <T> {

    //保存上一个命令
    private static int lastCmd = -1;
    //保存上一个命令请求结束后的系统时间
    private static long lastSendTime;
    //保存需要计算时间差的延时时间
    private static Map<Integer,Integer> delays = null;
    //camera 请求失败后的重试次数
    private int retries = 2;

    /**
     * Message contract: what 0 means success and 1 failure, arg1 carries the status or error code,
     * and arg2 carries the command number; onComplete follows either branch.
     */
    private class ResultHandler extends Handler {
        public ResultHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {

            int status = msg.arg1;

            int cmd = msg.arg2;

            switch (msg.what) {
                case 0:

                    final T result = (T) msg.obj;

                    if (callback != null) {
                        callback.onSuccess(cmd, status, result);
                    }

                    break;
                case 1:

                    if (callback != null) {
                        callback.onFailure(cmd, status);
                    }

                    break;
            }


            if (callback != null) {
                callback.onComplete(cmd);
            }

        }
    }

    private Handler handler;
    private ResultHandler resultHandler;

    private CommandSender.Command command;
    private ResponseCallback<T> callback;

    /**
     * The handler decides which thread runs the request and resultLooper decides which thread sees
     * the callbacks; the first request built also fills the shared delay table.
     */
    public CommandRequest(Handler handler,Looper resultLooper,CommandSender.Command command, ResponseCallback<T> callback) {

        this.command = command;
        this.callback = callback;
        this.handler = handler;
        this.resultHandler = new ResultHandler(resultLooper);

        //初始化需要计算间隔时间的命令和延迟时间
        initDelays();

    }

    private void dispatchResult() {

        //重置重试次数
        retries = 2;

        // With retries just reset to 2, this makes at most three HTTP attempts; null or empty text
        // after them is reported as CODE_NETWORK_EXCEPTION.
        String response = fetchResponse();

        if (callback != null) {

            // obtain starts with what set to 0, so each branch below that means failure must set
            // what to 1 itself.
            Message msg = Message.obtain(resultHandler);
            if (TextUtils.isEmpty(response)) {
                msg.what = 1;
                msg.arg1 = NovatekErrorMessages.CODE_NETWORK_EXCEPTION;
                msg.arg2 = command.getCmd();
                msg.sendToTarget();
            } else {
                Logger.debug("recevie data" + response);
                Serializer serializer = new Persister();
                // Takes T from the callback's generic superclass, so the callback's class must
                // extend ResponseCallback with a concrete argument, as in new
                // ResponseCallback<CmdResponse>() {...}.
                Class<T> clazz = (Class<T>) ((ParameterizedType) callback.getClass().getGenericSuperclass())
                        .getActualTypeArguments()[0];

                try {
                    final T result = serializer.read(clazz, response);
                    if (result != null) {
                        msg.what = 0;
                        msg.arg2 = command.getCmd();
                        msg.obj = result;

                        // A CmdResponse (or the sp800 FunctionMessage) with a nonzero status
                        // becomes a failure; other result types keep arg1 at 0.
                        if (result instanceof CmdResponse || result instanceof FunctionMessage) {
                            msg.arg1 = result instanceof CmdResponse ? ((CmdResponse) result).status : ((FunctionMessage) result).status;
                            if (msg.arg1 != 0) {
                                msg.what = 1;
                            }
                        }
                    } else {
                        msg.what = 1;
                        msg.arg1 = NovatekErrorMessages.CODE_PARSE_EXCEPTION;
                        msg.arg2 = command.getCmd();
                    }

                }catch (Exception ex)
                {
                    ex.printStackTrace();

                    try {
                        // When the reply does not fit T, it is read as a plain CmdResponse so the
                        // camera's own status and cmd still reach the callback; a nonzero status
                        // turns it into a failure.
                        CmdResponse res = serializer.read(CmdResponse.class,response);
                        if (res.status != 0) {
                            msg.what = 1;
                        }
                        msg.arg1 = res.status;
                        msg.arg2 = res.cmd;

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        // Neither type fits, so the request is reported as CODE_PARSE_EXCEPTION
                        // with its own command number.
                        msg.what = 1;
                        msg.arg1 = NovatekErrorMessages.CODE_PARSE_EXCEPTION;
                        msg.arg2 = command.getCmd();
                    }

                }
                msg.sendToTarget();
            }
        }
    }

    // 从camera获取结果(失败后最多重试2次)
    private String fetchResponse() {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        String result = null;
        HttpURLConnection client = null;

        try {
            String url = command.getPath() + command.toQueryString();
            Logger.debug("request url-->" + url);
            URL requestUrl = new URL(url);
            client = (HttpURLConnection) requestUrl.openConnection();
            // Caps both connecting and reading at 5 seconds, so a silent camera fails one attempt
            // after about 5 s instead of holding the worker indefinitely.
            client.setConnectTimeout(5 * 1000);
            client.setReadTimeout(5 * 1000);
            client.setRequestMethod("GET");
            //开始
            client.connect();
            Logger.debug("http connect success.");

            is = client.getInputStream();
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int b;
            while ((b = is.read(buf)) > 0) {
                baos.write(buf, 0, b);
            }
            result = baos.toString();

        } catch (SocketTimeoutException e) {
            Logger.debug("SocketTimeoutException");
        } catch (ProtocolException e) {
            Logger.debug("ProtocolException");
        } catch (MalformedURLException e) {
            Logger.debug("MalformedURLException");
        } catch (IOException e) {
            Logger.debug("IOException");
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.disconnect();
            }

        }

        // Any caught exception leaves result null and leads to a recursive retry: with retries at
        // 2, failures drop it to 1 and then 0, and a third failure returns null.
        if (result == null) {
            if(retries > 0){
                retries--;
                Logger.debug("try Num : " + retries);
                result = fetchResponse();
            }
        }
        //保存本次的命令号和请求结束后的系统时间
        lastCmd = command.getCmd();
        // Each level of the recursion writes these after its attempt, and the outermost call
        // writes last, so lastSendTime marks the end of the whole retry chain.
        lastSendTime = System.currentTimeMillis();

        return result;

    }

    /**
     * Builds the static table once, on the first request; it maps a command to the milliseconds
     * the next command must wait after it ends.
     */
    void initDelays() {
        if (delays == null) {
            delays = new HashMap<>();
            delays.clear();
            //添加之后需要等待间隔时间的命令及间隔时间
            delays.put(Constants.WIFIAPP_CMD_MOVIE_LIVEVIEW_START, 2000);
            delays.put(Constants.WIFIAPP_CMD_RECORD, 2000);
            delays.put(Constants.WIFIAPP_CMD_MODECHANGE, 1000);
            delays.put(Constants.WIFIAPP_CMD_CAPTURE, 1000);
        }
    }

    //判断该命令之后是否需要等待间隔时间
    public boolean needsGap(int cmd) {
        // True only when cmd is a key of the delay table; lastCmd starts at -1, so the first
        // request is sent at once unless -1 is a key.
        boolean need = false;
        for (Integer key : delays.keySet()) {
            if (key == cmd) {
                need = true;
                break;
            } else {
                need = false;
            }
        }
        return need;
    }

    //提交命令执行请求任务
    public void execute() {
        //将任务提交到工作线程
        handler.post(new Runnable() {
            // This runs on the handler's thread; when that is a single thread, as in
            // CommandSender, requests see each other's statics in posting order.
            @Override
            public void run() {
                //上一条命令是否需要间隔，需要计算和上一条命令之间的系统时间差
                //如果大于需要等待的系统时间差无需延迟，直接发送命令
                if(needsGap(lastCmd)){
                    //获取发送当前命令的系统时间
                    long currentTime = System.currentTimeMillis();
                    //获取需要计算系统时间差的命令间隔
                    long needGapTime = delays.get(lastCmd);
                    //如果当前系统时间减去上一条命令请求结束后的系统时间大于需要计算系统时间差的延时时间
                    //则不需要延迟,直接发送请求
                    if((currentTime - lastSendTime) > needGapTime){
                        // This branch needs strictly more than the gap; an elapsed time exactly
                        // equal to it goes to the else branch, which sleeps 0 ms.
                        Logger.debug("not need delay command cause timeout");
                        dispatchResult();
                    }else {
                        //需要等待延迟时间 发送命令
                        long delayTime = needGapTime - (currentTime - lastSendTime);
                        Logger.debug("need delay command, lastCmd :" + lastCmd + ",currentCmd :" + command.getCmd()
                                + ",lastTime :" + lastSendTime + ",currentTime :" + currentTime
                                + ",delayTime :" + delayTime + ",needGapTime :" +needGapTime);
                        try {
                            // If the last command was RECORD (2000 ms) and it ended at t, a
                            // request at t+500 sleeps 1500 ms; the sleep blocks the worker thread,
                            // so later commands queue behind it.
                            Thread.sleep(delayTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //延迟结束后 发送请求
                        dispatchResult();
                    }
                }else {
                    //上一条命令不需要间隔时间
                    Logger.debug("not need delay command");
                    dispatchResult();
                }

            }
        });
    }



}
