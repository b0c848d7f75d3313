/*
 * Stand-in for the Sina Weibo multimedia API (a web service not reachable here): its chunked
 * upload of a status picture, on loopback. SinaShare reaches it through the system property
 * "lanlevan.weibo" (http://127.0.0.1:PORT).
 * Run: java -cp <classes> com.sina.weibo.WeiboServer PORT CHUNK_KB TOKEN...
 */
package com.sina.weibo;

import com.lanlevan.stubs.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GET /2/multimedia/open_init.json (access_token, type, name, length = byte count, check = MD5 of
 * the file, status_text) opens an upload and answers {"fileToken", "length" (chunk size in KB),
 * "urlTag", "threads"}. POST /2/multimedia/open_upload.json (access_token, filetoken,
 * sectioncheck = MD5 of the chunk, startloc = its offset) takes the chunk as the body. Once the
 * last byte has come and the file matches check, the status is posted. An unknown access token
 * gets 401, a wrong file token, offset, size or MD5 gets 400.
 */
public class WeiboServer extends LoopbackServer {

    /** A posted status: its text and picture. */
    public static class Status {
        public final String id, text, name;
        public final byte[] picture;

        Status(String id, String text, String name, byte[] picture) {
            this.id = id;
            this.text = text;
            this.name = name;
            this.picture = picture;
        }
    }

    /** An upload opened by open_init. */
    private static class Upload {
        String name, text, check;
        int length;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    private final int chunkKb;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<Status> statuses = Collections.synchronizedList(new ArrayList<Status>());
    private final SecureRandom random = new SecureRandom();

    private WeiboServer(int chunkKb, String... tokens) {
        this.chunkKb = chunkKb;
        this.tokens.addAll(Arrays.asList(tokens));
    }

    public static void main(String[] args) throws IOException {
        WeiboServer s = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Arrays.copyOfRange(args, 2, args.length));
        System.out.println("weibo stand-in on http://127.0.0.1:" + s.getPort() + "/");
    }

    /** Starts a server on the loopback port (0 = any free one) that accepts the given tokens. */
    public static WeiboServer start(int port, int chunkKb, String... tokens) throws IOException {
        WeiboServer s = new WeiboServer(chunkKb, tokens);
        s.listen(port, "/2/multimedia/");
        return s;
    }

    /** The statuses posted so far, oldest first. */
    public List<Status> getStatuses() {
        return new ArrayList<>(statuses);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String kv : query == null ? new String[0] : query.split("&")) {
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (!tokens.contains(p.get("access_token"))) {
                send(ex, 401, "{\"error\":\"invalid access_token\"}");
            } else if (path.endsWith("/open_init.json")) {
                Upload u = new Upload();
                u.name = p.get("name");
                u.text = p.get("status_text");
                u.check = p.get("check");
                u.length = Integer.parseInt(p.get("length"));
                String fileToken = new BigInteger(64, random).toString(16);
                uploads.put(fileToken, u);
                send(ex, 200, "{\"fileToken\":\"" + fileToken + "\",\"length\":" + chunkKb + ",\"urlTag\":\"" + fileToken + "\",\"threads\":1}");
            } else if (path.endsWith("/open_upload.json")) {
                String fileToken = p.get("filetoken");
                Upload u = uploads.get(fileToken);
                if (u == null || !String.valueOf(u.data.size()).equals(p.get("startloc")) || body.length > chunkKb * 1024
                        || u.data.size() + body.length > u.length || !md5(body).equalsIgnoreCase(p.get("sectioncheck"))) {
                    send(ex, 400, "{\"error\":\"bad section\"}");
                    return;
                }
                u.data.write(body);
                if (u.data.size() < u.length) {
                    send(ex, 200, "{\"fileToken\":\"" + fileToken + "\",\"startloc\":" + u.data.size() + "}");
                } else if (md5(u.data.toByteArray()).equalsIgnoreCase(u.check)) {
                    uploads.remove(fileToken);
                    Status status = new Status(new BigInteger(48, random).toString(), u.text, u.name, u.data.toByteArray());
                    statuses.add(status);
                    send(ex, 200, "{\"fileToken\":\"" + fileToken + "\",\"status\":{\"id\":" + status.id + "}}");
                } else {
                    uploads.remove(fileToken);
                    send(ex, 400, "{\"error\":\"file check failed\"}");
                }
            } else {
                send(ex, 404, "{\"error\":\"no such api\"}");
            }
        } catch (Exception e) {
            send(ex, 400, "{\"error\":\"bad request\"}");
        } finally {
            ex.close();
        }
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
