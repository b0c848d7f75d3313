/*
 * Stand-in for the Twin 360A camera (Ambarella-family firmware; a device that is not here), the
 * peer of com.lanlevan.ambarella.api.AmbaSdk: the JSON command socket (7878: {"msg_id","token",
 * "type","param",...} in, {"rval","msg_id",...} out, one message per write, notifications msg_id
 * 7), the data socket (8787: put_file bytes in, get_thumb bytes out) and the HTTP file server
 * (8989: /SD0/<path> with Range, /get_thumb&type=<t>&filename=/<path>). Message ids and rvals are
 * the app's MsgId and RvalCode. The camera path /tmp/SD0 is the media folder given: ls, cd,
 * delete, format and put_file work on it; photos and recordings are written into its DCIM/
 * (recordings as the lens pair <name>AA.MP4 / <name>AB.MP4: ftyp + mdat holding one JPEG frame).
 * Settings, clock, Wi-Fi values, lens parameters and the RTMP address are kept as set.
 * Run: java -cp <app classes>:gson-2.8.5.jar com.lanlevan.stubs.camera.AmbaCameraServer FOLDER
 * [HOST [CMD_PORT DATA_PORT HTTP_PORT]]   (loopback only; defaults 127.0.0.1 7878 8787 8989)
 */
package com.lanlevan.stubs.camera;

import static com.lanlevan.ambarella.type.RvalCode.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.type.RvalCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Plays the camera over its media folder; see the file comment.
 */
public class AmbaCameraServer {
    static final String SD = "/tmp/SD0";
    /** Pause between two messages on one socket. */
    static final int GAP = 30;
    /** Setting name to allowed values (first = factory value; none = any value). */
    static final Map<String, List<String>> OPTIONS = new LinkedHashMap<>();

    static {
        for (String s : new String[] {"video_quality|sfine|fine|normal", "video_resolution|3040x1520 30P|2048x1024 30P",
                "camera_clock", "dt_photo_size|3040x1520|2048x1024", "dt_photo_quality|sfine|fine|normal",
                "dt_vf_resolution|1440x720 30P", "dt_video_split_time|split_3min|split_5min|split_10min",
                "dt_mic_switch|mic_on|mic_off", "dt_spk_switch|spk_on|spk_off", "dt_loop_enc_switch|loop_enc_off|loop_enc_on",
                "power_freq|50Hz|60Hz", "dt_long_time_record|off|on", "dt_power_save|off|3mins|5mins|10mins",
                "dt_wifi_channel_country|0|1|2|3|4|5|6|7", "work_mode|normal|live"}) {
            List<String> l = new ArrayList<>(Arrays.asList(s.split("\\|")));
            OPTIONS.put(l.remove(0), l);
        }
    }

