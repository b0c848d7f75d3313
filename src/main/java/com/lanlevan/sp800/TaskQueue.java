package com.lanlevan.sp800;

import android.content.Context;

import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.novatek.task.CommandSender;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

/**
 * Queue of the sp800 requests: each one runs on the Novatek CommandSender's worker thread, one at
 * a time in submit order, and its result is delivered on the main looper.
 */
class TaskQueue {

    private static TaskQueue instance;
    /**
     * Held weakly so that the queue does not keep a context alive.
     */
    public static WeakReference<Context> appContext;

    private TaskQueue(Context ctx){
        appContext = new WeakReference<Context>(ctx);
    }

    public  synchronized static TaskQueue getInstance(Context ctx){
        if(instance==null){
            instance = new TaskQueue(ctx);
        }else{
            // Later calls only replace the stored context.
            appContext = new WeakReference<Context>(ctx);
        }

        return instance;
    }

    /**
     * Hands the request to the Novatek CommandSender, the one queue both camera clients share.
     */
    public <T> void submit(final Request request,ResponseCallback<T> callback){
        CommandSender.Command command = new CommandSender.Command(request.getCmd()) {
            @Override
            public String toQueryString() {
                return request.toQueryString();
            }
        };
        command.setPath(request.getPath());
        CommandSender.getInstance(appContext.get()).send(command, callback);
    }



    public static class Request{
        private String path = ProtocolConfig.baseUrl;
        /**
         * TreeMap orders keys alphabetically, so the query always lists cmd before par and str,
         * e.g. "&cmd=2002&par=5".
         */
        private Map<String,String> params = new TreeMap<String, String>();

        private int cmd;
        public Request(int cmd){
            this.cmd = cmd;
            addIntParam("cmd",cmd);
        }

        public Request addParam(String name,String value){
            // Null names or values are dropped silently, and adding an existing name replaces its
            // value.
            if(name!=null && value!=null){
                params.put(name,value);
            }
            return this;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void addIntParam(String name,int value){
            if(name!=null){
                params.put(name,String.valueOf(value));
            }
        }

        public int getCmd(){
            return cmd;
        }

        /**
         * Every pair starts with "&" and is appended as given, without encoding. The path must
         * therefore already contain a "?", as downloadFile's "?custom=1" does.
         */
        public String toQueryString(){
            StringBuffer buffer = new StringBuffer();

            for (String key:params.keySet()) {
                buffer.append("&"+key + "=" +params.get(key));
            }
            return buffer.toString();
        }
    }


}
