/*
 * Sends remote-control commands to a sphere camera over the Wi-Fi it hosts and hands each reply to
 * an SpResponseListener. getInstance() lazily builds a single instance, which points the
 * protocol's IP address at the Wi-Fi's DHCP server. checkSpCameraConnectState() finds the camera
 * by SSID. Until then, and after exitCamera(), cmds() falls back to the default command table.
 * Each public command takes its number from that table, encodes its argument into the par or str
 * parameter and sends it through CommandSender. Reply then turns a negative status in the parsed
 * reply into onError.
 */
package com.lanlevan.sp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.novatek.task.CommandSender;
import com.lanlevan.novatek.task.ResponseCallback;
import com.lanlevan.sp.hardware.ICamera;
import com.lanlevan.sp.hardware.camera.cmd.CmdsCamera;
import com.lanlevan.sp.m.Protocol;
import com.lanlevan.sp.m.entity.BaseEntiy;
import com.lanlevan.sp.m.entity.SPFile;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Remote control of the sphere cameras (Novatek HTTP commands). Each call sends one command of
 * the connected camera's table ({@link CameraManager#getCameraCmds}) through the Novatek
 * {@link CommandSender} and reports the reply to the listener on the main thread. Enum values go
 * out as their ordinal, switches as 1/0, text as "str". The camera is the Wi-Fi's DHCP server.
 */
public class SpSdk {

    /**
     * These are the names of the two request parameters: par carries numbers and switches, and str
     * carries text such as an SSID, a password or a file path.
     */
    private static final String PAR = "par";
    private static final String STR = "str";
    /**
     * The heartbeat interval in milliseconds, used by startHeartbeat.
     */
    private static final long HEARTBEAT_PERIOD = 5000;

    private static SpSdk instance;

    private final Context context;
    private final CommandSender sender;
    /** The connected camera, found by the Wi-Fi SSID; null before a check. */
    private ICamera camera;
    private ICheckCameraConnectStateListener connectListener;
    private Timer heartbeat;

    /**
     * Synchronized so that two first callers at once still build only one instance and one
     * CommandSender.
     */
    public static synchronized SpSdk getInstance() {
        if (instance == null) {
            instance = new SpSdk(DTBaseApplication.getAppContext());
        }
        return instance;
    }

    private SpSdk(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no shorter-lived
        // context.
        this.context = context.getApplicationContext();
        sender = CommandSender.getInstance(this.context);
        // Sets the address once here; checkSpCameraConnectState and reConnectCamera refresh it
        // after a Wi-Fi change.
        refreshCameraAddress();
    }

    /**
     * Points the Novatek URLs at the DHCP server of the current Wi-Fi.
     */
    private void refreshCameraAddress() {
        DhcpInfo dhcp = getWifiManager().getDhcpInfo();
        // A null DhcpInfo gives 0, which formats as the address 0.0.0.0.
        ProtocolConfig.setIpAddress(Formatter.formatIpAddress(dhcp == null ? 0 : dhcp.serverAddress));
    }

    private WifiManager getWifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private CmdsCamera cmds() {
        // With no camera, the name is null, which matches neither special case and yields the
        // default table. A new table is built for each command, so a camera change takes effect on
        // the next call.
        return CameraManager.getCameraCmds(camera == null ? null : camera.getName());
    }

    /**
     * Passes the reply on; a negative camera status counts as an error.
     */
    private static class Reply<T> extends ResponseCallback<T> {
        private final SpResponseListener listener;

        Reply(SpResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(int cmd, int status, T data) {
            // A status inside a BaseEntiy reply overrides the transport status. For example, an
            // entity status of -3 becomes onError(cmd, -3) even though the request itself went
            // through. A status of 0 or above goes to onSuccess with that code.
            int code = data instanceof BaseEntiy ? ((BaseEntiy) data).getStatus() : status;
            // With a null listener the reply is dropped, so callers may send commands without one.
            if (listener != null && code < 0) {
                listener.onError(cmd, code);
            } else if (listener != null) {
                listener.onSuccess(cmd, code, data);
            }
        }

        @Override
        public void onFailure(int cmd, int status) {
            // A transport failure passes its own status straight to onError.
            if (listener != null) {
                listener.onError(cmd, status);
            }
        }
    }

