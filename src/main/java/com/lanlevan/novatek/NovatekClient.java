/*
 * Sends commands to the camera over the shared CommandSender. Each command carries a numeric id
 * plus par and str parameters, and enum settings travel as their ordinal. The singleton
 * initialises CameraApi before the sender is looked up. queryAllSettings fires three reads and
 * stores their values in NovatekSettings under the command number. Event listeners are wrapped in
 * relays that turn each CmdResponse into a CommandResult. The map of relays lets removal find the
 * wrapper that was registered with CameraApi.
 */
package com.lanlevan.novatek;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.novatek.callback.NovatekCallback;
import com.lanlevan.novatek.entity.CaptureResult;
import com.lanlevan.novatek.entity.CommandResult;
import com.lanlevan.novatek.entity.SPFile;
import com.lanlevan.novatek.entity.ValueResult;
import com.lanlevan.novatek.events.ResponseListener;
import com.lanlevan.novatek.listener.CameraEventListener;
import com.lanlevan.novatek.model.CmdResponse;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.novatek.task.CommandSender;
import com.lanlevan.novatek.task.ResponseCallback;
import com.lanlevan.sp.m.Constants;
import com.lanlevan.sp.m.entity.BaseEntiy;

import java.util.HashMap;
import java.util.Map;

/**
 * The Novatek client as the preview screens call it: each method sends one numbered command of the
 * Sphere S through the CommandSender that {@link CameraApi} sets up, and camera events come from
 * CameraApi's event socket. Values read back are cached in {@link NovatekSettings}.
 */
public class NovatekClient {

    /**
     * Parameter key for the command's main value. The text parameter uses "str".
     */
    private static final String PAR = "par";
    private static NovatekClient instance;

    private final CommandSender sender;
    /**
     * Maps each caller listener to the relay registered with CameraApi. A second add of the same
     * listener keeps only the newest relay in the map.
     */
    private final Map<CameraEventListener, ResponseListener> eventListeners = new HashMap<>();
    /**
     * Set once on the first add. It is never cleared here, so removing every listener does not
     * stop the event socket.
     */
    private boolean listening;
    /** Local state only, like CameraApi's preview state. */
    private Protocol.OPERATION_MODE operationMode = Protocol.OPERATION_MODE.PREVIEW_START;

    public static synchronized NovatekClient getInstance() {
        if (instance == null) {
            // CameraApi.init runs before the constructor obtains the CommandSender.
            CameraApi.init(DTBaseApplication.getAppContext());
            instance = new NovatekClient();
        }
        return instance;
    }

    private NovatekClient() {
        sender = CommandSender.getInstance(DTBaseApplication.getAppContext());
    }

    /**
     * Both parameters are added on every command, null or not, and the reply is parsed into the
     * callback's type argument.
     */
    private <T> void send(int cmd, String par, String str, NovatekCallback<T> callback) {
        CommandSender.Command command = new CommandSender.Command(cmd);
        command.addParam(PAR, par).addParam("str", str);
        sender.send(command, callback);
    }

    /** 2016: recording time in seconds (Value). */
    public void getRecordingTime(NovatekCallback<ValueResult> callback) {
        send(Constants.WIFIAPP_CMD_MOVIE_RECORDING_TIME, null, null, callback);
    }

    /** 3019: battery level (Value). */
    public void getBatteryLevel(NovatekCallback<ValueResult> callback) {
        send(Constants.WIFIAPP_CMD_GET_BATTERY, null, null, callback);
    }

    /** 8023: movie audio on/off. */
    public void setMovieAudio(boolean enable, NovatekCallback<CommandResult> callback) {
        // Booleans are sent as "1" or "0".
        send(8023, enable ? "1" : "0", null, callback);
    }

    /** 8008: writes the lens calibration text. */
    public void writeCalibration(String calibration, NovatekCallback<CommandResult> callback) {
        send(8008, null, calibration, callback);
    }

    /** 2001: starts (1) or stops (0) recording. */
    public void record(boolean start, NovatekCallback<CommandResult> callback) {
        send(Constants.WIFIAPP_CMD_RECORD, start ? "1" : "0", null, callback);
    }

    /** 1001: takes a photo. */
    public void takePhoto(NovatekCallback<CaptureResult> callback) {
        send(Constants.WIFIAPP_CMD_CAPTURE, null, null, callback);
    }

    /** 3001: photo, movie or playback mode. */
    public void changeMode(Protocol.NOVATEK_MODE_CMD mode, NovatekCallback<CommandResult> callback) {
        // The ordinal is the value sent, so the enum order must match the camera's mode numbering.
        // The same holds for the white-balance, ISO and exposure setters below.
        send(Constants.WIFIAPP_CMD_MODECHANGE, String.valueOf(mode.ordinal()), null, callback);
    }

