/*
 * Holds the camera's current state and settings in one shared object per process and tells
 * registered Android Handlers whenever a setting changes. Most setters follow the same path:
 * assign the field, post a Message to every non-null Handler with a numeric code in what and the
 * new value in obj, then save the value through CameraInfoStore using that same number as the key,
 * with enums saved as their ordinal. Most getters return fields, but getCaptureMode and
 * isTouchShutterEnabled read the store, so those two values outlive resetInstance. Option lists
 * are set and read without notification, and the matching *OptionNames methods turn them into
 * label arrays for display.
 */
package com.lanlevan.dispatch.dispatcher;

import android.os.Handler;
import android.os.Message;

import com.lanlevan.dispatch.dispatcher.entity.BatteryInfo;
import com.lanlevan.dispatch.dispatcher.entity.BatteryStateEnum;
import com.lanlevan.dispatch.dispatcher.entity.CountryChannelEnum;
import com.lanlevan.dispatch.dispatcher.entity.DeviceInfo;
import com.lanlevan.dispatch.dispatcher.entity.ExposureEnum;
import com.lanlevan.dispatch.dispatcher.entity.FrequencyEnum;
import com.lanlevan.dispatch.dispatcher.entity.GsensorEnum;
import com.lanlevan.dispatch.dispatcher.entity.IsoEnum;
import com.lanlevan.dispatch.dispatcher.entity.MovieCyclicRecEnum;
import com.lanlevan.dispatch.dispatcher.entity.PhotoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.PowerOffEnum;
import com.lanlevan.dispatch.dispatcher.entity.QualityEnum;
import com.lanlevan.dispatch.dispatcher.entity.SdcardStateEnum;
import com.lanlevan.dispatch.dispatcher.entity.SplitTimeEnum;
import com.lanlevan.dispatch.dispatcher.entity.TimelapseEnum;
import com.lanlevan.dispatch.dispatcher.entity.VideoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.WBEnum;
import com.lanlevan.dispatch.dispatcher.entity.WifiFreqEnum;
import com.lanlevan.dispatch.libs.DTLog;

import java.util.ArrayList;
import java.util.List;

public class CameraInfo {
    /**
     * The ordinals of these constants are what setCaptureMode saves and what getCaptureMode uses
     * to index values(), giving PIC=0, RECORD=1, PLAYBACK=2 and RECORDING=3. Reordering or
     * inserting constants changes how numbers already in the store are read back.
     */
    public enum CaptureMode {
        PIC,
        RECORD,
        PLAYBACK,
        RECORDING
    };

    /**
     * volatile, so a thread that sees a non-null reference in getInstance's unlocked first check
     * also sees a fully constructed object.
     */
    private static volatile CameraInfo instance = null;

    private CaptureMode captureMode = CaptureMode.PIC;
    private String serial;
    private String calibration;
    private String model;
    private String capturedFilePath;
    private String cameraClock;
    private String sdPath;
    private String machineId;
    private String buildVersion;
    private String displayText;
    private String versionText;
    private String firmwareVersion;
    BatteryStateEnum batteryState;
    private BatteryInfo batteryInfo;
    private SdcardStateEnum sdcardState;
    private boolean beepEnabled;
    private boolean stabilized;
    private long freeSpace;
    private VideoResolutionEnum videoResolution;
    private VideoResolutionEnum secondVideoResolution;
    private boolean looping;
    private boolean started;
    private boolean paused;
    private boolean locked;
    private boolean connected;
    private PhotoResolutionEnum photoResolution;
    private boolean micEnabled;
    private TimelapseEnum timelapse;
    private QualityEnum videoQuality;
    private QualityEnum photoQuality;
    private SplitTimeEnum splitTime;
    private GsensorEnum gsensor;
    private int rate;
    private int frameRate;
    private FrequencyEnum frequency;
    private int bitrate;
    private List<VideoResolutionEnum> videoResolutionOptions;
    private List<TimelapseEnum> timelapseOptions;
    private List<QualityEnum> qualityOptions;
    private List<QualityEnum> secondaryQualityOptions;
    private List<PhotoResolutionEnum> photoResolutionOptions;
    private PowerOffEnum powerOff;
    private MovieCyclicRecEnum movieCyclicRec;
    private List<MovieCyclicRecEnum> movieCyclicRecOptions;
    private ExposureEnum exposure;
    private List<ExposureEnum> exposureOptions;
    private IsoEnum iso;
    private List<IsoEnum> isoOptions;
    private WBEnum whiteBalance;
    private List<WBEnum> wbOptions;
    private List<PowerOffEnum> powerOffOptions;
    private List<FrequencyEnum> frequencyOptions;
    private List<WifiFreqEnum> wifiFreqOptions;
    private WifiFreqEnum wifiFreq;
    private CountryChannelEnum countryChannel;
    private boolean muted;
    private boolean hidden = false;
    private boolean wifiEnabled = false;
    private long recordTime;
    private int brightness;
    /**
     * May stay null until setMenuConfigs is called, in which case getMenuConfigNames returns null.
     */
    private ArrayList<MenuConfig> menuConfigs;