    /**
     * Every command carries both parameters; callers pass null for the one they don't use.
     */
    private void send(int cmd, String par, String str, SpResponseListener listener) {
        CommandSender.Command command = new CommandSender.Command(cmd);
        command.addParam(PAR, par).addParam(STR, str);
        // The empty braces make an anonymous subclass, so BaseEntiy stays readable at run time as
        // its generic superclass's type argument.
        sender.send(command, new Reply<BaseEntiy>(listener) {
        });
    }

    private void send(int cmd, boolean on, SpResponseListener listener) {
        // Switches go out in par as 1 for on and 0 for off, with str null.
        send(cmd, on ? "1" : "0", null, listener);
    }

    private void send(int cmd, Enum<?> value, SpResponseListener listener) {
        // The constant's ordinal goes out in par: the third constant of an enum sends 2, so
        // reordering a Protocol enum changes what the camera receives.
        send(cmd, String.valueOf(value.ordinal()), null, listener);
    }

    // ---- connection ----

    /**
     * Finds the camera of the current Wi-Fi by its SSID and asks it for a heartbeat.
     */
    public void checkSpCameraConnectState(final ICheckCameraConnectStateListener listener) {
        // Remembered for reConnectCamera even when this check fails.
        connectListener = listener;
        // Refreshed first, because the Wi-Fi, and with it the DHCP server, may have changed since
        // construction.
        refreshCameraAddress();
        WifiInfo info = getWifiManager().getConnectionInfo();
        // Android reports the SSID wrapped in double quotes; they are stripped before prefix
        // matching. Missing connection info gives an empty SSID.
        final String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        final ICamera found = CameraManager.findCamera(ssid);
        // Assigned even when null, so a failed check also switches cmds() back to the default
        // table.
        camera = found;
        if (found == null) {
            // Reported at once on the calling thread, and no command is sent.
            listener.connectCameraFailure();
            return;
        }
        // A matching SSID is not enough: success is reported only when a heartbeat reply passes
        // Reply's status check.
        send(cmds().getCmd_heartbeat(), null, null, new SpResponseListener() {
            @Override
            public void onSuccess(int id, int status, Object data) {
                listener.connectCameraSuccess(found, ssid);
            }

            @Override
            public void onError(int id, int code) {
                listener.connectCameraFailure();
            }
        });
    }

    /**
     * Checks the connection again for the last listener of checkSpCameraConnectState.
     */
    public void reConnectCamera() {
        // Without an earlier check there is no listener to report to, so only the address is
        // refreshed.
        if (connectListener != null) {
            checkSpCameraConnectState(connectListener);
        } else {
            refreshCameraAddress();
        }
    }

    /**
     * Sends a heartbeat now and then every five seconds until stopHeartbeat.
     */
    public void startHeartbeat(final SpResponseListener listener) {
        // Cancels any running timer first, so at most one heartbeat repeats.
        stopHeartbeat();
        heartbeat = new Timer();
        // Runs on the Timer's own thread with no initial delay, then every HEARTBEAT_PERIOD ms.
        // cmds() is read on each tick, so a camera change alters the command from the next beat
        // on.
        heartbeat.schedule(new TimerTask() {
            @Override
            public void run() {
                send(cmds().getCmd_heartbeat(), null, null, listener);
            }
        }, 0, HEARTBEAT_PERIOD);
    }

    public void stopHeartbeat() {
        if (heartbeat != null) {
            // A cancelled Timer can't be reused, so the field is cleared and startHeartbeat
            // creates a new one.
            heartbeat.cancel();
            heartbeat = null;
        }
    }

    /**
     * Stops the heartbeat and forgets the camera and the connect listener.
     */
    public void exitCamera() {
        stopHeartbeat();
        // Later commands use the default table until the next check.
        camera = null;
        connectListener = null;
    }

    // ---- capture ----

    public void capture(SpResponseListener listener) {
        send(cmds().getCmd_capture(), null, null, listener);
    }

    public void burstCapture(boolean on, SpResponseListener listener) {
        // Burst on sends 1 and off sends 0.
        send(cmds().getCmd_burst_capture(), on, listener);
    }

    public void toggleMovieRecord(boolean start, SpResponseListener listener) {
        send(cmds().getCmd_record(), start, listener);
    }