    /** Device identity and sensors, as get_device_info, get_lens_param, battery and the rest report them. */
    public String machineId = "TB402-0001", fwVersion = "1.0.7", fwBuild = "20180601", lens = "", storage = "rec";
    /**
     * Battery, charger and temperature keep these values unless code that holds the server changes
     * them, whereas a real camera reports its measured charge, whether a charger is connected, and
     * its sensor reading.
     */
    public int battery = 100, temperature = 40;
    public boolean adapter = true;
    final File root;
    final Map<String, String> settings = new HashMap<>(), wifi = new LinkedHashMap<>();
    final SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());
    String status = "idle", rtmp = "", wifiState = "on";
    long clockOffset, recStart;
    int token, shots;
    boolean pushing;
    Conn holder;
    Socket data;
    ServerSocket cmdServer, dataServer;
    HttpServer http;

    AmbaCameraServer(File root) {
        this.root = root;
        new File(root, "DCIM").mkdirs();
        reset();
        wifi.put("AP_SSID", "Twin_A_" + machineId);
        wifi.put("AP_PASSWD", "1234567890");
        wifi.put("AP_CHANNEL", "0");
    }

    public static void main(String[] args) throws IOException {
        int[] p = {7878, 8787, 8989};
        for (int i = 0; i < 3 && i + 2 < args.length; i++) {
            p[i] = Integer.parseInt(args[i + 2]);
        }
        start(args.length > 1 ? args[1] : "127.0.0.1", p[0], p[1], p[2], new File(args[0]));
        System.out.println("camera stand-in on " + Arrays.toString(p) + " over " + args[0]);
    }

    /** Starts the camera on a loopback address over the media folder (the SD card root). */
    public static AmbaCameraServer start(String host, int cmdPort, int dataPort, int httpPort, File folder) throws IOException {
        InetAddress a = InetAddress.getByName(host);
        if (!a.isLoopbackAddress()) {
            throw new IllegalArgumentException("loopback only: " + host);
        }
        AmbaCameraServer s = new AmbaCameraServer(folder);
        s.cmdServer = new ServerSocket(cmdPort, 5, a);
        s.dataServer = new ServerSocket(dataPort, 5, a);
        s.http = HttpServer.create(new InetSocketAddress(a, httpPort), 0);
        s.http.createContext("/", s::http);
        s.http.start();
        s.accept(s.cmdServer, true);
        s.accept(s.dataServer, false);
        return s;
    }

    public void stop() {
        http.stop(0);
        close(cmdServer);
        close(dataServer);
        synchronized (open) {
            for (Socket s : open) {
                close(s);
            }
        }
    }

    static void close(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    void accept(ServerSocket ss, boolean command) {
        daemon(() -> {
            try {
                while (true) {
                    Socket s = ss.accept();
                    s.setTcpNoDelay(true);
                    open.add(s);
                    if (command) {
                        daemon(new Conn(s));
                    } else {
                        synchronized (this) {
                            close(data);
                            data = s;
                        }
                    }
                }
            } catch (IOException e) {
                // server socket closed by stop()
            }
        });
    }

    /** One command connection: its socket, its current folder and when it last wrote. */
    class Conn implements Runnable {
        final Socket socket;
        String cwd = "/";
        long last;
        boolean answered;

        Conn(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                JsonReader r = new JsonReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                JsonElement e;
                while ((e = new JsonParser().parse(r)).isJsonObject()) {
                    handle(this, e.getAsJsonObject());
                }
            } catch (RuntimeException | IOException e) {
                // closed by the app, or not JSON: the connection ends
            }
            close(socket);
            open.remove(socket);
            synchronized (AmbaCameraServer.this) {
                if (holder == this) {
                    holder = null;
                }
            }
        }

        /** The file for a camera path, absolute or relative to cwd. */
        File file(String p) {
            return AmbaCameraServer.this.file(p == null || p.startsWith("/") ? p : cwd + "/" + p);
        }
    }

    /** The file under the media folder for an absolute camera path; null outside /tmp/SD0. */
    File file(String p) {
        return p == null || p.contains("..") || !(p.equals(SD) || p.startsWith(SD + "/")) ? null : new File(root, p.substring(SD.length()));
    }

    void send(Conn c, JsonObject o) {
        synchronized (c) {
            try {
                long w = c.last + GAP - System.currentTimeMillis();
                if (w > 0) {
                    Thread.sleep(w);
                }
                c.socket.getOutputStream().write(o.toString().getBytes(StandardCharsets.UTF_8));
                c.last = System.currentTimeMillis();
            } catch (IOException | InterruptedException e) {
                // the app has gone; its reader ends the connection
            }
        }
    }

    /** Sends a notification (msg_id SYSTEM_NOTIFICATION) of the type with an optional text param. */
    void event(Conn c, String type, String param) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", MsgId.SYSTEM_NOTIFICATION.msgId);
        o.addProperty("type", type);
        if (param != null) {
            o.addProperty("param", param);
        }
        send(c, o);
    }

    static void setRval(JsonObject reply, RvalCode r) {
        reply.addProperty("rval", r.rvalCode);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** Answers one command of the connection. */
    synchronized void handle(Conn c, JsonObject request) throws IOException {
        int id = request.get("msg_id").getAsInt();
        MsgId m = MsgId.valueOf(id);
        String param = str(request, "param"), type = str(request, "type");
        JsonObject reply = new JsonObject();
        reply.addProperty("rval", 0);
        reply.addProperty("msg_id", id);
        if (m == MsgId.QUERY_SESSION_HOLDER) {
            // the holder's answer to our query: it still holds the session
            c.answered = true;
            notifyAll();
            return;
        }
        if (m != MsgId.SESSION_START_SESSION && (holder != c || !request.has("token") || request.get("token").getAsInt() != token)) {
            setRval(reply, INVALID_TOKEN);
            send(c, reply);
            return;
        }
        try {
            File f;
            switch (m == null ? MsgId.QUERY_SESSION_HOLDER : m) {
                case SESSION_START_SESSION:
                    if (holder != null && holder != c) {
                        // ask the holder; a holder that does not answer within a second has gone
                        holder.answered = false;
                        JsonObject h = new JsonObject();
                        h.addProperty("msg_id", MsgId.QUERY_SESSION_HOLDER.msgId);
                        send(holder, h);
                        wait(1000);
                        if (holder != null && holder.answered) {
                            setRval(reply, SESSION_START_FAILURE);
                            break;
                        }
                    }
                    holder = c;
                    reply.addProperty("param", ++token);
                    break;
                case SESSION_STOP_SESSION:
                    holder = null;
                    status = "idle";
                    break;
                case SESSION_RESET_VF:
                    status = "vf";
                    break;
                case SESSION_STOP_VF:
                case SYSTEM_POWER_MANAGE:
                    status = "idle";
                    break;
                case SESSION_SET_CLNT_INFO:
                    break;
                case SYSTEM_GET_SETTING:
                    String v = setting(type);
                    if (v == null) {
                        setRval(reply, INVALID_TYPE);
                    } else {
                        reply.addProperty("type", type);
                        reply.addProperty("param", v);
                    }
                    break;
                case SYSTEM_SET_SETTING:
                    reply.addProperty("type", type);
                    setRval(reply, setSetting(type, param));
                    break;
                case SYSTEM_GET_ALL_CURRENT_SETTINGS:
                    JsonArray all = new JsonArray();
                    for (String k : OPTIONS.keySet()) {
                        JsonObject e = new JsonObject();
                        e.addProperty(k, setting(k));
                        all.add(e);
                    }
                    reply.add("param", all);
                    break;
                case SYSTEM_GET_SINGLE_SETTING_OPTIONS:
                    if (!OPTIONS.containsKey(param)) {
                        setRval(reply, INVALID_TYPE);
                        break;
                    }
                    JsonArray o = new JsonArray();
                    for (String s : OPTIONS.get(param)) {
                        o.add(s);
                    }
                    reply.addProperty("param", param);
                    reply.add("options", o);
                    reply.addProperty("permission", "settable");
                    break;
                case SYSTEM_FORMAT:
                    if (recStart > 0) {
                        setRval(reply, INVALID_OPERATION);
                        break;
                    }
                    // Formatting here only deletes everything under the media folder and then
                    // recreates DCIM, leaving the host file system as it is, whereas a camera
                    // reformats its SD card.
                    for (File x : root.listFiles()) {
                        delete(x);
                    }
                    new File(root, "DCIM").mkdirs();
                    break;
                case SYSTEM_GET_SPACE:
                    // in KB
                    if ("free".equals(type) || "total".equals(type)) {
                        // The figures come from the host volume that holds the media folder, not
                        // from a card, so a folder on a 500 GB disk reports a total of
                        // 500000000000 / 1024 = 488281250 KB.
                        reply.addProperty("param", ("free".equals(type) ? root.getUsableSpace() : root.getTotalSpace()) / 1024);
                    } else {
                        setRval(reply, INVALID_TYPE);
                    }
                    break;
                case SYSTEM_GET_DEVICE_INFO:
                    reply.addProperty("machine_id", machineId);
                    reply.addProperty("fw_version", fwVersion);
                    reply.addProperty("fw_build_version", fwBuild);
                    break;
                case SYSTEM_GET_BATTERY_LEVEL:
                    reply.addProperty("param", String.valueOf(battery));
                    reply.addProperty("type", adapter ? "adapter" : "battery");
                    break;
                case GET_STORAGE_STATUS:
                    reply.addProperty("param", storage);
                    break;
                case GET_TEMPERATURE:
                    reply.addProperty("param", String.valueOf(temperature));
                    break;
                case SYSTEM_RESTART:
                case POWER_OFF:
                    // the camera goes down: the connections drop, a recording is lost
                    send(c, reply);
                    holder = null;
                    recStart = 0;
                    status = "idle";
                    close(data);
                    close(c.socket);
                    return;
                case VIDEO_START_RECORD:
                    if (recStart > 0) {
                        setRval(reply, IS_RECORDING);
                    } else {
                        recStart = System.currentTimeMillis();
                    }
                    break;
                case VIDEO_STOP_RECORD:
                case VIDEO_FORCE_SPLIT:
                case VIDEO_GET_RECORD_TIME:
                    if (recStart == 0) {
                        setRval(reply, IS_NOT_RECORDING);
                    } else if (m == MsgId.VIDEO_GET_RECORD_TIME) {
                        reply.addProperty("param", String.valueOf((System.currentTimeMillis() - recStart) / 1000));
                    } else {
                        // stop ends the recording; a split ends the file and goes on with a new one
                        reply.addProperty("param", record());
                        recStart = m == MsgId.VIDEO_STOP_RECORD ? 0 : System.currentTimeMillis();
                    }
                    break;
                case PHOTO_TAKE_PHOTO:
                    if (recStart > 0) {
                        setRval(reply, PIV_NOT_ALLOWED);
                    } else {
                        f = new File(root, "DCIM/" + newName("IMG_") + ".JPG");
                        // The photo is the drawn sky-to-ground gradient at the dt_photo_size
                        // resolution, not a capture from the lenses.
                        ImageIO.write(frame(settings.get("dt_photo_size")), "jpg", f);
                        reply.addProperty("param", "C:\\DCIM\\" + f.getName());
                    }
                    break;
                case MEDIA_GET_THUMB:
                    byte[] b = thumb(c.file(param));
                    if (b == null || data == null) {
                        setRval(reply, b == null ? INVALID_PATH : INVALID_OPERATION);
                        break;
                    }
                    reply.addProperty("size", b.length);
                    reply.addProperty("type", type);
                    send(c, reply);
                    data.getOutputStream().write(b);
                    return;
                case MEDIA_GET_MEDIA_INFO:
                    f = c.file(param);
                    if (f == null || !f.isFile()) {
                        setRval(reply, INVALID_PATH);
                        break;
                    }
                    reply.addProperty("param", param);
                    reply.addProperty("size", f.length());
                    // The date is the host file's modification time, so setting camera_clock
                    // shifts only the names newName builds and the live camera_clock value; it
                    // does not change the dates that get_media_info and ls report.
                    reply.addProperty("date", clock.format(new Date(f.lastModified())));
                    reply.addProperty("media_type", f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase());
                    break;
                case FILE_DEL_FILE:
                    f = c.file(param);
                    if (f == null || !f.isFile() || !f.delete()) {
                        setRval(reply, INVALID_PATH);
                    }
                    break;
                case FILE_CD:
                    f = c.file(param);
                    if ("/".equals(param) || f != null && f.isDirectory()) {
                        c.cwd = param.startsWith("/") ? param : c.cwd + "/" + param;
                        reply.addProperty("param", c.cwd);
                    } else {
                        setRval(reply, INVALID_PATH);
                    }
                    break;
                case FILE_PWD:
                    reply.addProperty("param", c.cwd);
                    break;
                case FILE_LS:
                    // -D: with date, -S: with size ("N bytes|yyyy-MM-dd HH:mm:ss"); folders end in "/"
                    boolean withDate = param != null && param.contains("-D"), withSize = param != null && param.contains("-S");
                    JsonArray l = new JsonArray();
                    f = c.file(c.cwd);
                    File[] fs = f == null ? null : f.listFiles();
                    if (fs != null) {
                        Arrays.sort(fs);
                        for (File x : fs) {
                            String d = withSize && x.isFile() ? x.length() + " bytes" : "";
                            if (withDate) {
                                d += (d.isEmpty() ? "" : "|") + clock.format(new Date(x.lastModified()));
                            }
                            JsonObject e = new JsonObject();
                            e.addProperty(x.getName() + (x.isDirectory() ? "/" : ""), d);
                            l.add(e);
                        }
                    }
                    reply.add("listing", l);
                    break;
                case FILE_PUT_FILE:
                    f = c.file(param);
                    if (f == null || !f.getParentFile().isDirectory() || data == null || !request.has("size")) {
                        setRval(reply, f == null ? INVALID_PATH : INVALID_OPERATION);
                        break;
                    }
                    send(c, reply);
                    long size = request.get("size").getAsLong(), offset = request.has("offset") ? request.get("offset").getAsLong() : 0;
                    File target = f;
                    Socket in = data;
                    daemon(() -> receive(c, in, target, offset, size, str(request, "md5sum")));
                    return;
                case WIFI_START:
                case WIFI_RESTART:
                    wifiState = "on";
                    break;
                case WIFI_STOP:
                    wifiState = "off";
                    break;
                case WIFI_GET_WIFI_STATUS:
                    reply.addProperty("param", wifiState);
                    break;
                case WIFI_SET_WIFI_SETTING:
                case SET_CUSTOMIZED_WIFI_CONFIG:
                    setRval(reply, putKeyValues(wifi, param));
                    break;
                case WIFI_GET_WIFI_SETTING:
                    StringBuilder w = new StringBuilder();
                    for (Map.Entry<String, String> e : wifi.entrySet()) {
                        w.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                    }
                    reply.addProperty("param", w.toString());
                    break;
                case GET_LENS_PARAM:
                    reply.addProperty("param", lens);
                    break;
                case SET_LENS_PARAM:
                    lens = param;
                    break;
                case GET_RTMP_SERVER_ADDR:
                    reply.addProperty("param", rtmp);
                    break;
                case SET_RTMP_SERVER_ADDR:
                    rtmp = param;
                    break;
                case GET_RTMP_STATE:
                    reply.addProperty("param", pushing ? "push" : "idle");
                    break;
                case START_RTMP_PUSH:
                case STOP_RTMP_PUSH:
                    if (m == MsgId.START_RTMP_PUSH && (rtmp == null || rtmp.isEmpty())) {
                        setRval(reply, INVALID_OPERATION);
                    } else {
                        // Only the flag that get_rtmp_state reports changes here; nothing is
                        // streamed to the stored RTMP address, unlike a camera that pushes its
                        // live view there.
                        pushing = m == MsgId.START_RTMP_PUSH;
                    }
                    break;
                case CHECK_FW_UPDATE:
                    // installs (and so removes) a firmware image put on the card root
                    File[] roms = root.listFiles((dir, n) -> n.toUpperCase().endsWith("_ROM.BIN"));
                    if (roms == null || roms.length == 0) {
                        setRval(reply, INVALID_PATH);
                        break;
                    }
                    send(c, reply);
                    // Nothing is installed: fwVersion and fwBuild stay the same, and any non-empty
                    // image counts as verified, whereas a camera checks the image and flashes it.
                    event(c, roms[0].length() > 0 ? "fwupdate_verify_success" : "fwupdate_verify_fail", null);
                    roms[0].delete();
                    return;
                default:
                    setRval(reply, OPERATION_UNSUPPORTED);
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            setRval(reply, UNKNOWN);
        }
        send(c, reply);
    }

    /** The current value of a setting; app_status and camera_clock are live; null if unknown. */
    String setting(String k) {
        return "app_status".equals(k) ? (recStart > 0 ? "record" : status)
                : "camera_clock".equals(k) ? clock.format(new Date(System.currentTimeMillis() + clockOffset)) : settings.get(k);
    }

    RvalCode setSetting(String k, String v) {
        if ("default_setting".equals(k) && "on".equals(v)) {
            reset();
            return ZERO;
        }
        List<String> o = OPTIONS.get(k);
        if (o == null) {
            return INVALID_TYPE;
        }
        if (v == null || !o.isEmpty() && !o.contains(v)) {
            return INVALID_OPTION_VCALUE;
        }
        if ("camera_clock".equals(k)) {
            try {
                clockOffset = clock.parse(v).getTime() - System.currentTimeMillis();
            } catch (ParseException e) {
                return INVALID_OPTION_VCALUE;
            }
        } else {
            settings.put(k, v);
        }
        return ZERO;
    }

    /** Factory settings: the first allowed value of each, the clock at system time. */
    void reset() {
        for (Map.Entry<String, List<String>> e : OPTIONS.entrySet()) {
            if (!e.getValue().isEmpty()) {
                settings.put(e.getKey(), e.getValue().get(0));
            }
        }
        clockOffset = 0;
    }

    /** Stores "KEY=VALUE" lines into the map. */
    static RvalCode putKeyValues(Map<String, String> map, String p) {
        if (p == null) {
            return INVALID_PARAM;
        }
        for (String line : p.split("\n")) {
            int i = line.indexOf('=');
            if (i < 1) {
                return INVALID_PARAM;
            }
            map.put(line.substring(0, i), line.substring(i + 1));
        }
        return ZERO;
    }

    static void delete(File f) {
        File[] fs = f.listFiles();
        if (fs != null) {
            for (File x : fs) {
                delete(x);
            }
        }
        f.delete();
    }

    /** A new file name in DCIM/ from the camera clock. */
    String newName(String prefix) {
        new File(root, "DCIM").mkdirs();
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis() + clockOffset)) + "_" + ++shots;
    }

    /** What the lenses see: a sky-to-ground frame of the size a setting names ("WxH ..."). */
    static BufferedImage frame(String size) {
        String[] wh = size.split("[x ]");
        int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x87CEEB), 0, h, new Color(0x8B5A2B)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    /** Ends the file being recorded: writes the lens pair; returns the A file as the camera names it. */
    String record() throws IOException {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(frame(settings.get("video_resolution")), "jpg", jpg);
        String name = newName("VID_");
        for (String lensId : new String[] {"AA", "AB"}) {
            try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(root, "DCIM/" + name + lensId + ".MP4")))) {
                o.writeInt(16);
                o.writeBytes("ftypisom");
                o.writeInt(0);
                o.writeInt(8 + jpg.size());
                o.writeBytes("mdat");
                jpg.writeTo(o);
            }
        }
        return "tmp\\SD0\\DCIM\\" + name + "AA.MP4";
    }

    /** A 440-wide JPEG of the photo, or of the first JPEG inside a video; null if there is none. */
    static byte[] thumb(File f) throws IOException {
        if (f == null || !f.isFile()) {
            return null;
        }
        byte[] b = new byte[(int) Math.min(f.length(), 1 << 24)];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readFully(b);
        }
        int i = 0;
        while (i + 2 < b.length && !(b[i] == (byte) 0xFF && b[i + 1] == (byte) 0xD8 && b[i + 2] == (byte) 0xFF)) {
            i++;
        }
        BufferedImage img = i + 2 < b.length ? ImageIO.read(new ByteArrayInputStream(b, i, b.length - i)) : null;
        if (img == null) {
            return null;
        }
        BufferedImage t = new BufferedImage(440, Math.max(1, 440 * img.getHeight() / img.getWidth()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = t.createGraphics();
        g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(t, "jpg", o);
        return o.toByteArray();
    }

    /**
     * Takes a put_file upload from the data socket into the file at the offset, then reports
     * put_file_complete, or put_file_fail when bytes are missing or the md5 differs.
     */
    void receive(Conn c, Socket in, File f, long offset, long size, String md5) {
        long n = 0;
        String sum = "";
        try {
            try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
                out.setLength(offset);
                out.seek(offset);
                InputStream s = in.getInputStream();
                byte[] b = new byte[4096];
                for (int r; n < size - offset && (r = s.read(b, 0, (int) Math.min(b.length, size - offset - n))) > 0; n += r) {
                    out.write(b, 0, r);
                }
            }
            MessageDigest d = MessageDigest.getInstance("MD5");
            try (InputStream s = new FileInputStream(f)) {
                byte[] b = new byte[65536];
                for (int r; (r = s.read(b)) > 0; ) {
                    d.update(b, 0, r);
                }
            }
            sum = String.format("%032x", new BigInteger(1, d.digest()));
        } catch (Exception e) {
            // the upload ends short and fails below
        }
        JsonObject p = new JsonObject();
        p.addProperty("bytes received", n);
        p.addProperty("md5sum", sum);
        event(c, n == size - offset && sum.equalsIgnoreCase(md5) ? "put_file_complete" : "put_file_fail", p.toString());
    }

    /** HTTP 8989: /SD0/<path> (Range "bytes=N-[M]") and /get_thumb&type=<t>&filename=/<path>. */
    void http(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath();
        int n = p.indexOf("filename=");
        byte[] body = p.startsWith("/get_thumb") && n > 0 ? thumb(file(SD + p.substring(n + 9))) : null;
        File f = p.startsWith("/SD0/") ? file("/tmp" + p) : null;
        try (OutputStream o = x.getResponseBody()) {
            if (body != null) {
                x.getResponseHeaders().set("Content-Type", "image/jpeg");
                x.sendResponseHeaders(200, body.length);
                o.write(body);
                return;
            }
            if (f == null || !f.isFile()) {
                x.sendResponseHeaders(404, -1);
                return;
            }
            long from = 0, to = f.length() - 1;
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Range")));
            boolean part = m.find();
            if (part) {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
                x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.length());
            }
            long len = to - from + 1;
            x.sendResponseHeaders(len < 0 ? 416 : part ? 206 : 200, len <= 0 ? -1 : len);
            try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
                r.seek(from);
                byte[] b = new byte[65536];
                for (int k; len > 0 && (k = r.read(b, 0, (int) Math.min(b.length, len))) > 0; len -= k) {
                    o.write(b, 0, k);
                }
            }
        }
    }
}
