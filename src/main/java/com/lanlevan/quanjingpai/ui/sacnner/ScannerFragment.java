/*
 * Runs a QR scanner screen that reads codes from the live camera preview or from a picked gallery
 * image. For the camera, surfaceCreated checks the camera permission, DecodeHandler starts the
 * camera, and onCameraOpened maps the on-screen viewfinder into a crop rectangle in camera pixels.
 * For a gallery image, the file path goes to a background HandlerThread, ZXing decodes it there,
 * and the text is posted back to the main thread. Both paths end in onScanResult, which checks the
 * network and hands the text to URLResolve. On success, resolveCallback returns the PlaySourceInfo
 * to the host activity and stores the link; any failure sends a delayed message to the decode
 * handler after two seconds.
 */
package com.lanlevan.quanjingpai.ui.sacnner;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.module.app.ActivityBase;
import com.lanlevan.module.libs.DisplayUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.panoplayer.URLResolve;
import com.lanlevan.module.panoplayer.UriUtils;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ProgressFragment;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.quanjingpai.ui.sacnner.link.LinkRecord;
import com.lanlevan.quanjingpai.ui.sacnner.link.LinkStore;
import com.lanlevan.scanner.DecodeHandler;
import com.lanlevan.scanner.ScannerCallback;
import com.lanlevan.scanner.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zbar.lib.camera.CameraManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 扫码组件
 */
public class ScannerFragment extends ProgressFragment implements SurfaceHolder.Callback, ScannerCallback {
    /**
     * The log tag is taken from ActivityCapture's simple name, not from this fragment's name.
     */
    private static final String TAG = ActivityCapture.class.getSimpleName();

    /**
     * 去往设置页
     */
    private static final int REQUEST_CODE_SETTINGS_CAMERA = 112;

    /**
     * 权限请求  CameraPermission
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 12;

    /**
     * 选择图片
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1002;
    /**
     * 授权
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1003;

    /**
     * Camera权限
     */
    private static final int PERMISSION_TYPE_CAMERA = 1;
    private static final int PERMISSION_TYPE_OTHER = 2;

    /**
     * 二维码验证一栈振动时长
     */
    private static final long VIBRATE_DURATION_MS = 200L;

    /**
     * 二维码内容
     */
    private String scannedText;

    /**
     * 振动默认开
     */
    private boolean vibrateEnabled = true;

    /**
     * Bound in initViews by looking them up in the host activity's view hierarchy, so they stay
     * null until initViews has run.
     */
    ViewfinderView viewfinderView;
    TextView tipText;
    SurfaceView surfaceView;

    /**
     * 控制解码线程与摄像头硬件打交道
     */
    private DecodeHandler captureHandler;
    /**
     * Background thread for decoding gallery images; scanHandler is bound to its looper and
     * dispatches to scanCallback, so file decoding never runs on the main thread.
     */
    private HandlerThread scanThread;
    private Handler scanHandler;

    /**
     * 判断保存缩略图
     */
    private boolean saveThumbnail = false;

    /**
     * 二维码Rect
     */
    private int frameLeft = 0;
    /**
     * Together with frameLeft, these hold the crop rectangle in camera-resolution pixels;
     * onCameraOpened writes them and the decode side reads them through the ScannerCallback
     * getters.
     */
    private int frameTop = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    @Override
    public int getCropLeft() {
        return frameLeft;
    }

    @Override
    public void setCropLeft(int cropLeft) {
        this.frameLeft = cropLeft;
    }

    @Override
    public int getCropTop() {
        return frameTop;
    }

    @Override
    public void setCropTop(int cropTop) {
        this.frameTop = cropTop;
    }

    @Override
    public int getCropWidth() {
        return frameWidth;
    }

    @Override
    public void setCropWidth(int cropWidth) {
        this.frameWidth = cropWidth;
    }

    @Override
    public int getCropHeight() {
        return frameHeight;
    }

    @Override
    public void setCropHeight(int cropHeight) {
        this.frameHeight = cropHeight;
    }

    /**
     * onCameraOpened always sets the thumbnail flag to false.
     */
    @Override
    public boolean isSaveThumbnail() {
        return saveThumbnail;
    }

    @Override
    public void setSaveThumbnail(boolean isSave) {
        this.saveThumbnail = isSave;
    }