    // Handlers notified of every setting change
    private List<Handler> listeners = new ArrayList<>();
    /**
     * Starts as an empty list. setItems can replace it with any reference, including null, and
     * getItems hands back exactly what was stored.
     */
    private List<DeviceInfo> items = new ArrayList<>();

    /**
     * Double-checked locking. The outer check skips the monitor once the object exists, and the
     * inner check stops two threads that both saw null from each building an instance. The lock is
     * the CameraDispatcher class object, not CameraInfo's own.
     */
    public static CameraInfo getInstance(){
        if(instance == null){
            synchronized (CameraDispatcher.class) {
                if(instance == null){
                    instance = new CameraInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the reference. The next getInstance builds a new object with default field values
     * and an empty listener list, so Handlers registered on the old object must be added again.
     * Values already written to CameraInfoStore are not touched.
     */
    public static void resetInstance(){
        instance = null;
    }

    public FrequencyEnum getFrequency() {
        return frequency;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    public ExposureEnum getExposure() {
        return exposure;
    }

    public WBEnum getWhiteBalance() {
        return whiteBalance;
    }

    public IsoEnum getIso() {
        return iso;
    }

    public PowerOffEnum getPowerOff() {
        return powerOff;
    }

    public MovieCyclicRecEnum getMovieCyclicRec() {
        return movieCyclicRec;
    }

    public boolean isHidden() {return hidden;}

    public GsensorEnum getGsensor() {
        return gsensor;
    }

    public TimelapseEnum getTimelapse() {
        return timelapse;
    }

    public boolean isStabilized() {
        return stabilized;
    }

    public QualityEnum getPhotoQuality() {
        return photoQuality;
    }

    public QualityEnum getVideoQuality() {
        return videoQuality;
    }

    public SplitTimeEnum getSplitTime() {
        return splitTime;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getVersionText() {
        return versionText;
    }

    public int getRate() {
        return rate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public boolean isLocked() {
        return locked;
    }

    public ArrayList<MenuConfig> getMenuConfigs() {return menuConfigs;}

    /**
     * Returns null rather than an empty array when menuConfigs is null or empty. Otherwise it
     * returns one label per entry in list order, so three configs give a three-element array whose
     * index 0 holds the first config's label.
     */
    public String[] getMenuConfigNames() {
        String[] menuConfigNames = null;
        if (menuConfigs != null && menuConfigs.size() != 0) {
            menuConfigNames = new String[menuConfigs.size()];
            for (int i = 0; i < menuConfigs.size(); i++) {
                menuConfigNames[i] = this.menuConfigs.get(i).getLabel();
            }
        }
        return menuConfigNames;
    }

    /**
     * Follows the same null-for-empty rule as getMenuConfigNames, reading the list last given to
     * setQualityOptions.
     */
    public String[] getQualityOptionNames() {
        String[] qualityOptionNames = null;
        if (qualityOptions != null && qualityOptions.size() != 0) {
            qualityOptionNames = new String[qualityOptions.size()];
            for (int i = 0; i < qualityOptions.size(); i++) {
                qualityOptionNames[i] = qualityOptions.get(i).getLabel();
            }
        }
        return qualityOptionNames;
    }

    public List<QualityEnum> getQualityOptions() {
        return qualityOptions;
    }

    /**
     * Posts code 4 with the int boxed as an Integer and saves it with saveInt. For example,
     * setBrightness(70) posts what=4, obj=70 and then calls saveInt(4, 70).
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
        // sendMessage only enqueues, so each Handler's handleMessage runs later on its own Looper
        // rather than inside this loop, and by then the field already holds the new value. Null
        // entries in the list are skipped.
        for (Handler listener : listeners) {
            if (listener != null) {
                // obtainMessage takes a pooled Message already targeted at this Handler, so every
                // listener gets its own Message, since one Message cannot be queued twice.
                Message msg = listener.obtainMessage();
                msg.what = 4;
                msg.obj = brightness;
                listener.sendMessage(msg);
            }
        }
        // The store key is the same number as msg.what, so message codes and store keys match one
        // to one for every persisted setting.
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(4, brightness);
    }

    /**
     * The free space is stored with saveLong under key 2, so an int read of key 2 would not match
     * what was written.
     */
    public void setFreeSpace(long freeSpace){
        this.freeSpace = freeSpace;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 2;
                // The value arrives as a boxed Long, so a handler must cast msg.obj to Long, not
                // Integer.
                msg.obj = freeSpace;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveLong(2, freeSpace);
    }


    /**
     * There is no duplicate check, so a Handler added twice receives two Messages per change. A
     * null entry is accepted and later skipped by every notify loop.
     */
    public void addListener(Handler listener){
        listeners.add(listener);
    }

    /**
     * Saves the ordinal under key 1, which getCaptureMode reads back. After setCaptureMode(RECORD)
     * the store holds 1, and getCaptureMode returns RECORD even from a new instance after
     * resetInstance. With a null argument the field is assigned and listeners are sent null before
     * ordinal() throws NullPointerException, so nothing is saved. The same holds for every enum
     * setter here.
     */
    public void setCaptureMode(CaptureMode captureMode){
        DTLog.logInfo("jdoe","setNowRecordMode :" + captureMode);
        this.captureMode = captureMode;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 1;
                msg.obj = captureMode;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(1, captureMode.ordinal());
    }

    /**
     * Uses code 10 for both the message and the store key. Like the other enum setters, it saves
     * the ordinal rather than the constant.
     */
    public void setBatteryState(BatteryStateEnum batteryState){
        this.batteryState = batteryState;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 10;
                msg.obj = batteryState;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(10, batteryState.ordinal());
    }


    /**
     * Uses code 47. The saved ordinal depends on the declaration order of CountryChannelEnum.
     */
    public void setCountryChannel(CountryChannelEnum countryChannel){
        this.countryChannel = countryChannel;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 47;
                msg.obj = countryChannel;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(47, countryChannel.ordinal());
    }

    /**
     * Uses code 25 for the message and the store key, with the ordinal persisted.
     */
    public void setExposure (ExposureEnum exposure){
        this.exposure = exposure;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 25;
                msg.obj = exposure;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(25, exposure.ordinal());
    }

    /**
     * Uses code 21. This is the current selection, while frequencyOptions holds the choices and is
     * set separately without notifying.
     */
    public void setFrequency (FrequencyEnum frequency){
        this.frequency = frequency;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 21;
                msg.obj = frequency;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(21, frequency.ordinal());
    }

    /**
     * Uses code 30, saving the ordinal.
     */
    public void setGsensor(GsensorEnum gsensor){
        this.gsensor = gsensor;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 30;
                msg.obj = gsensor;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(30, gsensor.ordinal());
    }

    /**
     * Uses code 27. Handlers get the IsoEnum constant itself in msg.obj, not its ordinal.
     */
    public void setIso(IsoEnum  iso){
        this.iso = iso;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 27;
                msg.obj = iso;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(27, iso.ordinal());
    }

    /**
     * Uses code 29, saving the ordinal.
     */
    public void setMovieCyclicRec(MovieCyclicRecEnum movieCyclicRec){
        this.movieCyclicRec = movieCyclicRec;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 29;
                msg.obj = movieCyclicRec;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(29, movieCyclicRec.ordinal());
    }

    /**
     * Uses code 16. This is separate from photoQuality, which has its own code 33.
     */
    public void setPhotoResolution(PhotoResolutionEnum photoResolution){
        this.photoResolution = photoResolution;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 16;
                msg.obj = photoResolution;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(16, photoResolution.ordinal());
    }

    /**
     * Uses code 28, saving the ordinal.
     */
    public void setPowerOff(PowerOffEnum powerOff){
        this.powerOff = powerOff;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 28;
                msg.obj = powerOff;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(28, powerOff.ordinal());
    }

    /**
     * Uses code 33. Photo and video quality share QualityEnum but are kept apart by distinct
     * codes, 33 here and 34 in setVideoQuality.
     */
    public void setPhotoQuality(QualityEnum photoQuality){
        this.photoQuality = photoQuality;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 33;
                msg.obj = photoQuality;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(33, photoQuality.ordinal());
    }

    /**
     * Uses code 13, saving the ordinal.
     */
    public void setSdcardState(SdcardStateEnum sdcardState){
        this.sdcardState = sdcardState;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 13;
                msg.obj = sdcardState;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(13, sdcardState.ordinal());
    }

    /**
     * Uses code 35, saving the ordinal.
     */
    public void setSplitTime(SplitTimeEnum splitTime){
        this.splitTime = splitTime;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 35;
                msg.obj = splitTime;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(35, splitTime.ordinal());
    }

    /**
     * Uses code 31, saving the ordinal.
     */
    public void setTimelapse(TimelapseEnum timelapse){
        this.timelapse = timelapse;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 31;
                msg.obj = timelapse;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(31, timelapse.ordinal());
    }

    /**
     * Uses code 15. setSecondVideoResolution uses the same enum under code 17, so the two
     * resolutions never overwrite each other in the store.
     */
    public void setVideoResolution(VideoResolutionEnum videoResolution){
        this.videoResolution = videoResolution;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 15;
                msg.obj = videoResolution;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(15, videoResolution.ordinal());
    }

    /**
     * Uses code 26, saving the ordinal.
     */
    public void setWhiteBalance (WBEnum whiteBalance){
        this.whiteBalance = whiteBalance;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 26;
                msg.obj = whiteBalance;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(26, whiteBalance.ordinal());
    }


    /**
     * Uses code 43, saving the ordinal.
     */
    public void setWifiFreq (WifiFreqEnum wifiFreq){
        this.wifiFreq = wifiFreq;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 43;
                msg.obj = wifiFreq;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(43, wifiFreq.ordinal());
    }

    /**
     * Notifies under code 45 but never persists, so the battery info is known only for the lifetime of
     * this instance.
     */
    public void  setBatteryInfo(BatteryInfo batteryInfo){
        this.batteryInfo = batteryInfo;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 45;
                // msg.obj is the same BatteryInfo reference this object holds, so every handler
                // sees one shared instance.
                msg.obj = batteryInfo;
                listener.sendMessage(msg);
            }
        }
    }

    /**
     * Uses code 3, and the string is saved as given with saveString.
     */
    public void setCalibration(String calibration) {
        this.calibration = calibration;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 3;
                msg.obj = calibration;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(3, calibration);
    }

    /**
     * Keeps the caller's list reference without notifying or persisting, so later changes the
     * caller makes to that list appear in getMenuConfigs and getMenuConfigNames.
     */
    public void setMenuConfigs(ArrayList<MenuConfig> menuConfigs) {
        this.menuConfigs = menuConfigs;
    }

    /**
     * Posts code 8 with no obj, so a Handler must call getItems() to see the new list. The list is
     * neither copied nor persisted, so it is lost on resetInstance.
     */
    public void setItems(List<DeviceInfo> items){
        this.items = items;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 8;
                listener.sendMessage(msg);
            }
        }
    }



    public String getCalibration() {
        return calibration;
    }

    /**
     * Uses code 9, saved as a string.
     */
    public void setFirmwareVersion(String firmwareVersion){
        this.firmwareVersion = firmwareVersion;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 9;
                msg.obj = firmwareVersion;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(9, firmwareVersion);
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Unlike the other setters, this one notifies and saves under key 46 before assigning the
     * field. The new value travels in msg.obj as a Boolean, independent of when the field changes.
     */
    public void setMuted(boolean muted){
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 46;
                msg.obj = muted;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(46, muted);
        this.muted = muted;

    }

    public boolean isMuted(){
        return muted;
    }

    public List<VideoResolutionEnum> getVideoResolutionOptions() {
        return videoResolutionOptions;
    }

    public List<MovieCyclicRecEnum> getMovieCyclicRecOptions() {
        return movieCyclicRecOptions;
    }

    public List<PhotoResolutionEnum> getPhotoResolutionOptions() {
        return photoResolutionOptions;
    }

    public List<QualityEnum> getSecondaryQualityOptions() {
        return secondaryQualityOptions;
    }

    /**
     * Returns null for a null or empty list, otherwise one label per option in list order.
     */
    public String[] getVideoResolutionOptionNames() {
        String[] resolutionNames = null;
        if (videoResolutionOptions != null && videoResolutionOptions.size() != 0) {
            resolutionNames = new String[videoResolutionOptions.size()];
            for (int i = 0; i < videoResolutionOptions.size(); i++) {
                resolutionNames[i] = videoResolutionOptions.get(i).getLabel();
            }
        }
        return resolutionNames;
    }

    public List<TimelapseEnum> getTimelapseOptions() {
        return timelapseOptions;
    }

    /**
     * Follows the same rule: null when timelapseOptions is null or empty, otherwise the labels in
     * order.
     */
    public String[] getTimelapseOptionNames() {
        String[] timelineNames = null;
        if (timelapseOptions != null && timelapseOptions.size() != 0) {
            timelineNames = new String[timelapseOptions.size()];
            for (int i = 0; i < timelapseOptions.size(); i++) {
                timelineNames[i] = timelapseOptions.get(i).getLabel();
            }
        }
        return timelineNames;
    }

    /**
     * Follows the same rule: null for a missing or empty list, otherwise the labels in list order.
     */
    public String[] getMovieCyclicRecOptionNames() {
        String[] movieCyclicRecNames = null;
        if (movieCyclicRecOptions != null && movieCyclicRecOptions.size() != 0) {
            movieCyclicRecNames = new String[movieCyclicRecOptions.size()];
            for (int i = 0; i < movieCyclicRecOptions.size(); i++) {
                movieCyclicRecNames[i] = movieCyclicRecOptions.get(i).getLabel();
            }
        }
        return movieCyclicRecNames;
    }


    /**
     * Returns labels parallel to getPhotoResolutionOptions, so index i of the array names element
     * i of the list.
     */
    public String[] getPhotoResolutionOptionNames() {
        String[] photoReslutionNames = null;
        if (photoResolutionOptions != null && photoResolutionOptions.size() != 0) {
            photoReslutionNames = new String[photoResolutionOptions.size()];
            for (int i = 0; i < photoResolutionOptions.size(); i++) {
                photoReslutionNames[i] = photoResolutionOptions.get(i).getLabel();
            }
        }
        return photoReslutionNames;
    }

    /**
     * Returns null for a missing or empty secondaryQualityOptions, otherwise the labels in list
     * order.
     */
    public String[] getSecondaryQualityOptionNames() {
        String[] secondaryQualityNames = null;
        if (secondaryQualityOptions != null && secondaryQualityOptions.size() != 0) {
            secondaryQualityNames = new String[secondaryQualityOptions.size()];
            for (int i = 0; i < secondaryQualityOptions.size(); i++) {
                secondaryQualityNames[i] = secondaryQualityOptions.get(i).getLabel();
            }
        }
        return secondaryQualityNames;
    }

    public List<ExposureEnum>  getExposureOptions() {
        return exposureOptions;
    }

    /**
     * Returns labels parallel to exposureOptions, or null when there are none.
     */
    public String[] getExposureOptionNames() {
        String[] exposureNames = null;
        if (exposureOptions != null && exposureOptions.size() != 0) {
            exposureNames = new String[exposureOptions.size()];
            for (int i = 0; i < exposureOptions.size(); i++) {
                exposureNames[i] = exposureOptions.get(i).getLabel();
            }
        }
        return exposureNames;
    }

    public List<IsoEnum> getIsoOptions() {
        return isoOptions;
    }

    /**
     * Walks isoOptions, returning null when it is null or empty and otherwise one label per
     * option.
     */
    public String[] getIsoOptionNames() {
        String[] secondaryQualityNames = null;
        if (isoOptions != null && isoOptions.size() != 0) {
            secondaryQualityNames = new String[isoOptions.size()];
            for (int i = 0; i < isoOptions.size(); i++) {
                secondaryQualityNames[i] = isoOptions.get(i).getLabel();
            }
        }
        return secondaryQualityNames;
    }

    public List<WBEnum> getWbOptions() {
        return wbOptions;
    }

    /**
     * Walks wbOptions the same way, with index positions matching getWbOptions.
     */
    public String[] getWbOptionNames() {
        String[] resolutionNames = null;
        if (wbOptions != null && wbOptions.size() != 0) {
            resolutionNames = new String[wbOptions.size()];
            for (int i = 0; i < wbOptions.size(); i++) {
                resolutionNames[i] = wbOptions.get(i).getLabel();
            }
        }
        return resolutionNames;
    }

    public List<PowerOffEnum> getPowerOffOptions() {
        return powerOffOptions;
    }

    /**
     * Returns null for a missing or empty powerOffOptions, otherwise the labels in list order.
     */
    public String[] getPowerOffOptionNames() {
        String[] optionNames = null;
        if (powerOffOptions != null && powerOffOptions.size() != 0) {
            optionNames = new String[powerOffOptions.size()];
            for (int i = 0; i < powerOffOptions.size(); i++) {
                optionNames[i] = powerOffOptions.get(i).getLabel();
            }
        }
        return optionNames;
    }

    public List<FrequencyEnum> getFrequencyOptions() {
        return frequencyOptions;
    }

    /**
     * Returns labels parallel to frequencyOptions, or null when there are none.
     */
    public String[] getFrequencyOptionNames() {
        String[] optionNames = null;
        if (frequencyOptions != null && frequencyOptions.size() != 0) {
            optionNames = new String[frequencyOptions.size()];
            for (int i = 0; i < frequencyOptions.size(); i++) {
                optionNames[i] = frequencyOptions.get(i).getLabel();
            }
        }
        return optionNames;
    }

    public WifiFreqEnum getWifiFreq(){return wifiFreq;}

    public List<WifiFreqEnum> getWifiFreqOptions() {
        return wifiFreqOptions;
    }

    /**
     * Returns labels parallel to wifiFreqOptions, or null when the list is null or empty.
     */
    public String[] getWifiFreqOptionNames() {
        String[] optionNames = null;
        if (wifiFreqOptions != null && wifiFreqOptions.size() != 0) {
            optionNames = new String[wifiFreqOptions.size()];
            for (int i = 0; i < wifiFreqOptions.size(); i++) {
                optionNames[i] = wifiFreqOptions.get(i).getLabel();
            }
        }
        return optionNames;
    }

    /**
     * Reads store key 44 directly rather than any field. The result reflects the last
     * setTouchShutterEnabled call even across resetInstance().
     */
    public boolean isTouchShutterEnabled() {
        return CameraInfoStore.getInstance(CameraDispatcher.getContext()).getBoolean(44);
    }

    public CountryChannelEnum getCountryChannel(){return countryChannel;}

    /**
     * Uses code 22, with the raw int saved through saveInt rather than an ordinal.
     */
    public void setBitrate(int bitrate){
        this.bitrate = bitrate;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 22;
                msg.obj = bitrate;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(22, bitrate);
    }

    /**
     * Uses code 11, with a boxed Long in msg.obj and saveLong for storage, matching setFreeSpace's
     * handling of long values.
     */
    public void  setRecordTime(long recordTime){
        this.recordTime = recordTime;
        for (Handler listener : listeners) {
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 11;
                msg.obj = recordTime;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveLong(11, recordTime);
    }

    /**
     * ArrayList.remove(Object) drops only the first entry equal to the argument, so a Handler
     * added twice still gets one Message per change after a single removal. Removing a Handler
     * that is not present does nothing.
     */
    public void removeListener (Handler listener){
        listeners.remove(listener);
    }

    /**
     * Uses code 34, kept separate from photo quality's code 33.
     */
    public void setVideoQuality(QualityEnum videoQuality){
        this.videoQuality = videoQuality;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 34;
                msg.obj = videoQuality;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(34, videoQuality.ordinal());
    }

    /**
     * Uses code 17, saving the ordinal independently of the primary resolution's key 15.
     */
    public void setSecondVideoResolution(VideoResolutionEnum secondVideoResolution){
        this.secondVideoResolution = secondVideoResolution;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 17;
                msg.obj = secondVideoResolution;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveInt(17, secondVideoResolution.ordinal());
    }

    /**
     * Uses code 5, saved as a string. refreshModel later re-sends this same field.
     */
    public void setModel(String model){
        this.model = model;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 5;
                msg.obj = model;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(5, model);
    }

    /**
     * Keeps the reference without notifying. getQualityOptionNames reads it on each call.
     */
    public void setQualityOptions(List<QualityEnum> qualityOptions){
        this.qualityOptions = qualityOptions;
    }

    /**
     * Uses code 18, saved as a boolean.
     */
    public void setMicEnabled(boolean micEnabled){
        this.micEnabled = micEnabled;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 18;
                msg.obj = micEnabled;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(18, micEnabled);
    }

    /**
     * Posts code 39 but writes nothing to the store, so the rate is lost on resetInstance.
     */
    public void setRate(int rate){
        this.rate = rate;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 39;
                msg.obj = rate;
                listener.sendMessage(msg);
            }
        }
    }

    /**
     * Re-announces the current model field under code 49 without changing any field or the store.
     * The obj is whatever setModel last stored, which can be null.
     */
    public void refreshModel(String modelName){
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 49;
                msg.obj = model;
                listener.sendMessage(msg);
            }
        }
    }

    /**
     * Stores the reference only. getVideoResolutionOptionNames derives its labels from it on
     * demand.
     */
    public void setVideoResolutionOptions(List<VideoResolutionEnum> videoResolutionOptions){
        this.videoResolutionOptions = videoResolutionOptions;
    }

    /**
     * Uses code 19, saved as a boolean.
     */
    public void setBeepEnabled(boolean beepEnabled){
        this.beepEnabled = beepEnabled;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 19;
                msg.obj = beepEnabled;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(19, beepEnabled);
    }

    /**
     * Posts code 40 with the field's value, which equals the argument after assignment. Nothing is
     * persisted.
     */
    public void setFrameRate(int rate){
        this.frameRate = rate;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 40;
                msg.obj = frameRate;
                listener.sendMessage(msg);
            }
        }
    }

    /**
     * Uses code 6 and is read back through getSerial.
     */
    public void setSerialNumber(String serialNumber){
        this.serial= serialNumber;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 6;
                msg.obj = serialNumber;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(6, serialNumber);
    }

    /**
     * Stores the reference only, with no message or store write.
     */
    public void setTimelapseOptions(List<TimelapseEnum> timelapseOptions){
        this.timelapseOptions = timelapseOptions;
    }

    /**
     * Uses code 20, saved as a boolean.
     */
    public void setLooping(boolean looping){
        this.looping = looping;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 20;
                msg.obj = looping;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(20, looping);
    }


    public long getFreeSpace() {
        return freeSpace;
    }

    /**
     * Uses code 7, saved as a string.
     */
    public void setCapturedFilePath(String capturedFilePath){
        this.capturedFilePath = capturedFilePath;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 7;
                msg.obj = capturedFilePath;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(7, capturedFilePath);
    }

    /**
     * Stores the reference only.
     */
    public void setMovieCyclicRecOptions(List<MovieCyclicRecEnum> movieCyclicRecOptions){
        this.movieCyclicRecOptions = movieCyclicRecOptions;
    }

    /**
     * Uses code 23. isStarted returns this field, not the stored copy.
     */
    public void setStarted(boolean started){
        this.started = started;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 23;
                msg.obj = started;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(23, started);
    }

    /**
     * Stores the reference only.
     */
    public void setPhotoResolutionOptions(List<PhotoResolutionEnum> photoResolutionOptions ){
        this.photoResolutionOptions = photoResolutionOptions;
    }

    /**
     * Uses code 24, saved as a boolean.
     */
    public void setPaused(boolean paused){
        this.paused = paused;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 24;
                msg.obj = paused;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(24, paused);
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Uses code 48, saved as a string.
     */
    public void setBuildVersion(String buildVersion){
        this.buildVersion = buildVersion;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 48;
                msg.obj = buildVersion;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(48, buildVersion);
    }

    /**
     * Stores the reference only, read by getSecondaryQualityOptionNames.
     */
    public void setSecondaryQualityOptions(List<QualityEnum> secondaryQualityOptions){
        this.secondaryQualityOptions = secondaryQualityOptions;
    }

    /**
     * Uses code 42. The field starts false until this is called.
     */
    public void setHidden(boolean hidden){
        this.hidden = hidden;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 42;
                msg.obj = hidden;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(42, hidden);
    }

    public String getModel(){
        return this.model;
    }

    /**
     * Uses code 12, saved as a string.
     */
    public void setSdPath(String sdPath){
        this.sdPath = sdPath;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 12;
                msg.obj = sdPath;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(12, sdPath);
    }

    /**
     * Stores the reference only.
     */
    public void setExposureOptions(List<ExposureEnum> exposureOptions){
        this.exposureOptions = exposureOptions;
    }

    /**
     * Uses code 32, saved as a boolean.
     */
    public void setStabilized(boolean stabilized){
        this.stabilized = stabilized;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 32;
                msg.obj = stabilized;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(32, stabilized);
    }

    public String getSerial(){
        return this.serial;
    }

    /**
     * Uses code 14, saved as a string.
     */
    public void setMachineId(String machineId){
        this.machineId = machineId;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 14;
                msg.obj = machineId;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(14, machineId);
    }

    /**
     * Stores the reference only.
     */
    public void setIsoOptions(List<IsoEnum> isoOptions){
        this.isoOptions = isoOptions;
    }

    /**
     * Uses code 36. isConnected reads the field, so a new instance after resetInstance reports
     * false regardless of what the store holds.
     */
    public void setConnected(boolean connected){
        this.connected = connected;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 36;
                msg.obj = connected;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(36, connected);
    }

    public String getCapturedFilePath() {
        return capturedFilePath;
    }

    /**
     * Only assigns the field, with no message and no store write.
     */
    public void setCameraClock(String cameraClock){
        this.cameraClock = cameraClock;
    }

    /**
     * Stores the reference only.
     */
    public void setWbOptions(List<WBEnum> wbOptions){
        this.wbOptions = wbOptions;
    }

    /**
     * Uses code 41, saved as a boolean.
     */
    public void setLocked(boolean locked){
        this.locked = locked;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 41;
                msg.obj = locked;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(41, locked);
    }

    public List<DeviceInfo> getItems(){
        return this.items;
    }

    /**
     * Uses code 37, saved as a string.
     */
    public void setDisplayText(String displayText){
        this.displayText = displayText;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 37;
                msg.obj = displayText;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(37, displayText);
    }

    /**
     * Stores the reference only.
     */
    public void setPowerOffOptions(List<PowerOffEnum> powerOffOptions){
        this.powerOffOptions = powerOffOptions;
    }

    /**
     * Only writes store key 44. No listener is told, and isTouchShutterEnabled() reads the same key back.
     */
    public void setTouchShutterEnabled(boolean enabled){
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveBoolean(44, enabled);
    }

    /**
     * Uses code 38, saved as a string.
     */
    public void setVersionText(String versionText){
        this.versionText = versionText;
        for(Handler listener:listeners){
            if (listener != null) {
                Message msg = listener.obtainMessage();
                msg.what = 38;
                msg.obj = versionText;
                listener.sendMessage(msg);
            }
        }
        CameraInfoStore.getInstance(CameraDispatcher.getContext()).saveString(38, versionText);
    }

    /**
     * Stores the reference only.
     */
    public void setFrequencyOptions(List<FrequencyEnum> frequencyOptions){
        this.frequencyOptions = frequencyOptions;
    }

    public String getBuildVersion(){
        return this.buildVersion;
    }

    /**
     * Stores the reference only.
     */
    public void setWifiFreqOptions(List<WifiFreqEnum> wifiFreqOptions){
        this.wifiFreqOptions = wifiFreqOptions;
    }

    public BatteryStateEnum getBatteryState(){
        return this.batteryState;
    }

    public BatteryInfo getBatteryInfo(){return this.batteryInfo; }

    public long getRecordTime(){return this.recordTime;}

    public String getSdPath(){return this.sdPath;}

    public SdcardStateEnum getSdcardState(){return this.sdcardState;}

    public String getMachineId(){return this.machineId;}

    public VideoResolutionEnum getVideoResolution(){return this.videoResolution;}

    public PhotoResolutionEnum getPhotoResolution(){return this.photoResolution;}

    public VideoResolutionEnum getSecondVideoResolution(){return this.secondVideoResolution;}

    public String getCameraClock(){return this.cameraClock;}

    public boolean isMicEnabled(){return this.micEnabled;}

    public boolean isBeepEnabled(){return beepEnabled;}

    public boolean isLooping(){return looping;}

    /**
     * Reads key 1 with PIC's ordinal as the default, so it returns PIC before any setCaptureMode.
     * The stored int indexes values() directly, so a number outside 0 to 3 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public CaptureMode getCaptureMode(){
        int i = CameraInfoStore.getInstance(CameraDispatcher.getContext()).getIntOrDefault(1,CaptureMode.PIC.ordinal());
        DTLog.logInfo("jdoe","getNowRecordMode :" + i);
        return CaptureMode.values()[i];
    }
}
