/*
 * Creates a YouTube live broadcast and a matching RTMP stream, binds the two, and hands the
 * resulting ingest URL to a LiveCallback. createBroadcast stores the callback, then either
 * requests the GET_ACCOUNTS permission or goes on to requestAuthAndCreate. requestAuthAndCreate
 * checks Google Play services and the network, then gets an OAuth token through AccountManager.
 * The token becomes a GoogleCredential that the inner AsyncTask uses for three Data API calls in a
 * fixed order: insert the broadcast, insert the stream, bind them. The task shows and dismisses
 * the shared progress dialog. Most failures reach the callback as ERROR_CODE_* values, while
 * recoverable ones start Play services or auth-recovery screens under the REQUEST_* codes.
 */
package com.lanlevan.quanjingpai.ui.live.usb;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.lanlevan.module.dialog.DTIndicatorDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.permission.DPermission;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.google.api.services.youtube.model.MonitorStreamInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LiveBroadcastManager {

    private static final String TAG = LiveBroadcastManager.class.getSimpleName();


    private Activity activity;


    /**
     * Set on every createBroadcast call and read later from the account callback and from the
     * worker thread, so requestAuthAndCreate relies on createBroadcast having stored it first.
     */
    private LiveCallback callback;


    /**
     * One dialog per manager: the task's onPreExecute shows it, and it is dismissed in showResult
     * after success or in onCancelled after a self-cancel.
     */
    private DTIndicatorDialog progressDialog;


    /**
     * The request codes are offsets from this base and come out as 1001, 1002 and 1003; a host
     * forwarding activity or permission results must compare against these constants.
     */
    public static final int REQUEST_CODE_BASE = 1000;

    /**
     * 授权错误恢复
     */
    public static final int REQUEST_RECOVER_AUTH = REQUEST_CODE_BASE + 1;

    /**
     * 服务错误
     */
    public static final int REQUEST_PLAY_SERVICES_ERROR = REQUEST_CODE_BASE + 2;


    /**
     * 权限允许
     */
    public static final int REQUEST_PERMISSION = REQUEST_CODE_BASE + 3;


    public static final String ACCOUNT_NAME_KEY = "accountName";
    /**
     * Values passed to LiveCallback.onError: 1 for an error response from the API, 2 for other I/O
     * failures, and 3 for anything else, including a failed account or token request.
     */
    public static final int ERROR_CODE_JSON = 1;
    public static final int ERROR_CODE_IO = 2;
    public static final int ERROR_CODE_UNKNOWN = 3;


    /**
     * Replaced with a new credential holding only the access token each time a token arrives, then
     * passed to the task that builds the YouTube client.
     */
    private GoogleCredential credential;


    public LiveBroadcastManager(Activity activity) {
        this.activity = activity;

        progressDialog = new DTIndicatorDialog(activity);
    }

    /**
     * 创建直播地址
     */
    public void createBroadcast(LiveCallback callback) {
        // Stored before the permission check, so the callback is already in place when the flow
        // later continues through requestAuthAndCreate.
        this.callback = callback;
        if (!DPermission.isGranted(activity, DPermission.PERMISSION_GET_ACCOUNTS)) {
            // Without the permission, only the request is made here; the flow continues only when
            // requestAuthAndCreate is called again after the REQUEST_PERMISSION result.
            DPermission.requestPermission(activity, DPermission.PERMISSION_GET_ACCOUNTS, REQUEST_PERMISSION);
        } else {
            requestAuthAndCreate();
        }
    }

    /**
     * 请求账号授权，创建直播地址
     */
    public void requestAuthAndCreate() {
        // Checks run in order: Play services, then network, then the account token. A failed Play
        // services check shows the platform resolution dialog if the error is user-resolvable and
        // otherwise does nothing.
        if (!isPlayServicesAvailable()) {
            resolvePlayServicesError();
        } else if (!hasNetworkConnection()) {
            // With no connected network only a log line is written; the callback is not told.
            LogUtil.i(TAG, "No network connection available.");
        } else {

            // Asks for a token on a Google-type account with the profile and YouTube scopes.
            // Passing the activity lets the system show the account picker or consent screen
            // itself, and the null handler runs the callback on the main thread, where the
            // AsyncTask has to be started.
            AccountManager.get(activity).getAuthTokenByFeatures("com.google",
                    "oauth2:profile https://www.googleapis.com/auth/youtube",
                    null, activity, null, null, new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            // A cancelled picker or a token failure is logged and reported to the
                            // callback. No progress dialog has been shown yet.
                            try {
                                Bundle result = future.getResult();

                                // The bundle carries the chosen account name and the access token
                                // under the standard AccountManager keys.
                                String name = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                                String token = result.getString(AccountManager.KEY_AUTHTOKEN);
                                Log.i(TAG, "name: " + name);
                                credential = new GoogleCredential();
                                credential.setAccessToken(token);

                                new CreateLiveBroadcastTask(credential).execute();
                            } catch (Exception e1) {
                                Log.e(TAG, e1.getClass().getSimpleName() + ": " + e1.getMessage());
                                callback.onError(ERROR_CODE_UNKNOWN, e1.getMessage());
                            }
                        }
                    }, null);
        }
    }


    private void retryAfterPermission() {
        if (!DPermission.isGranted(activity, DPermission.PERMISSION_GET_ACCOUNTS)) {
            DPermission.requestPermission(activity, DPermission.PERMISSION_GET_ACCOUNTS, REQUEST_PERMISSION);
        } else {
            requestAuthAndCreate();
        }
    }

    /**
     * 是否有可用的网络连接
     */
    private boolean hasNetworkConnection() {
        // Uses the active network only: a null network or one that is not connected counts as
        // offline.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Any status other than SUCCESS, such as a missing, outdated or disabled install, counts
        // as unavailable.
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(activity);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }


    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google
     * Play Services installation via a user dialog, if possible.
     */
    private void resolvePlayServicesError() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Queries the status again because isPlayServicesAvailable returns only a boolean, not the
        // code the dialog needs.
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(activity);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesErrorDialog(connectionStatusCode);
        }
    }


    /**
     * Display an error dialog showing that Google Play Services is missing or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of) Google Play Services on
     *                             this device.
     */
    void showPlayServicesErrorDialog(int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Also used by onCancelled with the code carried by the exception; the dialog's result
        // returns to the activity under REQUEST_PLAY_SERVICES_ERROR (1002).
        apiAvailability.getErrorDialog(activity, connectionStatusCode, REQUEST_PLAY_SERVICES_ERROR).show();
    }


    /**
     * 获取输入的地址，传递给直播推流的方法。
     */
    private class CreateLiveBroadcastTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * Built in the constructor, on the thread that creates the task, so only the network calls
         * run in the background.
         */
        private com.google.api.services.youtube.YouTube youTube = null;
        /**
         * Holds the failure from doInBackground so onCancelled can choose how to recover.
         */
        private Exception exception = null;

        CreateLiveBroadcastTask(GoogleCredential credential) {

            // AndroidHttp picks a transport suited to the running Android version and Jackson
            // handles JSON; the credential adds the access token to each request.
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            youTube = new com.google.api.services.youtube.YouTube.Builder(transport, jsonFactory, credential)
                    .setApplicationName("Sample Live App")
                    .build();
        }

        @Override
        protected List<String> doInBackground(Void... nothing) {
            List<String> result = null;
            try {
                result = createBroadcastAndStream();
            } catch (Exception e) {

                // On an exception the task cancels itself, so AsyncTask calls onCancelled instead
                // of onPostExecute and the stored exception decides the recovery.
                exception = e;
                cancel(true);
            }
            return result;
        }

        private List<String> createBroadcastAndStream() throws IOException {
            // Always ends with one element: the bound broadcast as pretty JSON on success, or a
            // failure marker string.
            List<String> broadscastStatus = new ArrayList<String>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


            // Schedules the start 5000 ms ahead of the device clock; a call at 12:00:00 UTC gets a
            // scheduled start of 12:00:05 UTC.
            long offsetFromNowMillis = 5000;
            long slightlyInTheFuture = System.currentTimeMillis() + offsetFromNowMillis;
            Date now = new Date();
            now.setTime(slightlyInTheFuture);


            try {
                LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
                broadcastSnippet.setTitle("哈哈，直播");
                broadcastSnippet.setDescription("哈哈 内容");

                broadcastSnippet.setScheduledStartTime(new DateTime(now));

                LiveBroadcastContentDetails contentDetails = new LiveBroadcastContentDetails();
                MonitorStreamInfo monitorStream = new MonitorStreamInfo();
                monitorStream.setEnableMonitorStream(false);
                contentDetails.setMonitorStream(monitorStream);

                LiveBroadcastStatus status = new LiveBroadcastStatus();
                status.setPrivacyStatus("public");

                LiveBroadcast broadcast = new LiveBroadcast();
                broadcast.setKind("youtube#liveBroadcast");
                broadcast.setSnippet(broadcastSnippet);
                broadcast.setStatus(status);
                broadcast.setContentDetails(contentDetails);

                // The part string names the resource parts written and returned; it lists the
                // three parts set on the broadcast object.
                YouTube.LiveBroadcasts.Insert liveBroadcastInsert =
                        youTube.liveBroadcasts().insert("snippet,status,contentDetails", broadcast);
                LiveBroadcast returnedBroadcast = liveBroadcastInsert.execute();


                LogUtil.i(TAG, "from youtube LiveBroadcast =" + returnedBroadcast.toString());


                LiveStreamSnippet streamSnippet = new LiveStreamSnippet();
                streamSnippet.setTitle("snippet - title");


                CdnSettings cdnSettings = new CdnSettings();
                cdnSettings.setFormat("240p");
                cdnSettings.setIngestionType("rtmp");

                LiveStream stream = new LiveStream();
                stream.setKind("youtube#liveStream");
                stream.setSnippet(streamSnippet);
                stream.setCdn(cdnSettings);

                YouTube.LiveStreams.Insert liveStreamInsert =
                        youTube.liveStreams().insert("snippet,cdn", stream);
                LiveStream returnedStream = liveStreamInsert.execute();

                LogUtil.i(TAG, "from youtube LiveStream =" + returnedStream.toString());

                // The publish URL is the ingestion address, a slash, then the stream name: address
                // A and name S give A/S. Both values come from the returned stream, because the
                // request object carried no ingestion data.
                String uploadUrl = returnedStream.getCdn().getIngestionInfo().getIngestionAddress()
                        + "/"
                        + returnedStream.getCdn().getIngestionInfo().getStreamName();

                LogUtil.i(TAG, "rtmp url =" + uploadUrl);


                // Binding has to come after both inserts because it needs both returned ids; the
                // bind response replaces returnedBroadcast, so the status list records the bound
                // state.
                YouTube.LiveBroadcasts.Bind liveBroadcastBind = youTube.liveBroadcasts().bind(returnedBroadcast.getId(), "id,contentDetails");
                liveBroadcastBind.setStreamId(returnedStream.getId());
                returnedBroadcast = liveBroadcastBind.execute();
                LogUtil.i(TAG, "from youtube" + "=" + returnedBroadcast.toString());

                // Runs on the background thread, before the task finishes and before the progress
                // dialog is dismissed, so the receiver is not called on the UI thread.
                callback.onStreamUrl(uploadUrl);

                broadscastStatus.add(returnedBroadcast.toPrettyString());

                return broadscastStatus;

            } catch (GoogleJsonResponseException e) {
                // Prefers the parsed error body and falls back to the HTTP status line when there
                // is none.
                if (e.getDetails() != null) {
                    System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
                            + e.getDetails().getMessage());
                } else {
                    System.err.println("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
                            + e.getStatusMessage());
                }
                e.printStackTrace();
                callback.onError(ERROR_CODE_JSON, e.getMessage());

            } catch (IOException e) {
                System.err.println("IOException: " + e.getMessage());
                e.printStackTrace();
                callback.onError(ERROR_CODE_IO, e.getMessage());
            } catch (Throwable t) {
                System.err.println("Throwable: " + t.getStackTrace());
                t.printStackTrace();
                callback.onError(ERROR_CODE_UNKNOWN, t.getMessage());
            }

            // Reached only after onError has been called; the marker keeps the list non-empty, so
            // showResult logs it as retrieved data rather than as no results.
            broadscastStatus.add("failid");

            return broadscastStatus;

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog stays up through all
            // three API calls.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<String> output) {
            showResult(output);
        }

        /**
         * 展示结果
         *
         * @param broadcasts 直播的结果集合
         */
        protected void showResult(List<String> broadcasts) {
            // Dismissed first whatever the outcome; a null or empty list is only logged, and no
            // callback is made from here.
            progressDialog.dismiss();
            if (broadcasts == null || broadcasts.size() == 0) {
                LogUtil.i(TAG, "No results returned.");
            } else {
                LogUtil.i(TAG, "Data retrieved using the YouTube Data API:" + broadcasts);
            }
        }


        @Override
        protected void onCancelled() {
            // Reached when doInBackground cancelled itself. A Play services failure reopens the
            // resolution dialog with its status code. An auth failure the user can fix launches
            // the exception's intent with REQUEST_RECOVER_AUTH (1001), and anything else is only
            // logged. No branch calls the callback.
            progressDialog.dismiss();
            if (exception != null) {
                if (exception instanceof GooglePlayServicesAvailabilityIOException) {
                    showPlayServicesErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) exception)
                                    .getConnectionStatusCode());
                } else if (exception instanceof UserRecoverableAuthIOException) {
                    activity.startActivityForResult(
                            ((UserRecoverableAuthIOException) exception).getIntent(),
                            LiveBroadcastManager.REQUEST_RECOVER_AUTH);
                } else {
                    LogUtil.i(TAG, "The following error occurred:\n"
                            + exception.getMessage());
                }
            } else {
                LogUtil.i(TAG, "Request cancelled.");
            }
        }
    }


}