    public void setWhiteBalance(Protocol.NOVATEK_WB wb, NovatekCallback<CommandResult> callback) {
        send(1007, String.valueOf(wb.ordinal()), null, callback);
    }

    public void setIso(Protocol.NOVATEK_ISO iso, NovatekCallback<CommandResult> callback) {
        send(1009, String.valueOf(iso.ordinal()), null, callback);
    }

    public void setExposure(Protocol.NOVATEK_EXPOSURE exposure, NovatekCallback<CommandResult> callback) {
        send(1010, String.valueOf(exposure.ordinal()), null, callback);
    }

    /** 3015: the file list. */
    public void getFileList(NovatekCallback<SPFile> callback) {
        send(Constants.WIFIAPP_CMD_FILELIST, null, null, callback);
    }

    public void setOperationMode(Protocol.OPERATION_MODE mode) {
        operationMode = mode;
    }

    /**
     * Reads all settings (3014), the SD card state (3024) and the free space (3017) into
     * NovatekSettings; the callback (may be null) gets the outcome of 3014.
     */
    public void queryAllSettings(final NovatekCallback<CommandResult> callback) {
        // The three queries are sent back to back without waiting for replies. The caller's
        // callback is tied only to this first one.
        sender.send(new CommandSender.Command(Constants.WIFIAPP_CMD_QUERY_CUR_STATUS), new ResponseCallback<BaseEntiy>() {
            @Override
            public void onSuccess(int cmd, int status, BaseEntiy data) {
                // A null reply stores nothing. Otherwise each setting id and value pair is cached
                // under its id, overwriting older values.
                for (Map.Entry<Integer, Integer> setting : data == null ? new HashMap<Integer, Integer>().entrySet() : data.getSettings().entrySet()) {
                    NovatekSettings.getInstance().putInt(setting.getKey(), setting.getValue());
                }
                if (callback != null) {
                    // The caller gets a new CommandResult holding only cmd and status, because
                    // this reply is parsed as BaseEntiy.
                    CommandResult result = new CommandResult();
                    result.cmd = cmd;
                    result.status = status;
                    callback.onSuccess(cmd, status, result);
                }
            }

            @Override
            public void onFailure(int cmd, int status) {
                if (callback != null) {
                    callback.onFailure(cmd, status);
                }
            }

            @Override
            public void onComplete(int cmd) {
                if (callback != null) {
                    callback.onComplete(cmd);
                }
            }
        });
        sender.send(new CommandSender.Command(Constants.WIFIAPP_CMD_SDCARD_STATE), new ResponseCallback<ValueResult>() {
            @Override
            public void onSuccess(int cmd, int status, ValueResult data) {
                if (data != null && data.value != null) {
                    // The value is trimmed before parsing, so " 1 " stores 1. A non-numeric value
                    // throws NumberFormatException inside the callback.
                    NovatekSettings.getInstance().putInt(cmd, Integer.parseInt(data.value.trim()));
                }
            }

            @Override
            public void onFailure(int cmd, int status) {
            }
        });
        sender.send(new CommandSender.Command(Constants.WIFIAPP_CMD_DISK_FREE_SPACE), new ResponseCallback<ValueResult>() {
            @Override
            public void onSuccess(int cmd, int status, ValueResult data) {
                if (data != null && data.value != null) {
                    // Stored with putLong under its own key, so read it back with getLong, not
                    // getInt.
                    NovatekSettings.getInstance().putLong(cmd, Long.parseLong(data.value.trim()));
                }
            }

            @Override
            public void onFailure(int cmd, int status) {
            }
        });
    }

    /**
     * Starts CameraApi's event socket on the first listener and relays its Function replies.
     */
    public void addEventListener(final CameraEventListener listener) {
        // Only the first add starts the socket. Later adds just register another relay.
        if (!listening) {
            CameraApi.getInstance().startListening();
            listening = true;
        }
        ResponseListener relay = new ResponseListener() {
            @Override
            public void onResponse(CmdResponse response) {
                // Only cmd and status are copied. Any other fields of the response are dropped.
                CommandResult event = new CommandResult();
                event.cmd = response.cmd;
                event.status = response.status;
                listener.onCameraEvent(event);
            }
        };
        eventListeners.put(listener, relay);
        CameraApi.getInstance().setEventListener(relay);
    }

    public void removeEventListener(CameraEventListener listener) {
        // An unknown listener returns null from the map, and the call does nothing.
        ResponseListener relay = eventListeners.remove(listener);
        if (relay != null) {
            CameraApi.getInstance().removeEventListener(relay);
        }
    }
}
