/*
 * Holds camera-setting constants for two camera models, plus static state set by initialize. That
 * state is the Application, used to read label string arrays, and the selected CAMERA, which
 * defaults to SPHERE_S. PhotoSize and VideoRecordSize translate between a device value, its
 * position in a per-model value list, and the label at that position in a per-model resource
 * array. Both pick their array and their resource by the same camera test. Because of this, a
 * value's index and its label index must line up. initialize must run before any getLabels call,
 * since app stays null until then.
 */
package com.lanlevan.novatek.protocol;

import android.app.Application;

import com.lanlevan.novatek.R;

public class Protocol {

    /**
     * Null until initialize runs; getLabels, getLabelAt and getLabelForValue dereference it.
     */
    private static Application app;

    /**
     * If camera is passed as null, SPHERE_S.equals(null) is false, so both size classes fall back
     * to the Twin arrays and resources.
     */
    public static void initialize(Application app,CAMERA camera){
        Protocol.app = app;
        Protocol.camera = camera;
    }

    public enum CAMERA{
        SPHERE_S, TWIN_N
    }

    public enum NOVATEK_WIFI_FREQ {
        FREQ_2_4 , FREQ_5;
    }

    public static class SettingCodes {
        public static final int CODE_0 = 0,
                                CODE_1 = 1,
                                CODE_2 = 2,
                                CODE_3 = 3,
                                CODE_4 = 4,
                                CODE_5 = 5,
                                CODE_6 = 6;
    }

    public static class PhotoSize {
        public static final int VALUE_0 = 0,
                VALUE_1 = 1,
                VALUE_2 = 2,
                VALUE_3 = 3,
                VALUE_4 = 4,
                VALUE_5 = 5,
                VALUE_6 = 6,
                VALUE_7 = 7,
                VALUE_8 = 8;

        /**
         * Order matters: a value's position here is the index of its label in the matching string
         * array.
         */
        private static int[] SPHERE_VALUES = {VALUE_0,VALUE_1, VALUE_2, VALUE_3};

        private static int[] TWIN_VALUES = {VALUE_1, VALUE_2, VALUE_3};

        // the supported values depend on the configured camera model
        private static int[] selectValues(){
            return CAMERA.SPHERE_S.equals(camera) ? SPHERE_VALUES : TWIN_VALUES;
        }

        /**
         * Linear scan where the last match wins; a value not in the list returns 0, the first
         * entry's index. For example, on the Twin model value 3 gives index 2, while value 0 gives
         * index 0, which is the slot of VALUE_1.
         */
        public static int indexOfValue(int value){
            int[] values = selectValues();
            int index = VALUE_0;
            for(int i = 0 ; i < values.length ; i ++){
                if(values[i] == value){
                    index = i;
                }
            }
            return index;
        }

        public static int valueAt(int index){
            int[] values = selectValues();
            // An out-of-range index falls back to the first entry; for example, index 5 on the
            // Twin model returns values[0], which is 1.
            return values[index >= values.length || index < 0? 0 : index];
        }

        public static String[] getLabels(){
            return CAMERA.SPHERE_S.equals(camera) ?
                    app.getResources().getStringArray(R.array.camerasetting_photosize_array):
                    app.getResources().getStringArray(R.array.camerasetting_photosize_array_twinsN);
        }

        /**
         * Value to index to label; on the Sphere model, value 2 gives index 2 and then labels[2].
         */
        public static String getLabelForValue(int value){
            return getLabelAt(indexOfValue(value));
        }

        public static String getLabelAt(int index){
            String[] labels = getLabels();
            // Out-of-range indexes fall back to labels[0], which still throws if the resource
            // array is empty.
            return labels[index >= labels.length || index < 0? 0 : index];
        }
    }

    public enum NOVATEK_FREQUENCY{
        FR_50HZ,FR_60HZ;
    }
    public enum NOVATEK_SDCARD_STATE{
        CARD_REMOVED,CARD_INSERTED, CARD_LOCKED;
    }
    public enum NOVATEK_DEF_MODE {
        MODE_MOVIE, MODE_PHOTO;
    }
    public enum NOVATEK_PQ {
        PQ_HIGH, PQ_MID, PQ_LOW;
    }

    public enum NOVATEK_ISO {
        AUTO, ISO_100, ISO_200, ISO_400, ISO_800, ISO_1600, ISO_3200;
    }

    public enum NOVATEK_WB {
        AWB, WB_SUNNY, WB_CLOUDY, WB_TUNGSTEN_LAMP, WB_FLUORESCENT_LAMP
    }
    public enum POWEROFF_SETTING_S {
        POWER_OFF, POWER_1MIN, POWER_3MIN, POWER_5MIN;
    }

    public enum POWEROFF_SETTING {
        POWER_ON, POWER_3MIN, POWER_5MIN, POWER_10MIN, POWEROFF_SETTING_MAX;
    }

