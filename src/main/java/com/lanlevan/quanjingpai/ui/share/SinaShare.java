/*
 * Shares an image to Sina Weibo by uploading it in chunks through the Weibo multimedia API,
 * running UMeng OAuth first when no token is stored. startShare either starts SinaUploadTask with
 * the saved token or begins authorization, and a successful authorization saves the token and
 * starts the task. The task scales the image to 4096x2048 and JPEG-encodes it. It then sends the
 * byte length and MD5 to the init endpoint, reads the chunk size and file token from the reply,
 * and posts the chunks in order. The cancelled flag set by cancel is polled between steps,
 * progress goes to ProgressListener, and the outcome goes to DTShareCallback.
 */
package com.lanlevan.quanjingpai.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.module.app.ActivityBase;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppPreferences;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 处理新浪微博分享
 */
public class SinaShare {
    private static final String TAG = SinaShare.class.getSimpleName();
    /**
     * 初始化URL
     */
    private static final String INIT_URL = "https://multimedia.api.weibo.com/2/multimedia/open_init.json";
    /**
     * 文件上传URL
     */
    private static final String UPLOAD_URL = "https://multimedia.api.weibo.com/2/multimedia/open_upload.json";
    /**
     * Supplies the media path, title and text. handleResult also marks it SUCCESS just before
     * onSuccess.
     */
    private final ShareContent shareRequest;
    private final DTShareCallback callback;
    /**
     * Held weakly so that a pending task or auth callback does not keep the activity alive. Each
     * use checks it for null first.
     */
    private WeakReference<ActivityBase> activityRef;
    /**
     * Taken from the activity in the constructor and used both for OAuth and for forwarding
     * activity results.
     */
    private UMShareAPI shareApi;
    /**
     * 进度监听器
     */
    private ProgressListener progressListener;
    /**
     * 取消分享
     */
    private boolean cancelled = false;


    /**
     * Only stores its inputs; no network or auth work begins until startShare.
     */
    public SinaShare(ActivityBase activity, DTShareCallback callback, ShareContent request, ProgressListener progressListener) {
        activityRef = new WeakReference<>(activity);
        shareApi = UMShareAPI.get(activity);
        this.shareRequest = request;
        this.callback = callback;
        this.progressListener = progressListener;
    }

