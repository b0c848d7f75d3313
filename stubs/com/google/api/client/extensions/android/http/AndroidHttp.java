/*
 * Stand-in for google-api-client-android's AndroidHttp (that artifact needs Play services auth,
 * which Maven Central does not serve). The transport it gives is where the app's YouTube client
 * sends its requests; Google's servers cannot be reached here, so it is the in-process YouTube
 * service stand-in (YouTubeLiveService), one for the whole process.
 */
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;
import com.lanlevan.stubs.youtube.YouTubeLiveService;

public class AndroidHttp {

    private static final HttpTransport TRANSPORT = new YouTubeLiveService();

    public static HttpTransport newCompatibleTransport() {
        return TRANSPORT;
    }
}
