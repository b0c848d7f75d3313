/*
 * Sends camera commands through one shared instance that owns a background HandlerThread named
 * sp_task. send() wraps each Command in a CommandRequest that runs on that thread one at a time
 * and reports back on the context's main looper. Command builds the request URL from a base path
 * and sorted parameters.
 */
package com.lanlevan.novatek.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import com.lanlevan.novatek.protocol.ProtocolConfig;

/**
 * CommandSender.java  发送命令工具类
 */
public class CommandSender {

    private static CommandSender _instance = null;
    public static WeakReference<Context> contextRef;
    private Looper mainLooper;
    private boolean sending = false;
    private Handler workerHandler;
    private Looper workerLooper;

    public static class Command {

        private String path = ProtocolConfig.baseUrl;
        private Map<String, String> params;
        private int cmd;

        public Command(int cmd) {
            // TreeMap keeps the keys sorted, so the query lists parameters alphabetically; the
            // constructor stores cmd, and a later addParam("cmd", ...) changes the query but not
            // getCmd().
            params = new TreeMap<String, String>();
            this.cmd = cmd;
            addIntParam("cmd", cmd);
        }

        public Command addParam(String name, String value) {
            if (name != null && value != null) {
                params.put(name, value);
            }
            return this;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void addIntParam(String name, int value) {

            if (name != null) {
                params.put(name, String.valueOf(value));
            }

        }

        public int getCmd() {
            return cmd;
        }

        /**
         * Each pair, the first included, starts with '&': Command(5) plus par=1 gives
         * "&cmd=5&par=1".
         */
        public String toQueryString() {

            StringBuffer buffer = new StringBuffer();

            for (String key : params.keySet()) {
                buffer.append("&" + key + "=" + params.get(key));
            }

            return buffer.toString();
        }
    }

    /**
     * Only the first call builds the instance and its thread; later calls only replace the weak
     * context reference, and the looper taken from the first context stays in use.
     */
    public synchronized static CommandSender getInstance(Context ctx) {
        if (_instance == null) {
            _instance = new CommandSender(ctx);
        } else {
            contextRef = new WeakReference<Context>(ctx);
        }
        return _instance;
    }

    private CommandSender(Context ctx) {

        HandlerThread taskTread = new HandlerThread("sp_task");
        taskTread.start();
        contextRef = new WeakReference<Context>(ctx);
        mainLooper = ctx.getMainLooper();
        workerLooper = taskTread.getLooper();
        workerHandler = new Handler(workerLooper);
    }


    public <T> void send(Command command, ResponseCallback<T> callback) {

        sending = true;

        //执行当前CMD命令请求
        CommandRequest<T> commandRequest = new CommandRequest<T>(workerHandler,mainLooper, command, callback);

        //提交命令执行请求任务
        commandRequest.execute();

    }


}