    public void getMovieRecordingTime(SpResponseListener listener) {
        send(cmds().getCmd_movie_recording_time(), null, null, listener);
    }

    public void toggleMovieLiveView(boolean on, SpResponseListener listener) {
        // The live-view start command also carries the switch, so passing false sends 0.
        send(cmds().getCmd_movie_liveview_start(), on, listener);
    }

    public void setCameraMode(Protocol.WIFI_APP_MODE_CMD mode, SpResponseListener listener) {
        send(cmds().getCmd_modechange(), mode, listener);
    }

    public void setCameraLightMode(Protocol.WIFI_APP_CAMERA_LIGHT_MODE_CMD mode, SpResponseListener listener) {
        send(cmds().getCmd_mode_light_change(), mode, listener);
    }

    public void setCameraOnDefMode(Protocol.WIFI_APP_DEF_MODE mode, SpResponseListener listener) {
        send(cmds().getCmd_set_def_mode(), mode, listener);
    }

    // ---- settings ----

    public void setCaptureSize(Protocol.WIFI_APP_PHOTO_SIZE size, SpResponseListener listener) {
        send(cmds().getCmd_capturesize(), size, listener);
    }

    public void setPhoQuality(Protocol.WIFI_APP_PQ quality, SpResponseListener listener) {
        send(cmds().getCmd_capture_quality(), quality, listener);
    }

    public void setCameraISO(Protocol.WIFI_APP_ISO iso, SpResponseListener listener) {
        send(cmds().getCmd_capture_iso(), iso, listener);
    }

    public void setCameraWB(Protocol.WIFI_APP_WB wb, SpResponseListener listener) {
        send(cmds().getCmd_capture_wb(), wb, listener);
    }

    public void setMovieEv(Protocol.WIFI_APP_EXPOSURE ev, SpResponseListener listener) {
        send(cmds().getCmd_movie_ev(), ev, listener);
    }

    public void setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE time, SpResponseListener listener) {
        send(cmds().getCmd_movie_timelapse_rec(), time, listener);
    }

    /**
     * @param size a WIFI_APP_MOVIE_RECORD_SIZE(_800) code
     */
    public void setMovieRecordSize(int size, SpResponseListener listener) {
        // The size code goes out in par as its decimal text rather than as an ordinal.
        send(cmds().getCmd_movie_rec_size(), String.valueOf(size), null, listener);
    }

    public void setMovieLiveViewSize(int size, SpResponseListener listener) {
        send(cmds().getCmd_movie_liveview_size(), String.valueOf(size), null, listener);
    }

    public void setMovieGsensor(Protocol.WIFI_APP_GSENSOR sensitivity, SpResponseListener listener) {
        send(cmds().getCmd_movie_gsensor_sens(), sensitivity, listener);
    }

    public void setCaptureDelay(Protocol.WIFI_APP_CAPTURE_DELAY_TIME delay, SpResponseListener listener) {
        send(cmds().getCmd_delay_capture(), delay, listener);
    }