    /**
     * 授权回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The host activity must forward its own onActivityResult here, because this is how the
        // UMeng API receives the OAuth result.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The url with its scheme and host replaced by the system property "lanlevan.weibo" (e.g.
     * "http://127.0.0.1:8090", a local test server) when that is set.
     */
    private static String weiboUrl(String url) {
        String host = System.getProperty("lanlevan.weibo");
        return host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    public void startShare() {

        // The token persists in AppPreferences across shares. TextUtils.isEmpty treats both null
        // and "" as no token, which leads to OAuth.
        String token = AppPreferences.getPref("sina_access_token");
        if (!TextUtils.isEmpty(token)) {
            //如果已授权，则执行自定义分享
            new SinaUploadTask().execute(token);

        } else {
            authorize(shareRequest.getTitle(), shareRequest.getText());
        }
    }


    /**
     * 授权
     */
    private void authorize(String title, String content) {

        // With no live activity, authorization is skipped and no callback is made at all.
        if (activityRef.get() != null)
            shareApi.doOauthVerify(activityRef.get(), SHARE_MEDIA.SINA, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    // The token is saved before the upload starts, so later shares can skip OAuth.
                    String token = map.get("accessToken");
                    Log.d(TAG, "token received");
                    AppPreferences.putPref("sina_access_token", token);
                    new SinaUploadTask().execute(token);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    // An auth error or auth cancel only shows a toast; this listener never calls
                    // DTShareCallback.
                    if (activityRef.get() != null)
                        activityRef.get().toast(R.string.infoAuthorizeFailed);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    if (activityRef.get() != null)
                        activityRef.get().toast(R.string.infoShareCancel);
                }
            });
    }

    /**
     * 取消分享
     */
    public void cancel() {
        // Only raises the flag. The task notices it at the next check: before the chunks start, at
        // the top of each chunk, inside the body write loop, or in the catch block. A request
        // already in progress is not aborted.
        this.cancelled = true;
    }

    /**
     * Results are 0 for success, -1 for a missing file or an unexpected reply, -2 for an
     * exception, -3 for cancel, -4 for re-authorization, and a positive number for the chunk that
     * failed.
     */
    private class SinaUploadTask extends AsyncTask<String, Integer, Integer> {

        /**
         * 上传成功
         */
        public final static int RESULT_SUCCESS = 0;
        /**
         * 上传失败，其他异常
         */
        public final static int RESULT_ERROR_OTHERS = -1;
        /**
         * 上传失败，出现异常
         */
        public final static int RESULT_FAILED = -2;
        /**
         * 终止: init was refused and authorization runs again; the task started after it reports
         */
        public final static int RESULT_CANCEL_ALIAS = -4;
        /**
         * 取消,终止
         */
        public final static int RESULT_CANCELLED = -3;
        /**
         * The last percent published. It is stored on the UI thread in updateProgress and compared
         * in writeTo on the worker thread, which skips repeat publishes.
         */
        private int uploadProgress;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activityRef.get() == null) return;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Runs instead of onPostExecute only when the AsyncTask itself is cancelled.
            // SinaShare.cancel just sets a flag, so a user cancel reaches handleResult as -3
            // instead.
            if (activityRef.get() != null)
                activityRef.get().toast(R.string.infoShareFailed);
        }

        @Override
        protected Integer doInBackground(String... params) {

            return uploadFile(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate(progress);

            // progress[0] is the whole-file percent computed in writeTo.
            uploadProgress = progress[0];

            if (progressListener != null)
                progressListener.onProgress(uploadProgress);

            // onUploadFinished(true) is driven only by progress reaching 100, not by the final
            // result in handleResult.
            if (uploadProgress >= 100) {
                if (progressListener != null)
                    progressListener.onUploadFinished(true);
            }
        }

        protected void handleResult(Integer result) {

            // Calls AsyncTask's own onPostExecute, not this class's override, so handleResult does
            // not call itself again.
            super.onPostExecute(result);

            // If the activity is gone, neither onSuccess nor onError is called.
            if (activityRef.get() != null) {
                LogUtil.i(TAG, "SINA share result :" + result);

                // A positive result is a chunk number from uploadChunks; for example, 2 means the
                // second chunk's reply was neither 2xx nor 504. Like -1 and -2, it maps to
                // ERROR_OTHERS.
                if (result > 0) {

                    callback.onError(DTShareCallback.Error.ERROR_OTHERS, shareRequest);
                } else if (result == RESULT_SUCCESS) {
                    shareRequest.setShareResult(DTShareResult.SUCCESS);
                    callback.onSuccess(shareRequest);
                } else if (result == RESULT_ERROR_OTHERS) {
                    callback.onError(DTShareCallback.Error.ERROR_OTHERS, shareRequest);
                } else if (result == RESULT_CANCELLED) {
                    callback.onError(DTShareCallback.Error.CANCEL, shareRequest);
                } else if (result == RESULT_CANCEL_ALIAS) {
                    // No callback is made for -4 at this point. The task that the new
                    // authorization starts reports when it finishes.
                    authorize(shareRequest.getTitle(), shareRequest.getText());
                } else {
                    callback.onError(DTShareCallback.Error.ERROR_OTHERS, shareRequest);
                }
            }

        }

        /**
         * 开始上传文件
         */
        protected Integer uploadFile(String... params) {
            // Declared outside the try so that finally can recycle the scaled copy on every exit.
            Bitmap bitmap = null;
            try {
                String token = params[0];

                File file = new File(shareRequest.getMediaPath());
                // A missing file gives -1. If the file exists but cannot be decoded, decodeFile
                // returns null, getWidth throws, and the catch returns -2, or -3 when cancelled.
                if (!file.exists()) return RESULT_ERROR_OTHERS;
                Bitmap bm = BitmapFactory.decodeFile(shareRequest.getMediaPath());
                // Each axis is scaled on its own to exactly 4096x2048. A 6000x3000 source scales
                // by 0.6827 on both axes, while a 4000x3000 source is stretched by 1.024
                // horizontally and shrunk by 0.6827 vertically.
                float scaleX = 4096f / bm.getWidth();
                float scaleY = 2048f / bm.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                // Frees the decoded source once the scaled copy exists; finally only handles the
                // copy.
                bm.recycle();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // These JPEG bytes are the single source for the length, the whole-file MD5 and
                // every chunk, so each toByteArray call returns the same content.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                int length = baos.toByteArray().length;
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(baos.toByteArray());
                byte[] digest = messageDigest.digest();
                String md5 = MD5Util.toHexString(digest);
                String size = String.valueOf(length);
                LogUtil.i(TAG, "测试图片大小 :" + size);
                LogUtil.i(TAG, "initFile MD5 :" + md5);

                Map<String, String> kvs = new HashMap<>();
                kvs.put("access_token", token);
                kvs.put("type", "panorama_image");
                kvs.put("name", FileUtil.getFileName(shareRequest.getMediaPath()));
                kvs.put("length", size);
                kvs.put("check", md5);
                kvs.put("client", "android");
                kvs.put("status_text", shareRequest.getText());


                // Every parameter, the token included, goes in the init URL's query string on the
                // host that weiboUrl may redirect. HashMap iteration leaves their order
                // unspecified.
                Uri.Builder builder = Uri.parse(weiboUrl(INIT_URL))
                        .buildUpon();

                for (String name : kvs.keySet()) {

                    builder.appendQueryParameter(name, kvs.get(name));
                }
                String url = builder.toString();
                LogUtil.i(TAG, INIT_URL);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // A default client, so init uses OkHttp's default timeouts, unlike the 60-second
                // client used for chunks.
                OkHttpClient client = new OkHttpClient();

                Response response = client.newCall(request).execute();
                LogUtil.i(TAG, "code: " + response.code());

                // When init is rejected, this task returns -4 and handleResult starts authorization
                // again on the UI thread. Its completion stores a new token and starts a fresh task.
                if (!response.isSuccessful()) {
                    return RESULT_CANCEL_ALIAS;
                }
                // string() reads the whole reply body and closes it.
                String result = response.body().string();
                LogUtil.i(TAG, "初始化成功,Result:\n" + result);

                InputStream in = new ByteArrayInputStream(result.getBytes());

                String fileToken = null;
                int chunkSizeKb = 0;
                String urlTag = null;
                int threads = 0;
                // Reads only the top-level fields it knows and skips the rest. A field that is
                // absent keeps its default of null or 0.
                JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
                reader.beginObject();
                while (reader.hasNext()) {
                    String str = reader.nextName();

                    if ("fileToken".equals(str)) {
                        fileToken = reader.nextString();
                    } else if ("length".equals(str)) {
                        // In the init reply, length is the chunk size in kilobytes, not the file
                        // length that was sent.
                        chunkSizeKb = reader.nextInt();
                    } else if ("urlTag".equals(str)) {
                        urlTag = reader.nextString();
                    } else if ("threads".equals(str)) {
                        threads = reader.nextInt();
                    } else {
                        reader.skipValue();
                    }
                }

                LogUtil.i(TAG, "新浪返回的每片lengthKB:" + chunkSizeKb);
                LogUtil.i(TAG, "新浪返回的每片lengthB:" + chunkSizeKb * 1024);
                reader.close();

                LogUtil.i(TAG, "fileToken:" + fileToken);
                double fileSizeKB = Math.ceil(1f * length / 1024);// 向上取整的KB大小

                LogUtil.i(TAG, "文件B大小:" + length);
                LogUtil.i(TAG, "文件KB大小:" + fileSizeKB);
                // Whole chunks are rounded up. For example, 2,500,000 bytes with 512 KB chunks
                // gives 2,500,000 / 524,288 = 4.77, which rounds up to 5 chunks.
                int sCount = (int) Math.ceil(Float.valueOf(length) / Float.valueOf(chunkSizeKb * 1024f));
                LogUtil.i(TAG, "切割片数:" + sCount);
                LogUtil.i(TAG, "每片大小:" + chunkSizeKb * 1024);
                LogUtil.i(TAG, "urlTag:" + urlTag);
                LogUtil.i(TAG, "threads:" + threads);
                // The last cancel check before the first chunk goes out.
                if (cancelled) return RESULT_CANCELLED;
                return uploadChunks(baos.toByteArray(), chunkSizeKb, token, fileToken);

            } catch (Throwable e) {
                // Any Throwable ends here, whether from decoding, the network or JSON parsing. If
                // cancel was set meanwhile, the failure is reported as -3.
                if (e != null)
                    LogUtil.e(TAG, e.getMessage());
                //上传失败,如果cancel,则设为cancel标识,否则便是Failed标识
                if (cancelled)
                    return RESULT_CANCELLED;
                return RESULT_FAILED;
            } finally {

                // Recycles the scaled copy whether the task returned or threw. It is still null
                // when the failure came before createBitmap.
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
        }

        /**
         * 新浪分段上传文件
         *
         * @return 0 成功，-3 取消，否则为上传失败的分段序号
         */
        private int uploadChunks(byte[] bData, int chunkSizeKb, String token, String fileToken) throws IOException, NoSuchAlgorithmException {
            Response response;
            ByteArrayInputStream bais;
            int count = 0;
            // chunkNum is 1-based and is the value returned on failure. startloc is the byte
            // offset of the current chunk in the JPEG.
            int chunkNum = 1;
            long startloc = 0;

            bais = new ByteArrayInputStream(bData);
            // One digest is reused for every chunk. digest() resets it, so each sectioncheck is
            // the MD5 of its own chunk only.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Every chunk fills this buffer except possibly the last. For 2,500,000 bytes with 512
            // KB chunks, that is four chunks of 524,288 bytes and a last one of 402,848 bytes at
            // startloc 2,097,152.
            byte[] buffer = new byte[chunkSizeKb * 1024];
            while ((count = bais.read(buffer)) != -1) {
                // Checked before each chunk, so a cancel between chunks sends nothing more.
                if (cancelled) return RESULT_CANCELLED;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies only the count bytes just read, so a shorter last chunk carries no stale
                // bytes from the previous one.
                baos.write(buffer, 0, count);
                baos.flush();
                byte[] bytes = baos.toByteArray();
                baos.close();
                messageDigest.update(bytes);
                byte[] digest = messageDigest.digest();
                String sectionMd5 = MD5Util.toHexString(digest).toLowerCase();// 转换成十六进制

                LogUtil.i(TAG, "第" + chunkNum + "片大小:" + count);
                Uri.Builder builder;
                // Each chunk gets its own query: the token, the file token from init, the chunk
                // MD5 and the chunk offset.
                builder = Uri.parse(weiboUrl(UPLOAD_URL)).buildUpon();
                Map<String, String> kvs = new HashMap<>();
                kvs.put("access_token", token);
                kvs.put("filetoken", fileToken);
                LogUtil.i(TAG, "MD5 " + sectionMd5);
                kvs.put("sectioncheck", sectionMd5);
                kvs.put("startloc", "" + startloc);
                LogUtil.i(TAG, "第" + chunkNum + "片偏移量:" + startloc);
                kvs.put("client", "android");
                for (String name : kvs.keySet()) {
                    builder.appendQueryParameter(name, kvs.get(name));
                }
                String url = builder.toString();
                LogUtil.i(TAG, "文件上传地址" + UPLOAD_URL);


                // Streams the chunk in 2048-byte reads and flushes after each one, so progress can
                // be published while bytes go out. contentLength reports the exact chunk size.
                RequestBody body = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("application/octet-stream");
                    }

                    @Override
                    public long contentLength() {
                        return bytes.length;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {

                        InputStream inputStream = null;
                        try {
                            inputStream = new ByteArrayInputStream(bytes);

                            Source source = null;

                            source = Okio.source(inputStream);
                            Buffer buf = new Buffer();
                            long remaining = contentLength();

                            long readCount = 0;
                            while (true) {
                                // A cancel breaks out of this loop partway through a chunk.
                                if ((readCount = source.read(buf, 2048)) == -1 || cancelled) break;
                                remaining -= readCount;
                                sink.write(buf, readCount);
                                sink.flush();
                                // Counts bytes sent across the whole file: total, minus bytes not
                                // yet taken into chunks, minus the unsent part of this chunk. In
                                // chunk 2 of 2,500,000 bytes after 2048 bytes, that is 2,500,000 -
                                // 1,451,424 - 522,240 = 526,336, or 21%. Because remaining is a
                                // long, the product is computed in long.
                                int percent = (int) ((bData.length - remaining - bais.available()) * 100 / bData.length);
                                // Publishes only on a change of percent. Reaching 100 at the end
                                // of the last chunk is what fires onUploadFinished(true).
                                if (uploadProgress != percent) {
                                    publishProgress(percent);
                                }
                            }
                        } catch (IOException e) {
                            throw e;
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {

                                }
                            }

                        }
                    }
                };


                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();


                // 各项超时均为60秒
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(60L, TimeUnit.SECONDS)
                        .writeTimeout(60L, TimeUnit.SECONDS)
                        .readTimeout(60L, TimeUnit.SECONDS)
                        .build();

                response = client.newCall(request).execute();
                LogUtil.i(TAG, "response code:\n" + response.code());
                if ((response.code() >= 200 && response.code() < 300) || response.code() == 504)//上传分段成功,HTTP 504 也按成功处理
                {
                    LogUtil.i(TAG, "第" + chunkNum + "段传输完成... ");
                    // The body is read in both branches; reading it also closes the response.
                    String result = response.body().string();
                    LogUtil.i(TAG, "Result:\n" + result);
                } else {
                    LogUtil.e(TAG, "第" + chunkNum + "段传输失败... ");
                    String result = response.body().string();
                    LogUtil.e(TAG, "Result:\n" + result);
                    //上传失败，返回失败的分段序号
                    return chunkNum;
                }

                chunkNum += 1;
                // Advances by the bytes actually in this chunk, so startloc becomes the next
                // chunk's offset.
                startloc += count;
            }
            LogUtil.i(TAG, "传输完成... ");
            // Reached only when every chunk got a 2xx or 504 reply and no cancel was seen at the
            // top of a chunk.
            return RESULT_SUCCESS;


        }
    }


    /**
     * Both methods are called on the UI thread from updateProgress: onProgress with each published
     * percent, and onUploadFinished(true) when the percent reaches 100.
     */
    public interface ProgressListener {
        /**
         * 上传进度
         */
        void onProgress(int progress);


        /**
         * 新浪上传是否完成
         */
        void onUploadFinished(boolean success);
    }
}