    @Override
    public Handler getHandler() {
        // Returns the DecodeHandler, which stays null until initViews creates it.
        return captureHandler;
    }

    @Override
    public void onScanResult(String text) {
        // The vibration fires before any check, so a failed or empty decode still vibrates.
        vibrate();

        // An empty string is what decodeQrFromFile returns when no code is found. Progress is
        // hidden here because the gallery path showed it before decoding.
        if (TextUtils.isEmpty(text)) {
            hideProgress();
            toast(R.string.infoQRIdentifyFailed);
            scheduleRestart();
            return;
        }

        // Stops before the network lookup when there is no connection, then asks the decode
        // handler to resume after the delay.
        if(NetUtil.EnumNetworkState.NO_NET.equals(NetUtil.getNetworkState())) {
            toast(R.string.infoNetworkIsError,true);
            hideProgress();
            scheduleRestart();
            return;
        }

        // The raw text is kept so resolveCallback can save it as a link record after resolution
        // succeeds.
        scannedText = text;
        // 检测 后台分析二维码
        URLResolve.getScannerResult(false, getContext(), text, resolveCallback);
    }

    /**
     * Handler 回调
     */
    private Handler mainHandler = new Handler();
    /**
     * Runs on scanThread. Message what 1 carries an image path; the decoded text, or an empty
     * string, is posted to mainHandler as what 2. Because decodeQrFromFile never returns null, the
     * what 2 message always has a non-null obj.
     */
    private Handler.Callback scanCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                String result = decodeQrFromFile((String) msg.obj);
                Message scaned = new Message();
                scaned.what = 2;
                scaned.obj = result;
                mainHandler.sendMessage(scaned);
            }
            return false;
        }
    };
    private Handler.Callback resultCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A background decode can finish after the fragment is detached; the isAdded check
            // drops the result in that case.
            if (msg.what == 2 && msg.obj != null && isAdded()) {
                onScanResult((String) msg.obj);
            }
            return false;
        }
    };

    /**
     * Receives the outcome of URLResolve.getScannerResult. Every failure branch calls
     * scheduleRestart so scanning resumes after two seconds.
     */
    private URLResolve.ScannerCallback resolveCallback = new URLResolve.ScannerCallback() {
        @Override
        public void scannerSuccess(PlaySourceInfo playSourceInfo) {
            if (!checkActivityExists()){
                return;
            }
            // A second connectivity check runs at result time. If isOtherWifiOrMobile is false,
            // the result is discarded and scanning resumes.
            if (!NetUtil.isOtherWifiOrMobile()) {
                toast(R.string.infoNoNetwork);
                hideProgress();
                scheduleRestart();
            } else{
                hideProgress();
                if (playSourceInfo != null) {
                    ActivityBase activity=getActivityWithTitleBar();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("data", playSourceInfo);

                    // The caller receives the PlaySourceInfo under the "data" extra with
                    // RESULT_OK, and the host activity is finished.
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();

                    // The link record is saved after finish is requested, with newlines removed:
                    // "abc\ndef" is stored as "abcdef".
                    if (!TextUtils.isEmpty(scannedText)) {
                        // 存储记录
                        final LinkRecord record = new LinkRecord();
                        record.setLink(scannedText.replace("\n", ""));
                        record.setTimestamp(System.currentTimeMillis());
                        LinkStore.insert(record);
                    }
                } else {
                    toast(R.string.infoIdentifyFailed);
                    scheduleRestart();
                }
            }
        }

        /**
         * 扫描中调用
         * @param msg
         * @see URLResolve
         */
        @Override
        public void scannerProgress(String msg) {
            // The message text is ignored; this only shows the progress indicator while resolution
            // runs.
            showProgress();
        }

        /**
         * 搜索错误时调用
         * @param msg
         * @see URLResolve
         */
        @Override
        public void scannerError(String msg) {

            // 提示错误
            toast(msg);
            // 隐藏progress dialog
            hideProgress();

            scheduleRestart();
        }
    };

    /**
     * 开启Camera回调
     */
    @Override
    public void onCameraOpened() {

        // The camera callback can arrive after the fragment has been detached, so layout and
        // context lookups are skipped then.
        if (getActivity() == null || !isAdded())
            return;

        // The camera resolution is landscape while the screen is portrait, so camera height scales
        // horizontal screen values and camera width scales vertical ones. Example: camera
        // 1920x1080, screen 720x1280, viewfinder left 100, top 300, size 500x500 gives left
        // 100*1080/720=150, top 300*1920/1280=450, and crop 750x750. Integer division truncates.
        final Point cameraSize = CameraManager.get().getCameraResolution();
        final int cheight = cameraSize.y;
        final int cwidth = cameraSize.x;
        final int fheight = viewfinderView.getWidth() + 40;
        final int fwidth = viewfinderView.getHeight() + 40;
        final Point screen = DisplayUtil.getScreenSize(getContext());
        final int fleft = viewfinderView.getLeft() * cheight / screen.x;
        final int ftop = viewfinderView.getTop() * cwidth / screen.y;
        final int cropWidth = viewfinderView.getWidth() * cheight / screen.x;
        final int cropHeight = viewfinderView.getHeight() * cwidth / screen.y;

        // 取景框在相机分辨率下的区域
        setCropLeft(fleft);
        setCropTop(ftop);
        setCropWidth(cropWidth);
        setCropHeight(cropHeight);
        // 是否截屏的标志位
        setSaveThumbnail(false);
        // 可是区域大小
        CameraManager.FRAME_MARGINTOP = ftop;
        // These are static fields on CameraManager shared by any scanner. FRAME_HEIGHT copies the
        // width, so the framing area is square.
        CameraManager.FRAME_WIDTH = cropWidth;
        CameraManager.FRAME_HEIGHT = CameraManager.FRAME_WIDTH;

        // 开启扫描动画
        viewfinderView.setDrawScanLight(true);

        Log.d(TAG, "onCameraOpened " + fleft + " - " + ftop + " - " + CameraManager.get().getFramingRect());
    }

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means layout parameters on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.fragment_scanner, null);
    }

    /**
     * Order matters here: CameraManager is initialised before DecodeHandler is created. The
     * surface callback is registered so the camera starts only once the preview surface exists.
     */
    @Override
    public void initViews() {
        // Init Camera
        CameraManager.init(getContext());

        getActivityWithTitleBar().getBackMemuItem().setImageResource(R.drawable.public_back_white);
        // Views are found through the activity, not the fragment's own view.
        surfaceView = ViewUtil.findViewById(getActivity(), R.id.capture_preview);
        viewfinderView = ViewUtil.findViewById(getActivity(), R.id.viewFinder);
        tipText = ViewUtil.findViewById(getActivity(), R.id.tv_tip);

        getActivityWithTitleBar().setImmerseStatusBarBackgroundColor(Color.parseColor("#333333"));
        getActivityWithTitleBar().getTitleMenuItem().setTextColor(Color.parseColor("#ffffff"));
        getActivityWithTitleBar().getRightMemuItem().setImageResource(R.drawable.mobile_album);
        getActivityWithTitleBar().getRightMemuItem().setVisibility(View.VISIBLE);

        toggleBottomLineVisible(false);
        getActivityWithTitleBar().setStatusBarDarkMode(false);

        surfaceView.getHolder().addCallback(this);

        // 发起扫码解析线程
        scanThread = new HandlerThread("subHandlerThread");
        // The thread must be started first; getLooper below blocks until its looper exists.
        scanThread.start();

        // Replaces the field-initialised handler with one created on this thread that dispatches
        // to resultCallback. Before this point, results posted to mainHandler would not reach
        // onScanResult.
        mainHandler = new Handler(resultCallback);
        scanHandler = new Handler(scanThread.getLooper(), scanCallback);
        // The fragment is passed as the ScannerCallback, giving the decode side the crop rectangle
        // and result callbacks.
        captureHandler = DecodeHandler.create(this, surfaceView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Camera permission granted starts scanning; a refusal shows the settings dialog.
        // Returning from settings is handled in onActivityResult under
        // REQUEST_CODE_SETTINGS_CAMERA.
        if (REQUEST_CODE_CAMERA_PERMISSION == requestCode) {
            if (isGranted(PERMISSION_TYPE_CAMERA)) {
                startScanning();
            } else {
                showRequestSetPermissionDialog(PERMISSION_TYPE_CAMERA);
            }
        } else if (REQUEST_CODE_STORAGE_PERMISSION == requestCode) {
            if (isGranted(DPermission.PERMISSION_STORAGE)) {
                openGallery();
            } else {
                showRequestSetPermissionDialog(DPermission.PERMISSION_STORAGE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.i(TAG, "onActivityResult()");

        // The picked image's content URI is turned into a file path so it can be read as a stream
        // on the scan thread. resultCode is not checked; a null intent is skipped.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null) {
            File faceFile = new File(UriUtils.getImageAbsolutePath(getContext(), data.getData()));

            if (faceFile.exists()) {
                toast(R.string.infoIdentifing);
                // 显示进度
                showProgress();

                // Decoding is handed to scanThread. The progress indicator stays visible until
                // onScanResult or the resolve callback hides it.
                Message scan = new Message();
                scan.what = 1;
                scan.obj = faceFile.getAbsolutePath();
                scanHandler.sendMessage(scan);
            } else {
                toast(R.string.infoFileNotExist);
            }
        } else if (requestCode == REQUEST_CODE_SETTINGS_CAMERA) {
            if (isGranted(PERMISSION_TYPE_CAMERA)) {
                startScanning();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");

        // Push-buffer surfaces were required for camera preview on old platform versions; newer
        // versions ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The camera starts only once a surface exists. Without permission, startScanning is
        // called later from onRequestPermissionsResult.
        if (isGranted(PERMISSION_TYPE_CAMERA)) {
            startScanning();
        } else {
            requestPermission(PERMISSION_TYPE_CAMERA, REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");

        // Stops the camera with the surface; surfaceCreated starts it again when the surface
        // returns.
        if (captureHandler != null) {
            captureHandler.stopCamera();
        }

        viewfinderView.setDrawScanLight(false);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();

        // Hides the progress indicator so it does not stay visible while the fragment is paused.
        hideProgress();
    }

    @Override
    public void onDestroy() {
        // quit discards any queued decode requests, but a decode already running finishes on that
        // thread.
        if (scanThread != null) {
            scanThread.quit();
        }
        super.onDestroy();
    }

    /**
     * 以资源流读取照片解析二维码内容 含有关闭资源流
     */
    private String decodeQrFromFile(String filePath) {
        // Decodes the whole image at full size into an ARGB int array for ZXing. A 4000x3000 photo
        // needs 12,000,000 ints, about 48 MB, which is why OutOfMemoryError is caught. ZXing
        // throws when no code is found; every failure falls through to return an empty string.
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                int size = bitmap.getWidth() * bitmap.getHeight();
                int[] intArray = new int[size];
                bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
                com.google.zxing.Reader reader = new MultiFormatReader();
                com.google.zxing.BinaryBitmap finalBitmap = new BinaryBitmap(new HybridBinarizer(source));
                Result result = reader.decode(finalBitmap);
                return result.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the bitmap recycled on every path, after the text has
            // already been extracted.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return "";
    }

    /**
     * 间隔2s重启zbar
     */
    private void scheduleRestart() {
        // Sends message what 1 to the decode handler after 2000 ms. It does nothing before
        // initViews has created the handler.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * 开启扫码
     */
    private void startScanning() {
        // Does nothing until initViews has created captureHandler.
        if (captureHandler != null) {
            captureHandler.startCamera();
        }
    }

    private void vibrate() {
        Vibrator vibrator;
        // Vibrates only while vibrateEnabled is true, which is its default here, for
        // VIBRATE_DURATION_MS milliseconds.
        if (vibrateEnabled) {
            vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    @Override
    protected boolean onRightMenuItemClicked(DTMenuItem menuItem) {
        // The right menu item shows the album icon set in initViews. Storage permission must be
        // granted before the gallery opens; otherwise the request result reopens this flow in
        // onRequestPermissionsResult.
        if (isGranted(DPermission.PERMISSION_STORAGE)) {
            openGallery();
        } else {
            requestPermission(DPermission.PERMISSION_STORAGE, REQUEST_CODE_STORAGE_PERMISSION);
        }
        return super.onRightMenuItemClicked(menuItem);
    }

    private void openGallery() {
        // Asks any app that returns content for an image; the choice arrives in onActivityResult
        // under REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }
}
