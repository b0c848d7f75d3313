/*
 * Adds camera fields to MediaInfo and turns the raw numeric camera id into a CameraId, and that
 * into a player device code. The fields are only read here, and MediaMetaJni's native methods
 * return instances of this class.
 */
package com.lanlevan.mediameta;

public class CameraMediaInfo extends MediaInfo {

    /**
     * 设备编号
     */
    protected String serialNumber;
    /**
     * Raw id that getCameraId() decodes; any value without a case there maps to UnKnow.
     */
    protected int _cameraId;
    protected String calibration;

    public CameraMediaInfo() {
    }

    /**
     * Looks up the raw number: 201 gives TwoFishEye, while 3, having no case, gives UnKnow.
     */
    public CameraId getCameraId() {
        CameraId cameraId = CameraId.UnKnow;
        switch (_cameraId) {
            case 1: {
                cameraId = CameraId.Sphere800;
                break;
            }
            case 2: {
                cameraId = CameraId.SphereS;
                break;
            }
            case 200: {
                cameraId = CameraId.OneFishEye;
                break;
            }
            case 201: {
                cameraId = CameraId.TwoFishEye;
                break;
            }
            case 202: {
                cameraId = CameraId.FourFishEye;
                break;
            }
            case 10: {
                cameraId = CameraId.Twin_01;
                break;
            }
            case 11: {
                cameraId = CameraId.Twin_02;
                break;
            }
            case 12: {
                cameraId = CameraId.Twin_03;
                break;
            }
            case 13: {
                cameraId = CameraId.Liveman_D1;
                break;
            }
            case 14: {
                cameraId = CameraId.Dragon;
                break;
            }
            case 15: {
                cameraId = CameraId.NIX;
                break;
            }
            case 100: {
                cameraId = CameraId.F4;
                break;
            }
            case 101: {
                cameraId = CameraId.F4_Pro;
                break;
            }

            default: {
                cameraId = CameraId.UnKnow;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Trims on each read and leaves the stored field unchanged; null is returned as null.
     */
    public String getCalibration() {
        return calibration == null ? null : calibration.trim();
    }

    public String getSerialNumber() {
        return serialNumber == null ? null : serialNumber.trim();
    }

    /**
     * 0：未知播放类型
     * 11：单镜头全景
     * 2002：TWIN特殊处理
     */
    public String getPlayerDevive() {
        // Groups camera models by how the player handles them: raw id 13 becomes Liveman_D1 and
        // then "2002". FourFishEye, F4, F4_Pro and UnKnow have no case and get "0".
        String device = "0";
        switch (getCameraId()) {
            case Sphere800:
            case SphereS:
            case OneFishEye: {
                device = "11";
                break;
            }
            case Liveman_D1:
            case NIX:
            case Dragon:
            case Twin_01:
            case Twin_02:
            case Twin_03:
            case TwoFishEye: {
                device = "2002";
                break;
            }

            default: {
                device = "0";
                break;
            }
        }
        return device;
    }

}
