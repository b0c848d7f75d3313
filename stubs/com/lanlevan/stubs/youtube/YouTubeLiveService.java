/*
 * Stand-in for the YouTube Data API v3 live endpoints (a Google service, not reachable here): an
 * in-process HTTP transport that answers what the real YouTube client sends. Every call needs a
 * bearer token. liveBroadcasts insert, liveStreams insert and liveBroadcasts bind keep their
 * resources in memory and give them back with ids; a stream's ingestion address is the setting
 * "youtube.ingestion" (default rtmp://127.0.0.1/live2) and its stream name a new key. Unknown
 * requests get 404, a missing token 401, in the API's JSON error form.
 */
package com.lanlevan.stubs.youtube;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.client.util.ArrayMap;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class YouTubeLiveService extends HttpTransport {

    private final JsonFactory json = JacksonFactory.getDefaultInstance();
    private final Map<String, GenericJson> broadcasts = new ConcurrentHashMap<>();
    private final Map<String, GenericJson> streams = new ConcurrentHashMap<>();

    @Override
    protected LowLevelHttpRequest buildRequest(final String method, final String url) {
        return new MockLowLevelHttpRequest(url) {
            @Override
            public LowLevelHttpResponse execute() throws IOException {
                String auth = getFirstHeaderValue("Authorization");
                // Any non-empty Bearer value passes; the real API also checks the token and
                // answers 401 for one that is invalid or expired.
                if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                    return error(401, "Login Required");
                }
                return answer(method, new GenericUrl(url), getContentAsString());
            }
        };
    }

    private LowLevelHttpResponse answer(String method, GenericUrl url, String body) throws IOException {
        List<String> path = url.getPathParts();
        String last = path.get(path.size() - 1);
        if ("POST".equals(method) && "liveBroadcasts".equals(last)) {
            // The new resource is the request body with only an id added; the real API also fills
            // in server-set fields such as status and returns only the parts named in the part
            // parameter, which is ignored here.
            GenericJson broadcast = json.fromString(body, GenericJson.class);
            broadcast.put("id", newId());
            broadcasts.put((String) broadcast.get("id"), broadcast);
            return ok(broadcast);
        }
        if ("POST".equals(method) && "liveStreams".equals(last)) {
            GenericJson stream = json.fromString(body, GenericJson.class);
            stream.put("id", newId());
            Map<String, Object> cdn = child(stream, "cdn");
            Map<String, Object> ingestion = child(cdn, "ingestionInfo");
            ingestion.put("ingestionAddress", System.getProperty("youtube.ingestion", "rtmp://127.0.0.1/live2"));
            ingestion.put("streamName", String.join("-", newId().substring(0, 4), newId().substring(0, 4),
                    newId().substring(0, 4), newId().substring(0, 4)));
            streams.put((String) stream.get("id"), stream);
            return ok(stream);
        }
        if ("POST".equals(method) && "bind".equals(last)) {
            // A missing id or streamId becomes the string "null" and gets 404 here; the real bind
            // call treats an omitted streamId as a request to unbind the broadcast.
            GenericJson broadcast = broadcasts.get(String.valueOf(url.getFirst("id")));
            String streamId = String.valueOf(url.getFirst("streamId"));
            if (broadcast == null || !streams.containsKey(streamId)) {
                return error(404, "Broadcast or stream not found");
            }
            child(broadcast, "contentDetails").put("boundStreamId", streamId);
            return ok(broadcast);
        }
        return error(404, "Not Found");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> child(Map<String, Object> parent, String key) {
        Object value = parent.get(key);
        if (!(value instanceof Map)) {
            value = ArrayMap.create();
            parent.put(key, value);
        }
        return (Map<String, Object>) value;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 11);
    }

    private LowLevelHttpResponse ok(Object resource) throws IOException {
        return new MockLowLevelHttpResponse().setContentType("application/json; charset=UTF-8")
                .setContent(json.toString(resource));
    }

    private LowLevelHttpResponse error(int code, String message) throws IOException {
        Map<String, Object> details = ArrayMap.create();
        details.put("code", code);
        details.put("message", message);
        details.put("errors", Collections.singletonList(Collections.singletonMap("message", message)));
        return new MockLowLevelHttpResponse().setStatusCode(code).setReasonPhrase(message)
                .setContentType("application/json; charset=UTF-8")
                .setContent(json.toString(Collections.singletonMap("error", details)));
    }
}