    public void toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC cyclicRec, SpResponseListener listener) {
        send(cmds().getCmd_cyclic_rec(), cyclicRec, listener);
    }

    public void toggleMovieHDR(boolean on, SpResponseListener listener) {
        send(cmds().getCmd_movie_hdr(), on, listener);
    }

    public void toggleMovieWDR(boolean on, SpResponseListener listener) {
        send(cmds().getCmd_movie_wdr(), on, listener);
    }

    public void toggleMovieAudio(boolean on, SpResponseListener listener) {
        send(cmds().getCmd_movie_audio(), on, listener);
    }

    public void toggleMovieMotionDetection(boolean on, SpResponseListener listener) {
        send(cmds().getCmd_motion_det(), on, listener);
    }

    public void toggleAntishake(boolean on, SpResponseListener listener) {
        send(cmds().getCmd_antishake(), on, listener);
    }

    public void toggleSphereBeep(boolean on, SpResponseListener listener) {
        // Uses the same command and encoding as setCameraWarningTone.
        send(cmds().getCmd_set_warning(), on, listener);
    }

    public void setCameraWarningTone(boolean on, SpResponseListener listener) {
        send(cmds().getCmd_set_warning(), on, listener);
    }

    public void setMovieDateInPrint(boolean on, SpResponseListener listener) {
        send(cmds().getCmd_dateimprint(), on, listener);
    }

    public void setSphereFrequency(Protocol.WIFI_APP_FREQUENCY frequency, SpResponseListener listener) {
        send(cmds().getCmd_frequency(), frequency, listener);
    }

    public void powerOf(Protocol.POWEROFF_SETTING setting, SpResponseListener listener) {
        send(cmds().getCmd_poweroff(), setting, listener);
    }

    public void powerOfSphereS(Protocol.POWEROFF_SETTING_S setting, SpResponseListener listener) {
        // Uses the same command as powerOf; only the enum differs, so a POWEROFF_SETTING_S ordinal
        // is sent.
        send(cmds().getCmd_poweroff(), setting, listener);
    }

    public void formatSSD(boolean format, SpResponseListener listener) {
        // Passing true sends 1 with the format command.
        send(cmds().getCmd_format(), format, listener);
    }

    public void resetCameraSystem(SpResponseListener listener) {
        send(cmds().getCmd_sysreset(), null, null, listener);
    }

    public void saveSettingStates(SpResponseListener listener) {
        send(cmds().getCmd_save_menuinfo(), null, null, listener);
    }

    public void setSSID(String ssid, SpResponseListener listener) {
        // Text goes in str with par null; here that text is the new SSID.
        send(cmds().getCmd_set_ssid(), null, ssid, listener);
    }

    public void setPassword(String password, SpResponseListener listener) {
        // The new passphrase goes in str, like the SSID.
        send(cmds().getCmd_set_passphrase(), null, password, listener);
    }

    // ---- queries ----

    /**
     * Replies with an {@link SPFile}.
     */
    public void getSPCameraFileList(SpResponseListener listener) {
        // Sent without par or str and typed as SPFile. Reply's check reads an entity status only
        // when the reply is a BaseEntiy; otherwise the transport status decides.
        sender.send(new CommandSender.Command(cmds().getCmd_filelist()), new Reply<SPFile>(listener) {
        });
    }

    public void delFile(String path, SpResponseListener listener) {
        // The file path goes in str.
        send(cmds().getCmd_delete_one(), null, path, listener);
    }

    public void getBatteryState(SpResponseListener listener) {
        send(cmds().getCmd_get_battery(), null, null, listener);
    }

    public void getCameraFreeSpace(SpResponseListener listener) {
        send(cmds().getCmd_disk_free_space(), null, null, listener);
    }

    public void getSDCardSatet(SpResponseListener listener) {
        send(cmds().getCmd_sdcard_state(), null, null, listener);
    }

    /**
     * The version (reply String) is also kept for {@link CameraManager#getCameraFwVersion}.
     */
    public void getCameraFwVersion(final SpResponseListener listener) {
        // Captured now, so the version is stored under the camera that was asked, even if a later
        // check changes the field before the reply.
        final ICamera current = camera;
        send(cmds().getCmd_fw_version(), null, null, new SpResponseListener() {
            @Override
            public void onSuccess(int id, int status, Object data) {
                // Stored only when the camera is known and the reply carries data; either way the
                // caller's listener gets the reply unchanged.
                if (current != null && data != null) {
                    // Replaces any earlier version stored for that camera.
                    CameraManager.setCameraFwVersion(current.getName(), ((BaseEntiy) data).getString());
                }
                listener.onSuccess(id, status, data);
            }

            @Override
            public void onError(int id, int code) {
                listener.onError(id, code);
            }
        });
    }

    /**
     * Replies with every setting as Cmd/Status pairs ({@link BaseEntiy#getSettings}).
     */
    public void getAllAettingState(SpResponseListener listener) {
        // One command returns the camera's whole current setting state.
        send(cmds().getCmd_query_cur_status(), null, null, listener);
    }

    public void getCameraConfig(SpResponseListener listener) {
        send(cmds().getCmd_get_config(), null, null, listener);
    }

    public void getSpCameraWifiInfi(SpResponseListener listener) {
        send(cmds().getCmd_get_wifiinfo(), null, null, listener);
    }

    /**
     * Replies with the firmware upload address (reply String).
     */
    public void getupLoadPath(SpResponseListener listener) {
        send(cmds().getCmd_updatefwpath(), null, null, listener);
    }
}
