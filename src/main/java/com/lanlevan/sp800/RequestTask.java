/*
 * Runs one HTTP GET for a request on a worker looper and delivers the outcome on a result looper.
 * execute posts handleResponse to the worker thread. fetchResponse builds the URL from the request
 * path plus its query string and reads the whole body, and handleResponse parses that XML with
 * Simple XML into the callback's type argument. Outcomes travel as Messages to ResponseHandler,
 * where what 0 means success and 1 failure, arg1 carries the status and arg2 the command number,
 * so callbacks run only on the result looper's thread.
 */
package com.lanlevan.sp800;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanlevan.sp800.command.FunctionMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

class RequestTask<T> {

    private Looper looper;

    private ResponseCallback<T> callback;
    private TaskQueue.Request request;
    private ResponseHandler handler;

    public void execute() {
        // The blocking network read runs on this looper's thread, so it stays off whichever thread
        // calls execute.
        Handler runHandler = new Handler(looper);

        runHandler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse();
            }
        });
    }


    /**
     * looper is where the request runs, and resultLooper is where the callback methods are called.
     */
    public RequestTask(Looper looper, Looper resultLooper, TaskQueue.Request request, ResponseCallback<T> callback) {

        this.request = request;

        this.callback = callback;

        this.looper = looper;
        // Bound to resultLooper here, so replies reach that thread whatever thread execute is
        // called from.
        handler = new ResponseHandler(resultLooper);
    }

    private void handleResponse() {
        String xml = fetchResponse();
        if(xml==null){
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = ErrorCodes.NETWORK_EXCEPTION;
            msg.arg2 = request.getCmd();
            // fetchResponse has already sent this failure, so the message is only recycled here.
            msg.recycle();
        }else{
            SdkLog.info("recevie data"+xml);
            Serializer serializer = new Persister();
            if (callback != null) {
                // the response type is the type argument of the callback's anonymous subclass
                ParameterizedType pt = (ParameterizedType) callback.getClass().getGenericSuperclass();
                // The callback must directly extend a ResponseCallback with a concrete type, e.g.
                // new ResponseCallback<FunctionMessage>(){...}; otherwise these casts throw before
                // the try below.
                Class<T> responseType = (Class<T>) pt.getActualTypeArguments()[0];
                Message msg = Message.obtain();
                try {
                    T obj = serializer.read(responseType, xml);

                    if (obj != null) {
                        if (obj instanceof FunctionMessage) {
                            FunctionMessage response = (FunctionMessage) obj;
                            // Only status 0 counts as success; a FunctionMessage with status 3
                            // becomes onFailure(cmd, 3).
                            if(response!=null && response.status==0){
                                msg.what = 0;
                            }else{
                                msg.what = 1;
                            }
                            msg.arg1 = response.status;
                        } else {
                            // Other response types carry no status, so any object that parses
                            // counts as success with status 0.
                            msg.what = 0;
                            msg.arg1 = 0;
                        }
                        msg.arg2 = request.getCmd();
                        msg.obj = obj;
                        // Sent only when the reader returned an object; if it returns null, no
                        // message is sent and the callback is not called.
                        handler.sendMessage(msg);
                    }

                } catch (Exception exp) {
                    exp.printStackTrace();
                    try{
                        //for fault tolerant only
                        FunctionMessage funcMessage = serializer.read(FunctionMessage.class,xml);
                        msg.what = 1;
                        msg.arg1 = funcMessage.status;
                        // In this path arg2 is the cmd that the camera reported in its reply, not
                        // the one that was requested.
                        msg.arg2 = funcMessage.cmd;
                        handler.sendMessage(msg);

                    }catch(Exception e){
                        e.printStackTrace();
                        msg.what = 1;
                        // -1000 marks a body that neither the callback's type nor FunctionMessage
                        // could read.
                        msg.arg1 = -1000;
                        msg.arg2 = request.getCmd();
                        handler.sendMessage(msg);
                    }
                }
            }
        }


    }

    private String fetchResponse() {
        InputStream inputStream = null;
        ByteArrayOutputStream bufferStream = null;
        HttpURLConnection httpURLConnection = null;
        try {

            String url = request.getPath();
            if (request != null) {
                url += request.toQueryString();
                SdkLog.info("request url-->" + url);
            }

            URL httpUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
            // A connection attempt gives up after 5000 ms and falls into the catch below as
            // NETWORK_EXCEPTION.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            bufferStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytedRead = 0;
            // Reads 1024-byte chunks until read returns -1 at end of stream; toString then decodes
            // the body with the platform's default charset.
            while ((bytedRead = inputStream.read(buffer)) > 0) {
                bufferStream.write(buffer, 0, bytedRead);
            }
            return bufferStream.toString();
        } catch (Exception exp) {
            exp.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = ErrorCodes.NETWORK_EXCEPTION;
            msg.arg2 = request.getCmd();
            // The failure has already been posted here, so a null return tells handleResponse that
            // nothing more needs to be sent.
            handler.sendMessage(msg);
            return null;

        } finally {
            try {
                if (bufferStream != null) {
                    bufferStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException exp) {
                exp.printStackTrace();
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = ErrorCodes.NETWORK_EXCEPTION;
                msg.arg2 = request.getCmd();
                // A failure while closing the streams is also reported to the callback as
                // NETWORK_EXCEPTION.
                handler.sendMessage(msg);
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

        }

    }


    private class ResponseHandler extends Handler {
        public ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int statusCode = msg.arg1;
            int cmd = msg.arg2;
            // Any what other than 0 or 1 is ignored, and a null callback silently drops the
            // result.
            switch (msg.what) {
                case 0:
                    Object obj = msg.obj;
                    if (callback != null) {
                        // Unchecked cast; obj is whatever handleResponse parsed for the callback's
                        // type argument.
                        callback.onSuccess(cmd, statusCode, (T) obj);
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.onFailure(cmd, statusCode);
                    }
                    break;
            }
        }
    }

}
