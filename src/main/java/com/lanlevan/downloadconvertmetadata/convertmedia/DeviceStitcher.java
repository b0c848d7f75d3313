/*
 * Starts a panoramic video stitch with ReVideoStitch. It builds a StitchParam from the caller's
 * paths, output size and device kind. For the two-fisheye kind it first needs a calibration string
 * starting with "6_", read from the source file by ConvertMedia.getFmtAndInf. Without one it
 * reports STITCH_PARAM_ERROR and stops. Progress and state events are relayed through a wrapper
 * that reads the listener field at each event, so a null listener drops them. stopStitch acts on
 * the stitcher made by the most recent stitch call.
 */
package com.lanlevan.downloadconvertmetadata.convertmedia;

import android.content.Context;
import android.util.Log;

import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.remux.RetCode;
import com.lanlevan.remux.StitchParam;
import com.lanlevan.spatialmedia.ConvertMedia;

public class DeviceStitcher {
    private final String tag = DeviceStitcher.class.getSimpleName();
    private Context context;

    /**
     * A new instance is made on every stitch call; it stays null until the first call, which
     * stopStitch checks for.
     */
    private ReVideoStitch stitcher;
    private IVideoStitchListener listener = null;

    public DeviceStitcher(Context context) {
        this.context = context;
    }

    public void setListener(IVideoStitchListener listener) {
        this.listener = listener;
    }

    public void stitch(String path, String savePath, int panoWidth, int panoHeight, DeviceId deviceId){
        stitcher = new ReVideoStitch();
        StitchParam param = new StitchParam();
        param.path = path;
        param.savePath = savePath;
        param.panoHeight = panoHeight;
        param.panoWidth = panoWidth;
        param.deviceId = deviceId;
        // set gopsize
        param.gopSize = 1;

        // twins device
        if (deviceId == DeviceId.TWO_FISHEYE) {
            String calibration = null;
            Log.i(tag, "Twins device");
            // Output buffers that getFmtAndInf fills; bytes it does not write stay zero.
            byte[] format = new byte[1024];
            byte[] info = new byte[512];

            Log.i(tag, "getFmtAndInf start");
            ConvertMedia.getFmtAndInf(path, format, info);
            Log.i(tag, "getFmtAndInf end");

            // Decoding the whole buffer keeps the trailing zero bytes, which trim removes below,
            // since trim strips every char at or below a space.
            String formatString = new String(format);
            String infoString = new String(info);
            Log.i(tag, "fmtString :" + formatString.trim() + "infString:" + infoString.trim());
            // The format string wins over the info string. The prefix is tested before trimming,
            // so a value with leading blanks or zeros is not accepted.
            if (formatString != null && formatString.startsWith("6_")) {
                calibration = formatString.trim();
            }
            else if (infoString != null && infoString.startsWith("6_")) {
                calibration = infoString.trim();
            } else {
                // The error is reported at once and the method returns before startStitchVideo, so
                // no stitch starts.
                if (listener != null) listener.onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
                return;
            }
            Log.i(tag, "calibration is " + calibration);
            param.calibration = calibration;
        } else if (deviceId == DeviceId.ONE_FISHEYE) {
            Log.i(tag, "Sphere device");
            // Single-fisheye and all other kinds pass an empty calibration and skip the file
            // probe.
            param.calibration = "";
        } else {
            Log.i(tag, "Four device");
            param.calibration = "";
        }

        stitcher.setListener(new IVideoStitchListener() {
            @Override
            public void onVideoStitchProgressChanged(int progress) {
                if (listener != null) {
                    listener.onVideoStitchProgressChanged(progress);
                }
            }

            @Override
            public void onVideoStitchStateChanged(RetCode retCode) {
                if (listener != null) {
                    Log.i(tag, "onVideoStitchStateChanged ----- :" + retCode.name());
                    listener.onVideoStitchStateChanged(retCode);
                }
            }
        });

        // Called only after the relay is attached, so the first events already reach the outer
        // listener.
        stitcher.startStitchVideo(param);
    }

    /**
     * Does nothing if stitch was never called.
     */
    public void stopStitch(){
        if (stitcher==null){
            return;
        }

        stitcher.stopStitchVideo();
    }



}
