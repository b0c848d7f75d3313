/*
 * Stand-in for the maker's cloud (its hosts are not reachable here): one HTTP server on loopback
 * that answers the JSON API under /api/mobile2/<action> ({"code","msg","data"}), plays the Qiniu
 * upload host (form upload on "/", resumable mkblk/bput/mkfile) for the tokens get_video_sign
 * gives, builds the app-update XML from the APKs it holds, and serves DATA/static for every other
 * GET (e.g. /install/app/versionupdate.json, /install/fw/<ver>/<model>_ROM.bin,
 * /static/app/android/<folder>/<version>.apk + <version>.txt: notes, English notes, must 0|1).
 * Each work has its scene XML (/work/<id>.xml, its app_config) and, for a video, a plain image as
 * thumbnail (/work/<id>.jpg). Users, sessions, works, discovery channels ("channels": channel id
 * -> work ids, filled by hand as the site's editors do), feedback and upload signs are kept in
 * DATA/store.json; uploads go to DATA/static/upload, avatars to DATA/static/avatar. There is no
 * SMS here: verification codes are printed and kept in store.json ("codes").
 * Run: java -cp <classes>:gson-2.8.5.jar com.lanlevan.stubs.cloud.CloudServer PORT DATA
 */
package com.lanlevan.stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lanlevan.stubs.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The cloud stand-in. {@link #main} runs it until killed; tests use {@link #start} and
 * {@link #stop}. Requests are answered from the store in the data folder.
 */
public class CloudServer extends LoopbackServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String JSON = "application/json; charset=utf-8";
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final SecureRandom random = new SecureRandom();
    private final File dir, statics, tmp;
    private final JsonObject db;
    private final String secret;

    /** Refusal of an action; its text becomes the envelope's msg with code 0. */
    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private CloudServer(File dir) throws IOException {
        this.dir = dir;
        statics = new File(dir, "static");
        tmp = new File(dir, "tmp");
        statics.mkdirs();
        tmp.mkdirs();
        File store = new File(dir, "store.json");
        db = store.isFile() ? new JsonParser().parse(new String(Files.readAllBytes(store.toPath()), UTF8)).getAsJsonObject() : new JsonObject();
        if (!db.has("secret")) db.addProperty("secret", newCode(32));
        secret = str(db, "secret");
    }

    public static void main(String[] args) throws IOException {
        CloudServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("cloud stand-in on http://127.0.0.1:" + s.getPort() + "/ data " + s.dir.getAbsolutePath());
    }

    /** Starts a server on the loopback port (0 = any free one) over the data folder. */
    public static CloudServer start(int port, File dir) throws IOException {
        CloudServer s = new CloudServer(dir);
        s.listen(port, "/");
        return s;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/")) parseMultipart(body, type, p, files);
            else if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, UTF8), p);
            if (path.startsWith("/api/")) {
                JsonObject r = new JsonObject();
                try {
                    JsonArray data = api(path.substring(path.lastIndexOf('/') + 1), p, files, base);
                    if (data == null) {
                        send(ex, 404, JSON, "{\"error\":\"no such action\"}".getBytes(UTF8));
                        return;
                    }
                    r.addProperty("code", 1);
                    r.addProperty("msg", "ok");
                    r.add("data", data);
                } catch (Refused e) {
                    r.addProperty("code", 0);
                    r.addProperty("msg", e.getMessage());
                    r.add("data", new JsonArray());
                }
                send(ex, 200, JSON, r.toString().getBytes(UTF8));
            } else if ("POST".equals(ex.getRequestMethod())) {
                upload(ex, path, p, files, body, base);
            } else if (path.matches("/work/\\d+\\.(xml|jpg)")) {
                serveWork(ex, path.substring(6, path.length() - 4), path.endsWith(".xml"), base);
            } else {
                serveStatic(ex, path, base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON, ("{\"error\":" + new JsonPrimitive(String.valueOf(e)) + "}").getBytes(UTF8));
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
            ex.close();
        }
    }

    /** Runs one JSON action over the store; null for an unknown action. */
    private synchronized JsonArray api(String action, Map<String, String> p, Map<String, byte[]> files, String base) throws Exception {
        JsonObject users = obj(db, "users"), works = obj(db, "works");
        String me = str(obj(db, "sessions"), param(p, "usercode")), name = param(p, "username"), mobile = param(p, "mobile");
        JsonObject user = me == null ? null : users.getAsJsonObject(me), u;
        JsonArray out = new JsonArray();
        switch (action) {
            case "login":
                if (!param(p, "password").equals(str(need(users, name), "password"))) throw new Refused("密码不正确");
                out.add(session(name, base));
                break;
            case "thirdpart_callback":
                String id = param(p, "unionid").isEmpty() ? param(p, "openid") : param(p, "unionid");
                if (id.isEmpty() || param(p, "type").isEmpty()) throw new Refused("授权失败");
                name = param(p, "type") + ":" + id;
                if (!users.has(name)) {
                    u = newUser(name, null, param(p, "nickname"));
                    for (String k : new String[]{"type", "headphoto", "sex", "personalinfo"}) u.addProperty(k, param(p, k));
                }
                out.add(session(name, base));
                break;
            case "get_register_mobile_code":
                if (mobile.isEmpty() || users.has(mobile)) throw new Refused("手机号已注册");
                sendCode(mobile);
                break;
            case "check_register_mobile_code":
                checkCode(mobile, p, false);
                break;
            case "mobile_register":
                if (mobile.isEmpty() || users.has(mobile)) throw new Refused("手机号已注册");
                checkCode(mobile, p, true);
                newUser(mobile, param(p, "password"), mobile).addProperty("mobile", mobile);
                out.add(session(mobile, base));
                break;
            case "find_password":
                need(users, name);
                sendCode(name);
                break;
            case "find_reset_password":
                u = need(users, name);
                checkCode(name, p, true);
                u.addProperty("password", param(p, "password"));
                break;
            case "set_password":
                if (!param(p, "oldpassword").equals(str(signedIn(user), "password"))) throw new Refused("密码不正确");
                user.addProperty("password", param(p, "password"));
                break;
            case "set_user_info":
                signedIn(user);
                String owner = byDomain(p.get("domainname"));
                if (owner != null && !owner.equals(me)) throw new Refused("domain name taken");
                for (String k : new String[]{"nickname", "sex", "address", "domainname"}) if (p.containsKey(k)) user.addProperty(k, p.get(k));
                if (files.containsKey("headphoto")) {
                    String old = str(user, "headphoto"), rel = "/avatar/" + newCode(8) + ".jpg";
                    write(new File(statics, rel), files.get("headphoto"));
                    if (old != null && old.startsWith("/")) new File(statics, old).delete();
                    user.addProperty("headphoto", rel);
                }
                out.add(userJson(me, param(p, "usercode"), base));
                break;
            case "set_feedback":
                if (param(p, "content").isEmpty()) throw new Refused("empty feedback");
                JsonObject f = gson.toJsonTree(p).getAsJsonObject();
                f.addProperty("user", me);
                f.addProperty("time", System.currentTimeMillis() / 1000);
                arr(db, "feedback").add(f);
                break;
            case "get_user_all_collection":
                owner = byDomain(param(p, "domainname"));
                if (owner == null) throw new Refused("用户不存在");
                long last = num(p, "lastid", 0);
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<String, JsonElement> e : works.entrySet()) {
                    JsonObject w = e.getValue().getAsJsonObject();
                    if (owner.equals(str(w, "owner")) && (last <= 0 || longField(w, "id") < last) && (owner.equals(me) || longField(w, "iscanview") == 1)) list.add(w);
                }
                page(list, "id", 0, (int) num(p, "pagesize", 20), me, base, out);
                break;
            case "delete_collection":
            case "delete_collections":
                signedIn(user);
                LinkedHashSet<String> ids = new LinkedHashSet<>(Arrays.asList(param(p, action.endsWith("s") ? "ids" : "id").split(" *, *")));
                for (String i : ids) if (!me.equals(str(work(works, i), "owner"))) throw new Refused("no such work");
                for (String i : ids) new File(statics, "upload/" + str(works.remove(i).getAsJsonObject(), "key")).delete();
                break;
            case "get_collection_by_id":
                JsonObject w = work(works, param(p, "id"));
                if (longField(w, "iscanview") != 1 && !String.valueOf(str(w, "owner")).equals(me)) throw new Refused("no such work");
                w.addProperty("viewcount", longField(w, "viewcount") + 1);
                out.add(workJson(w, me, base));
                break;
            case "get_collection_by_channel":
                // A channel's works are listed under "channels" (id -> work ids) in the store, as
                // the site's editors pick them; order hot = views, recommend = likes.
                JsonElement channel = obj(db, "channels").get(param(p, "channelid"));
                list = new ArrayList<>();
                for (JsonElement i : channel instanceof JsonArray ? (JsonArray) channel : new JsonArray()) {
                    w = works.getAsJsonObject(i.getAsString());
                    if (w != null && longField(w, "iscanview") == 1) list.add(w);
                }
                int size = (int) num(p, "pagesize", 20);
                String order = param(p, "order");
                page(list, "hot".equals(order) ? "viewcount" : "recommend".equals(order) ? "like_count" : "uploadtime", (int) (num(p, "pageindex", 1) - 1) * size, size, me, base, out);
                break;
            case "set_like":
                signedIn(user);
                JsonArray likes = arr(work(works, param(p, "id")), "likes");
                JsonPrimitive mine = new JsonPrimitive(me);
                likes.remove(mine);
                if ("1".equals(param(p, "status"))) likes.add(mine);
                JsonObject r = new JsonObject();
                r.addProperty("is_like", likes.contains(mine));
                out.add(r);
                break;
            case "get_video_sign":
                signedIn(user);
                String fn = param(p, "filename"), ext = fn.substring(fn.lastIndexOf('.') + 1);
                String key = System.currentTimeMillis() + newCode(4) + (ext.matches("[A-Za-z0-9]{1,5}") ? "." + ext : "");
                JsonObject sign = new JsonObject();
                sign.addProperty("user", me);
                sign.addProperty("filename", fn.substring(fn.lastIndexOf('/') + 1));
                obj(db, "signs").add(key, sign);
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", "cloud:" + key);
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                String enc = b64(policy.toString().getBytes(UTF8));
                r = new JsonObject();
                r.addProperty("key", key);
                r.addProperty("token", "stand-in:" + b64(hmac(enc)) + ":" + enc);
                out.add(r);
                break;
            default:
                return null;
        }
        save();
        return out;
    }

    /** Qiniu's upload host: form upload on "/" or resumable blocks (mkblk, bput, mkfile). */
    private void upload(HttpExchange ex, String path, Map<String, String> p, Map<String, byte[]> files, byte[] body, String base) throws Exception {
        String[] seg = path.split("/");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String key = scope("/".equals(path) ? param(p, "token") : auth == null ? "" : auth.replaceFirst("^UpToken ", ""));
        File target = new File(statics, "upload/" + key);
        JsonObject r = new JsonObject();
        int status = 400;
        target.getParentFile().mkdirs();
        if (key == null) {
            status = 401;
            r.addProperty("error", "bad token");
        } else if ("/".equals(path)) {
            byte[] data = files.get("file");
            if (!key.equals(p.get("key")) || data == null) r.addProperty("error", "key or file");
            else if (p.containsKey("crc32") && crc(data) != num(p, "crc32", 0)) r.addProperty("error", "crc32 mismatch");
            else {
                write(target, data);
                r = record(key, target, p);
                status = 200;
            }
        } else if ("mkblk".equals(seg[1]) || "bput".equals(seg[1])) {
            // Qiniu's mkblk path carries the block size. This stub ignores it and takes whatever
            // body comes. The ctx it hands out is just a random name for a temp file, and each
            // bput appends to that file only when the offset in its path equals the file's current
            // length.
            String ctx = "mkblk".equals(seg[1]) ? newCode(16) : seg[2];
            File blk = new File(tmp, ctx);
            if ("mkblk".equals(seg[1]) || blk.isFile() && String.valueOf(blk.length()).equals(seg[3])) {
                try (OutputStream o = new FileOutputStream(blk, true)) {
                    o.write(body);
                }
                r.addProperty("ctx", ctx);
                // Qiniu returns a checksum of the block here; this stub always sends an empty
                // string.
                r.addProperty("checksum", "");
                r.addProperty("crc32", crc(body));
                r.addProperty("offset", blk.length());
                r.addProperty("host", base);
                status = 200;
            } else r.addProperty("error", "bad ctx or offset");
        } else if ("mkfile".equals(seg[1])) {
            Map<String, String> x = new HashMap<>();
            for (int i = 3; i + 1 < seg.length; i += 2) x.put(seg[i], new String(Base64.getUrlDecoder().decode(seg[i + 1]), UTF8));
            String[] ctxs = new String(body, UTF8).split(",");
            boolean ok = !x.containsKey("key") || key.equals(x.get("key"));
            try (OutputStream o = new FileOutputStream(target)) {
                for (String c : ctxs) Files.copy(new File(tmp, c.trim()).toPath(), o);
            } catch (IOException e) {
                ok = false;
            }
            if (!ok || !seg[2].equals(String.valueOf(target.length()))) {
                target.delete();
                r.addProperty("error", "key, ctx or size");
            } else {
                for (String c : ctxs) new File(tmp, c.trim()).delete();
                r = record(key, target, x);
                status = 200;
            }
        } else status = 404;
        send(ex, status, JSON, r.toString().getBytes(UTF8));
    }

    /** Files a finished upload as a work of the user the key was signed for. */
    private synchronized JsonObject record(String key, File f, Map<String, String> x) throws Exception {
        JsonObject sign = obj(db, "signs").getAsJsonObject(key), works = obj(db, "works"), w = null;
        for (Map.Entry<String, JsonElement> e : works.entrySet()) if (key.equals(str(e.getValue().getAsJsonObject(), "key"))) w = e.getValue().getAsJsonObject();
        if (w == null) {
            w = new JsonObject();
            db.addProperty("seq", longField(db, "seq") + 1);
            w.addProperty("id", longField(db, "seq"));
            w.addProperty("iscanview", 1);
            w.addProperty("viewcount", 0);
            works.add(String.valueOf(longField(db, "seq")), w);
        }
        String fn = str(sign, "filename") == null ? key : str(sign, "filename");
        w.addProperty("owner", str(sign, "user"));
        w.addProperty("key", key);
        w.addProperty("fileName", fn);
        w.addProperty("name", x.containsKey("x:name") ? x.get("x:name") : fn);
        w.addProperty("device", num(x, "x:devicename", 0));
        w.addProperty("picmode", key.toLowerCase().matches(".*\\.(jpe?g|png|bmp|gif|webp)") ? 3 : 6);
        w.addProperty("uploadtime", System.currentTimeMillis() / 1000);
        save();
        JsonObject r = new JsonObject(), data = new JsonObject();
        r.addProperty("code", 1);
        r.addProperty("msg", "ok");
        r.addProperty("key", key);
        // Qiniu reports the file's etag, its own SHA-1 based hash, as "hash". This stub gives the
        // hex MD5 of the stored file instead.
        r.addProperty("hash", md5(f));
        data.addProperty("id", String.valueOf(longField(w, "id")));
        r.add("data", data);
        return r;
    }

    /**
     * A work's scene XML, in the form the app writes one for a local file, or a plain image as its
     * thumbnail (there is no decoder here to take a frame of a video).
     */
    private synchronized void serveWork(HttpExchange ex, String id, boolean xml, String base) throws IOException {
        JsonObject w = obj(db, "works").getAsJsonObject(id);
        if (w == null) {
            send(ex, 404, JSON, "{\"error\":\"not found\"}".getBytes(UTF8));
        } else if (xml) {
            String scene = "<DetuVr><settings init='pano1' initmode='default' enablevr='true' title=''/><scenes>"
                    + "<scene name='pano1' title='' thumburl=''><preview url='' type='CUBESTRIP'/>"
                    + "<image type='" + (longField(w, "picmode") == 3 ? "sphere" : "video") + "' url='" + esc(base + "/upload/" + str(w, "key"))
                    + "' device='" + longField(w, "device") + "' a='0.00' b='0.00' c='0.00' biaoding=''/>"
                    + "<view fovmin='50' fov='60' vlookat='0' hlookat='0' viewmode='fisheye' fovmax='130' gyroEnable='false'/>"
                    + "</scene></scenes></DetuVr>";
            send(ex, 200, "text/xml; charset=utf-8", scene.getBytes(UTF8));
        } else {
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(256, 128, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
            send(ex, 200, "image/jpeg", jpg.toByteArray());
        }
    }

    /** Serves DATA/static; a missing update XML is built from the newest APK in its folder. */
    private void serveStatic(HttpExchange ex, String path, String base) throws Exception {
        File f = new File(statics, path).getCanonicalFile();
        if (f.isFile() && f.toPath().startsWith(statics.getCanonicalFile().toPath())) {
            String type = URLConnection.guessContentTypeFromName(f.getName());
            ex.getResponseHeaders().set("Content-Type", type != null ? type : f.getName().endsWith(".json") ? JSON : "application/octet-stream");
            ex.sendResponseHeaders(200, f.length());
            Files.copy(f.toPath(), ex.getResponseBody());
            return;
        }
        Matcher m = Pattern.compile("(/static/app/android/[\\w.-]+/)(android|test)\\.xml").matcher(path);
        File[] apks = m.matches() ? new File(statics, m.group(1)).listFiles((d, n) -> n.endsWith(".apk")) : null;
        if (apks == null || apks.length == 0) {
            send(ex, 404, JSON, "{\"error\":\"not found\"}".getBytes(UTF8));
            return;
        }
        File apk = Collections.max(Arrays.asList(apks), (a, b) -> compareVersion(a.getName(), b.getName()));
        String v = apk.getName().substring(0, apk.getName().length() - 4);
        File txt = new File(apk.getParentFile(), v + ".txt");
        List<String> notes = new ArrayList<>(txt.isFile() ? Files.readAllLines(txt.toPath(), UTF8) : Collections.<String>emptyList());
        while (notes.size() < 3) notes.add("");
        String xml = "<dict><key>" + esc(v) + "</key><string>" + esc(notes.get(0)) + "</string><string-en>" + esc(notes.get(1))
                + "</string-en><md5>" + md5(apk) + "</md5><must>" + ("1".equals(notes.get(2).trim()) ? 1 : 0)
                + "</must><url>" + esc(base + m.group(1) + apk.getName()) + "</url></dict>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(UTF8));
    }

    // ---- store helpers --------------------------------------------------------------------------

    private JsonObject session(String name, String base) {
        String usercode = newCode(32);
        obj(db, "sessions").addProperty(usercode, name);
        return userJson(name, usercode, base);
    }

    private JsonObject newUser(String name, String password, String nickname) {
        JsonObject u = new JsonObject();
        db.addProperty("userseq", longField(db, "userseq") + 1);
        u.addProperty("password", password);
        u.addProperty("nickname", nickname);
        u.addProperty("domainname", "u" + longField(db, "userseq"));
        obj(db, "users").add(name, u);
        return u;
    }

    /** The MineDetailInfo fields of a user. */
    private JsonObject userJson(String name, String usercode, String base) {
        JsonObject u = obj(db, "users").getAsJsonObject(name), r = new JsonObject();
        r.addProperty("usercode", usercode);
        for (String k : new String[]{"mobile", "nickname", "domainname", "personalinfo", "address"}) r.addProperty(k, str(u, k));
        r.addProperty("headphoto", url(str(u, "headphoto"), base));
        r.addProperty("sex", longField(u, "sex"));
        r.addProperty("ismobilevalid", u.has("mobile"));
        r.addProperty("is_follow", false);
        for (String t : new String[]{"weixin", "qq", "weibo"}) r.addProperty("is_" + t + "_user", t.equals(str(u, "type")));
        return r;
    }

    /** The PlayerData fields of a work. */
    private JsonObject workJson(JsonObject w, String me, String base) {
        JsonObject r = w.deepCopy(), owner = obj(db, "users").getAsJsonObject(str(w, "owner")), author = new JsonObject();
        String url = base + "/upload/" + str(w, "key"), page = base + "/work/" + longField(w, "id");
        boolean pic = longField(w, "picmode") == 3;
        JsonArray likes = arr(w, "likes");
        r.remove("owner");
        r.remove("likes");
        r.addProperty("filePath", url);
        r.addProperty(pic ? "original" : "playbackUrl", url);
        r.addProperty("thumburl", pic ? url : page + ".jpg");
        r.addProperty("app_config", page + ".xml");
        r.addProperty("devicename", str(w, "device"));
        r.addProperty("like_count", likes.size());
        r.addProperty("is_like", likes.contains(new JsonPrimitive(String.valueOf(me))));
        r.addProperty("syncstatus", 1);
        if (owner != null) {
            author.addProperty("nickname", str(owner, "nickname"));
            author.addProperty("domainname", str(owner, "domainname"));
            author.addProperty("headphoto", url(str(owner, "headphoto"), base));
        }
        r.add("author", author);
        return r;
    }

    /** Adds works sorted by the field (then id), newest first, from index from, at most size. */
    private void page(List<JsonObject> list, String field, int from, int size, String me, String base, JsonArray out) {
        Comparator<JsonObject> c = Comparator.comparingLong(w -> "like_count".equals(field) ? arr(w, "likes").size() : longField(w, field));
        list.sort(c.thenComparingLong(w -> longField(w, "id")).reversed());
        for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) out.add(workJson(list.get(i), me, base));
    }

    private String byDomain(String domain) {
        for (Map.Entry<String, JsonElement> e : obj(db, "users").entrySet()) {
            if (domain != null && domain.equals(str(e.getValue().getAsJsonObject(), "domainname"))) return e.getKey();
        }
        return null;
    }

    private static JsonObject need(JsonObject users, String name) {
        if (!users.has(name)) throw new Refused("用户不存在");
        return users.getAsJsonObject(name);
    }

    private static JsonObject work(JsonObject works, String id) {
        if (!works.has(id)) throw new Refused("no such work");
        return works.getAsJsonObject(id);
    }

    private static JsonObject signedIn(JsonObject user) {
        if (user == null) throw new Refused("not logged in");
        return user;
    }

    private void sendCode(String name) {
        String code = String.format("%06d", random.nextInt(1000000));
        obj(db, "codes").addProperty(name, code);
        System.out.println("verification code for " + name + ": " + code);
    }

    private void checkCode(String name, Map<String, String> p, boolean use) {
        if (!param(p, "code").equals(str(obj(db, "codes"), name))) throw new Refused("验证码错误");
        if (use) obj(db, "codes").remove(name);
    }

    /** The key a valid, unexpired upload token was signed for, else null. */
    private String scope(String token) throws Exception {
        String[] t = token.split(":");
        // Only the signature and the policy are checked. The access key before the first colon is
        // never looked at, unlike Qiniu, which looks the key up to find the secret it verifies
        // with.
        if (t.length != 3 || !t[1].equals(b64(hmac(t[2])))) return null;
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(t[2]), UTF8)).getAsJsonObject();
        return longField(policy, "deadline") < System.currentTimeMillis() / 1000 ? null : str(policy, "scope").substring("cloud:".length());
    }

    private byte[] hmac(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(UTF8), "HmacSHA1"));
        return mac.doFinal(s.getBytes(UTF8));
    }

    private void save() throws IOException {
        File t = new File(dir, "store.json.tmp");
        Files.write(t.toPath(), gson.toJson(db).getBytes(UTF8));
        Files.move(t.toPath(), new File(dir, "store.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private String newCode(int hexDigits) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < hexDigits) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    // ---- small helpers --------------------------------------------------------------------------

    private static JsonObject obj(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonObject)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null || k == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long longField(JsonObject o, String k) {
        try {
            return Long.parseLong(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String param(Map<String, String> p, String k) {
        return p.containsKey(k) ? p.get(k) : "";
    }

    private static long num(Map<String, String> p, String k, long def) {
        try {
            return Long.parseLong(p.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String url(String path, String base) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static long crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    private static String md5(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = Files.newInputStream(f.toPath())) {
            byte[] buf = new byte[65536];
            for (int k; (k = in.read(buf)) != -1; ) md.update(buf, 0, k);
        }
        return String.format("%032x", new BigInteger(1, md.digest()));
    }

    /** Compares dotted version numbers ("3.0.10" > "3.0.7"); non-digits separate the parts. */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0) - (i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0);
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into fields and files (parts with a filename). */
    private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(UTF8), crlf2 = "\r\n\r\n".getBytes(UTF8);
        for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
            int start = pos + delim.length + 2, headEnd = indexOf(body, crlf2, start);
            next = indexOf(body, delim, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher nm = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            if (nm.find()) {
                if (head.contains("filename=")) files.put(nm.group(1), value);
                else p.put(nm.group(1), new String(value, UTF8));
            }
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