    public enum NOVATEK_GSENSOR {
        GSENSOR_OFF, GSENSOR_LOW, GSENSOR_MED, GSENSOR_HIGH, GSENSOR_ID_MAX;
    }
    public enum NOVATEK_CAMERA_LIGHT_MODE_CMD {
        MODE_MOVIE, MODE_PHOTO
    }

    public enum OPERATION_MODE {
        PREVIEW_START,RECORDING,PREVIEW_STOP,PLAYBACK,PHOTO;
    }

    public enum NOVATEK_MODE_CMD {
        NOVATEK_MODE_PHOTO, NOVATEK_MODE_MOVIE, NOVATEK_MODE_PLAYBACK, ENUM_DUMMY4WORD;
    }
    public enum NOVATEK_TIMELAPSE {
        MOIVE_TIMELAPSE_REC_OFF,
        MOIVE_TIMELAPSE_REC_1SEC,
        MOIVE_TIMELAPSE_REC_5SEC,
        MOIVE_TIMELAPSE_REC_10SEC,
        MOIVE_TIMELAPSE_REC_30SEC,
        MOIVE_TIMELAPSE_REC_1MIN,
        MOIVE_TIMELAPSE_REC_5MIN,
        MOIVE_TIMELAPSE_REC_10MIN,
        MOIVE_TIMELAPSE_REC_30MIN,
        MOIVE_TIMELAPSE_REC_1HOUR,
        MOIVE_TIMELAPSE_REC_2HOUR,
        MOIVE_TIMELAPSE_REC_3HOUR,
        MOIVE_TIMELAPSE_REC_1DAY;
    }

    public enum NOVATEK_EXPOSURE {
        EV_P20,EV_P16,EV_P13,EV_P10,EV_P06,EV_P03,EV_00,EV_N03,EV_N06,EV_N10,EV_N13,EV_N16,EV_N20,EV_SETTING_MAX;
    }
    public enum NOVATEK_MOVIE_CYCLICREC {
        MOVIE_CYCLICREC_OFF          ,
        MOVIE_CYCLICREC_3MIN         ,
        MOVIE_CYCLICREC_5MIN         ,
        MOVIE_CYCLICREC_10MIN        ,
        MOVIE_CYCLICREC_ID_MAX       ;
    }

    public static class VideoRecordSize {
        /**
         * The constants are not contiguous; there is no VALUE_3, and the Twin codes are 26, 13 and
         * 27.
         */
        public static final int VALUE_0 = 0,
                VALUE_1 = 1,
                VALUE_2 = 2,
                VALUE_4 = 4,
                VALUE_5 = 5,
                VALUE_6 = 6,
                VALUE_7 = 7,
                VALUE_8 = 8,
                VALUE_26 = 26,
                VALUE_13 = 13,
                VALUE_27 = 27;

        /**
         * On the Twin model, index order follows this literal order, not numeric order; for
         * example, value 13 maps to index 1.
         */
        private static int[] SPHERE_VALUES = {VALUE_1, VALUE_2, VALUE_4, VALUE_5, VALUE_8};

        private static int[] TWIN_VALUES = {VALUE_26, VALUE_13, VALUE_27};

        // the supported values depend on the configured camera model
        private static int[] selectValues(){
            return CAMERA.SPHERE_S.equals(camera) ? SPHERE_VALUES : TWIN_VALUES;
        }

        public static int indexOfValue(int value){
            int[] values = selectValues();
            // VALUE_0 serves only as the default index 0 when the value is not found.
            int index = VALUE_0;
            for(int i = 0 ; i < values.length ; i ++){
                if(values[i] == value){
                    index = i;
                }
            }
            return index;
        }

        public static int valueAt(int index){
            int[] values = selectValues();
            // Clamped like PhotoSize.valueAt; index -1 on the Sphere model returns 1.
            return values[index >= values.length || index < 0? 0 : index];
        }

        public static String[] getLabels(){
            return CAMERA.SPHERE_S.equals(camera) ?
                    app.getResources().getStringArray(R.array.camerasetting_videoRecordsize_array) :
                    app.getResources().getStringArray(R.array.camerasetting_videoRecordsize_array_twinsN);
        }

        public static String getLabelForValue(int value){
            return getLabelAt(indexOfValue(value));
        }

        public static String getLabelAt(int index){
            String[] labels = getLabels();
            return labels[index >= labels.length || index < 0? 0 : index];
        }
    }

    public enum NOVATEK_CAPTURE_DELAY_TIME {
        CAPTURE_DELAY_OFF,CAPTURE_DELAY_3MIN,CAPTURE_DELAY_5MIN,CAPTURE_DELAY_10MIN;
    }

    public enum TVFORMAT_SETTING{
        TV_MODE_NTSC ,TV_MODE_PAL;
    }

    /**
     * Both size classes use this default until initialize replaces it, so they read the Sphere
     * arrays before setup.
     */
    private static CAMERA camera = CAMERA.SPHERE_S;


}
