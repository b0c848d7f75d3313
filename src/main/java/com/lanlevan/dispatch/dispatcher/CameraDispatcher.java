/*
 * Chooses a camera controller from the phone's current Wi-Fi network and forwards camera
 * operations to it as deferred requests. setContext stores a static Context and sets up the
 * storage root; createImpl passes that Context to each controller, so setContext has to run before
 * start. start looks up the camera by SSID, turns its model code into a CameraTypeEnum and builds
 * a controller for the two types that have one. It then asks NetControl for the Wi-Fi network and,
 * once connected, submits a dispatch request whose outcome goes to the DispatchCallback. Almost
 * every other public method wraps one controller call in a RequestBuilder. The impl field is read
 * only when that request runs, so start must have produced a controller first. closeSession and
 * disconnect replace the single-thread executor, queue finish or stop on the new one, and unbind
 * Wi-Fi right away.
 */
package com.lanlevan.dispatch.dispatcher;

import android.content.Context;
import android.os.Handler;

import com.lanlevan.dispatch.camera.BaseCamera;
import com.lanlevan.dispatch.camera.CameraRegistry;
import com.lanlevan.dispatch.camera.F4PlusCamera;
import com.lanlevan.dispatch.camera.RicohThetaSCamera;
import com.lanlevan.dispatch.camera.Sphere800Camera;
import com.lanlevan.dispatch.camera.SphereSCamera;
import com.lanlevan.dispatch.camera.Twin360NCamera;
import com.lanlevan.dispatch.dispatcher.controller.CameraController;
import com.lanlevan.dispatch.dispatcher.entity.CameraTypeEnum;
import com.lanlevan.dispatch.dispatcher.entity.CountryChannelEnum;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.dispatch.dispatcher.entity.ExposureEnum;
import com.lanlevan.dispatch.dispatcher.entity.FrequencyEnum;
import com.lanlevan.dispatch.dispatcher.entity.GsensorEnum;
import com.lanlevan.dispatch.dispatcher.entity.IsoEnum;
import com.lanlevan.dispatch.dispatcher.entity.MovieCyclicRecEnum;
import com.lanlevan.dispatch.dispatcher.entity.PhotoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.PowerOffEnum;
import com.lanlevan.dispatch.dispatcher.entity.QualityEnum;
import com.lanlevan.dispatch.dispatcher.entity.TimelapseEnum;
import com.lanlevan.dispatch.dispatcher.entity.VideoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.WBEnum;
import com.lanlevan.dispatch.dispatcher.entity.WifiFreqEnum;
import com.lanlevan.dispatch.dispatcher.f4plus.F4PlusDispatcher;
import com.lanlevan.dispatch.dispatcher.ambarella.AmbaCameraDispatcher;
import com.lanlevan.dispatch.libs.StoragePaths;
import com.lanlevan.dispatch.network.NetControl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraDispatcher {
    private final String tag = CameraDispatcher.class.getSimpleName();

    /**
     * Created lazily in getInstance; the methods that return instance give callers this same
     * object for chaining.
     */
    private static CameraDispatcher instance;
    /**
     * Static and shared by every caller, and null until setContext runs; createImpl hands it to
     * each new controller.
     */
    private static Context context = null;

    /**
     * Single-thread executor, so submitted tasks run one at a time in submit order; getExecutor
     * creates it lazily and resetExecutor replaces it.
     */
    private ExecutorService executor;
    /**
     * The controller built by the latest start(). It is null before start and when the camera type
     * has no controller. Every request callback below reads it at run time, not when the builder
     * is created.
     */
    private CameraController impl;
    /**
     * Camera found by SSID in start(); it is null when no registry entry matches, and then the
     * path getters that check it return null.
     */
    private BaseCamera cameraDevice;
    /**
     * Null until start() runs; DispatchMachine_None when no camera or no known model code matched.
     */
    private CameraTypeEnum cameraType;

    private void resetExecutor() {
        // shutdown() stops the old executor from taking new tasks but lets tasks already queued
        // there finish. The replacement executor therefore does not wait for them, and old and new
        // tasks can overlap.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Only start() calls this, and only after checking impl is non-null; it returns this so start
     * could chain on it.
     */
    private CameraDispatcher initImpl() {
        impl.reset();
        return this;
    }

    private CameraController createImpl(CameraTypeEnum type) {
        CameraController impl = null;
        // Only TwinA and F4Plus get a controller. Every other type, including Sphere800, Thetas,
        // Outs and None, falls to default and yields null, which start() reports as error 3014.
        switch (type) {
            case DispatchMachine_TwinA: {
                impl = new AmbaCameraDispatcher(context);
                break;
            }
            case DispatchMachine_F4Plus: {
                impl = new F4PlusDispatcher(context);
                break;
            }
            default:
                break;
        }
        return impl;
    }

    public static CameraDispatcher getInstance() {
        // Double-checked locking: the first null test skips the lock once the instance exists, and
        // the second one inside the lock stops two racing threads from each creating an instance.
        if (null == instance) {
            synchronized (CameraDispatcher.class) {
                if (instance == null) {
                    instance = new CameraDispatcher();
                }
            }
        }
        return instance;
    }

    // Maps the camera's model code to its camera type.
    private CameraTypeEnum toCameraType(BaseCamera device) {
        // Checks run in order and the first matching model code wins; a null device or an
        // unmatched code gives DispatchMachine_None. For example, a device whose getModelCode()
        // equals F4PlusCamera.MODEL_CODE passes six failed comparisons and returns
        // DispatchMachine_F4Plus. Two of the codes come from BaseCamera constants rather than from
        // a camera subclass.
        return device == null ? CameraTypeEnum.DispatchMachine_None :
                device.getModelCode() == Sphere800Camera.MODEL_CODE ? CameraTypeEnum.DispatchMachine_Sphere800 :
                        device.getModelCode() == SphereSCamera.MODEL_CODE ? CameraTypeEnum.DispatchMachine_SphereS :
                                device.getModelCode() == BaseCamera.MODEL_CODE_8 ? CameraTypeEnum.DispatchMachine_TwinA :
                                        device.getModelCode() == Twin360NCamera.MODEL_CODE ? CameraTypeEnum.DispatchMachine_TwinN :
                                                device.getModelCode() == RicohThetaSCamera.MODEL_CODE ? CameraTypeEnum.DispatchMachine_Thetas :
                                                        device.getModelCode() == BaseCamera.MODEL_CODE_10 ? CameraTypeEnum.DispatchMachine_Outs :
                                                                device.getModelCode() == F4PlusCamera.MODEL_CODE ? CameraTypeEnum.DispatchMachine_F4Plus :
                                                                        CameraTypeEnum.DispatchMachine_None;
    }

    /**
     * Returns the static Context, which is still null if setContext has not been called.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Building the request sends nothing; impl.restartCamera runs only when the builder invokes the
     * operator. The same holds for every RequestBuilder method below.
     */
    public <T extends DispatchResult> RequestBuilder<T> restartCamera() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.restartCamera(operator);
            }
        });
    }

    /**
     * As with every RequestBuilder method here, T is picked by the caller and is not checked
     * against what the controller actually emits.
     */
    public <T extends DispatchResult> RequestBuilder<T> startTimelapse() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.startTimelapse(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> syncCameraClock() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.syncCameraClock(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> zoomOut() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.zoomOut(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> requestWifiSettings() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.requestWifiSettings(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> checkFirmwareUpdate() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.checkFirmwareUpdate(operator);
            }
        });
    }

    /**
     * Swaps the executor first, so finish() is queued on a fresh thread and does not wait behind
     * tasks still running on the old one. Unlike disconnect(), it fixes which controller is
     * finished at call time.
     */
    public CameraDispatcher closeSession() {
        resetExecutor();
        if (impl != null) {
            // impl is captured here, so a start() that replaces impl before the task runs does
            // not change which controller is finished.
            final CameraController controller = impl;
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    controller.finish();
                }
            });
        }
        // Runs at once on the caller's thread, so Wi-Fi can be unbound before the queued finish()
        // has run.
        NetControl.unbindWifiNetwork();
        return instance;
    }

    /**
     * Same order as closeSession(): stop() is queued on a fresh executor, and the Wi-Fi unbind
     * does not wait for it.
     */
    public CameraDispatcher disconnect() {
        resetExecutor();
        if (impl != null) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    // impl is read when the task runs, not when it is submitted. If start()
                    // replaced impl in between, the new controller is the one that gets stopped.
                    impl.stop();
                }
            });
        }
        NetControl.unbindWifiNetwork();
        return instance;
    }

    /**
     * Unlike the request methods, this calls impl.begin() at once on the caller's thread, with no
     * builder or executor. It does nothing when there is no controller.
     */
    public CameraDispatcher cancelUpdate() {
        if (impl != null) {
            impl.begin();
        }
        return instance;
    }

    public <T extends DispatchResult> RequestBuilder<T> openSession() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.openSession(operator);
            }
        });
    }

    /**
     * Registers the Handler on the CameraInfo singleton rather than on the controller, so it works
     * before start() and survives a later start().
     */
    public CameraDispatcher addListener(Handler handler) {
        CameraInfo.getInstance().addListener(handler);
        return instance;
    }

    /**
     * Only the current controller gets the listener, and it does nothing when impl is null. Each
     * start() builds a new controller without this listener, so call it again after start. It
     * returns this, where its siblings return instance; in this singleton both are the same
     * object.
     */
    public CameraDispatcher setNotificationListener(CameraNotificationListener listener) {
        if (impl != null) {
            impl.setNotificationListener(listener);
        }
        return this;
    }

    public CameraDispatcher start(final DispatchCallback callback) {
        // An SSID with no registry match gives null, which toCameraType maps to None and
        // createImpl turns into no controller.
        cameraDevice = CameraRegistry.findByName(NetControl.getInstance().getCurrentSsid());
        cameraType = toCameraType(cameraDevice);
        // A new controller is created on every call, and the previous impl is dropped here without
        // finish or stop being called on it.
        impl = createImpl(cameraType);
        if (impl != null) {
            // Called only for its side effect, which is to make sure a live executor exists before
            // any request is submitted.
            getExecutor();
            // Nothing is sent to the camera until NetControl reports the network is ready; the
            // dispatch request is built and submitted inside onComplete.
            NetControl.requestWifiNetwork(new NetControl.ConnectCallback() {
                @Override
                public void onComplete() {
                    RequestBuilder.create(new OperatorCallback() {
                        @Override
                        public void onOperator(RequestOperator operator) {
                            // Reads impl when the operator runs, so it uses whatever controller is
                            // current at that point, not necessarily the one this start() created.
                            impl.dispatch(operator);
                        }
                    }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                        @Override
                        public void onException(DispatcherException ex) {
                            if (callback != null) {
                                callback.onError(ex);
                            }
                        }
                    }).setNextCallback(new io.reactivex.functions.Consumer<DispatchResult>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull DispatchResult result) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }).submit();
                }
            });
            // Runs right after the network request is registered; whether it comes before or after
            // onComplete depends on when NetControl calls back.
            initImpl();
        } else if (callback != null) {
            // Reported at once on the caller's thread when no controller exists. For example, an
            // SSID that matches a Sphere800 camera maps to DispatchMachine_Sphere800, createImpl
            // returns null, and the callback gets error 3014 with DISPATCHER_NULL.
            callback.onError(new DispatcherException(new DispatchResult(3014, 3014,
                    DispatcherError.ErrorEnum.DISPATCHER_NULL), "not camera"));
        }
        // Returns the singleton, both after success and after the no-camera error, so calls can
        // still be chained.
        return getInstance();
    }

    public <T extends DispatchResult> RequestBuilder<T> setInt(final int index) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setInt(operator, index);
            }
        });
    }

    /**
     * Both the progress callback and the entry string go to the controller unchanged; how they are
     * used is up to impl.uploadFirmware.
     */
    public <T extends DispatchResult> RequestBuilder<T> uploadFirmware(final DispatcherCallback callback, final String entry) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.uploadFirmware(operator, callback, entry);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setCountryChannel(final CountryChannelEnum countryChannel) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setCountryChannel(operator, countryChannel);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setExposure(final ExposureEnum e) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setExposure(operator, e);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setFrequency(final FrequencyEnum f) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setFrequency(operator, f);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setGsensor(final GsensorEnum gs) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setGsensor(operator, gs);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setIso(final IsoEnum i) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setIso(operator, i);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setMovieCyclicRec(final MovieCyclicRecEnum mcr) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setMovieCyclicRec(operator, mcr);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setPhotoResolution(final PhotoResolutionEnum pr) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setPhotoResolution(operator, pr);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setPowerOff(final PowerOffEnum po) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setPowerOff(operator, po);
            }
        });
    }

    /**
     * Goes to impl.setQuality; setPhotoQuality further down takes the same QualityEnum but goes
     * through impl.applyQuality.
     */
    public <T extends DispatchResult> RequestBuilder<T> setVideoQuality(final QualityEnum q) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setQuality(operator, q);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setTimelapse(final TimelapseEnum t) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setTimelapse(operator, t);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setVideoResolution(final VideoResolutionEnum vr) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setVideoResolution(operator, vr);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setWhiteBalance(final WBEnum wb) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setWhiteBalance(operator, wb);
            }
        });
    }

    /**
     * Maps to the controller's setWifiFrequency.
     */
    public <T extends DispatchResult> RequestBuilder<T> setWifiFreq(final WifiFreqEnum wf) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setWifiFrequency(operator, wf);
            }
        });
    }

    /**
     * The SSID, password and RTMP address are captured when the builder is created and passed to
     * the controller unchanged when it runs.
     */
    public <T extends DispatchResult> RequestBuilder<T> startLiveStream(final String ssid, final String password, final String rtmpAddress) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.startLiveStream(operator, ssid, password, rtmpAddress);
            }
        });
    }

    /**
     * Sends the flag to the camera through impl.setRecording. setTouchShutterEnabled(boolean) below only changes local
     * CameraInfo state.
     */
    public <T extends DispatchResult> RequestBuilder<T> setRecording(final boolean value) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setRecording(operator, value);
            }
        });
    }

    /**
     * PIC uses the device's stream video scene, while RECORD and RECORDING use its RTSP scene. Any
     * other mode, or no matched device, returns null.
     */
    public String getCapturePath(CameraInfo.CaptureMode mode) {
        String scene = null;
        if (cameraDevice != null) {
            if (mode == CameraInfo.CaptureMode.PIC) {
                scene = cameraDevice.getStreamVideoScene();
            } else if (mode == CameraInfo.CaptureMode.RECORD || mode == CameraInfo.CaptureMode.RECORDING) {
                scene = cameraDevice.getRtspVideoScene();
            }
        }
        return scene;
    }

    public String getSphereScene(String path) {
        // Returns null when start() has not matched a camera device.
        return cameraDevice != null ? cameraDevice.getSphereScene(path) : null;
    }

    /**
     * Writes the static field shared by every caller and initializes the storage root that
     * getSavePath and getDownloadPath build on. It must come before start(), because controllers
     * are constructed with this Context.
     */
    public void setContext(Context context) {
        CameraDispatcher.context = context;
        StoragePaths.initRootDir(context);
    }

    /**
     * Returns the process-wide CameraInfo singleton, the same object no matter which camera is
     * connected.
     */
    public CameraInfo getCameraInfo() {
        return CameraInfo.getInstance();
    }

    public CameraDispatcher removeListener(Handler handler) {
        CameraInfo.getInstance().removeListener(handler);
        return instance;
    }

    public <T extends DispatchResult> RequestBuilder<T> setDelay(final int delay) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setDelay(operator, delay);
            }
        });
    }

    /**
     * Goes to impl.setCaptureMode; applyCaptureMode further down goes through the separate
     * impl.applyCaptureMode.
     */
    public <T extends DispatchResult> RequestBuilder<T> switchMode(final CameraInfo.CaptureMode mode) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setCaptureMode(operator, mode);
            }
        });
    }

    /**
     * Goes to impl.applyQuality, not the impl.setQuality path used by setVideoQuality.
     */
    public <T extends DispatchResult> RequestBuilder<T> setPhotoQuality(final QualityEnum quality) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.applyQuality(operator, quality);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> applyFlag(final boolean flag) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.applyFlag(operator, flag);
            }
        });
    }

    public String getVideoScene(String path) {
        // Returns null when no camera device was matched in start().
        return cameraDevice != null ? cameraDevice.getVideoScene(path) : null;
    }

    public BaseCamera getCameraDevice() {
        return cameraDevice;
    }

    public <T extends DispatchResult> RequestBuilder<T> setPosition(final int position) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setPosition(operator, position);
            }
        });
    }

    /**
     * Separate controller path from switchMode, which calls setCaptureMode.
     */
    public <T extends DispatchResult> RequestBuilder<T> applyCaptureMode(final CameraInfo.CaptureMode mode) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.applyCaptureMode(operator, mode);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setEnabled(final boolean isEnabled) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setEnabled(operator, isEnabled);
            }
        });
    }

    public String getThumbnailUrl(String path) {
        // A null path returns null without touching impl. Any other path calls the controller
        // directly on the caller's thread, so start() must already have created one.
        return path == null ? null : impl.getThumbnailUrl(path);
    }

    public <T extends DispatchResult> RequestBuilder<T> setRate(final int rate) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setRate(operator, rate);
            }
        });
    }

    /**
     * The path is captured at build time and given to the controller unchanged when the request
     * runs.
     */
    public <T extends DispatchResult> RequestBuilder<T> deleteFile(final String path) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.deleteFile(operator, path);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setMicEnabled(final boolean micEnabled) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setMicEnabled(operator, micEnabled);
            }
        });
    }

    public boolean isCameraConnected() {
        // Runs the SSID lookup again on every call and ignores cameraDevice. It can be true before
        // start() and can disagree with getCameraDevice() after the network changes.
        return CameraRegistry.findByName(NetControl.getInstance().getCurrentSsid()) != null;
    }

    public <T extends DispatchResult> RequestBuilder<T> applyText(final String text) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.applyText(operator, text);
            }
        });
    }

    /**
     * Maps to the controller's setLoopEncoding.
     */
    public <T extends DispatchResult> RequestBuilder<T> setLoop(final boolean enabled) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setLoopEncoding(operator, enabled);
            }
        });
    }

    /**
     * Package-private, so the request machinery in this package can queue work on it. It creates a
     * new single-thread executor whenever there is none or the current one has been shut down.
     */
    ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * The password is captured at build time and passed to the controller unchanged.
     */
    public <T extends DispatchResult> RequestBuilder<T> setWifiPassword(final String password) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setWifiPassword(operator, password);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setVisible(final boolean isVisible) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setVisible(operator, isVisible);
            }
        });
    }

    /**
     * Null before the first start(); DispatchMachine_None when no registered camera matched.
     */
    public CameraTypeEnum getCameraType() {
        return cameraType;
    }

    public <T extends DispatchResult> RequestBuilder<T> setBeepEnabled(final boolean enabled) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setBeepEnabled(operator, enabled);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setLocked(final boolean locked) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setLocked(operator, locked);
            }
        });
    }

    public String getSavePath() {
        // Uses the cameraDevice chosen in start(), under the storage root set up in setContext.
        return StoragePaths.getCameraDir(cameraDevice).getAbsolutePath();
    }

    public <T extends DispatchResult> RequestBuilder<T> setAutoLock(final boolean autoLock) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setAutoLock(operator, autoLock);
            }
        });
    }

    public String getDownloadPath() {
        // Same device lookup as getSavePath, but from the transcode directory.
        return StoragePaths.getTranscodeDir(cameraDevice).getAbsolutePath();
    }

    /**
     * Like all the request methods, this only builds the request; the device info comes back
     * through the builder once it is submitted.
     */
    public <T extends DispatchResult> RequestBuilder<T> requestDeviceInfo() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.requestDeviceInfo(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setPersist(final boolean persist) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setPersist(operator, persist);
            }
        });
    }

    /**
     * Only updates CameraInfo's touch-shutter flag locally; no request goes to the camera, unlike
     * setRecording().
     */
    public CameraDispatcher setTouchShutterEnabled(boolean enabled) {
        CameraInfo.getInstance().setTouchShutterEnabled(enabled);
        return instance;
    }

    public <T extends DispatchResult> RequestBuilder<T> requestCalibration() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.requestCalibration(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> refreshStatus() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.refreshStatus(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> setTenMinuteRecord(final boolean enabled) {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.setTenMinuteRecord(operator, enabled);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> takePhoto() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.takePhoto(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> requestFileList() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.requestFileList(operator);
            }
        });
    }

    /**
     * Separate controller method from formatCard() further down; each sends its own request.
     */
    public <T extends DispatchResult> RequestBuilder<T> formatSdcard() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.formatSdcard(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> resetToDefaults() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.resetToDefaults(operator);
            }
        });
    }


    public <T extends DispatchResult> RequestBuilder<T> requestFirmwareVersion() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.requestFirmwareVersion(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> stopSession() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.stopSession(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> stopViewfinder() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.stopViewfinder(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> queryAppStatus() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.queryAppStatus(operator);
            }
        });
    }

    /**
     * Calls impl.formatCard, not impl.formatSdcard.
     */
    public <T extends DispatchResult> RequestBuilder<T> formatCard() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.formatCard(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> queryBattery() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.queryBattery(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> queryRecordTime() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.queryRecordTime(operator);
            }
        });
    }

    /**
     * Despite the get prefix, this returns a request builder; the free space arrives through the
     * builder's callbacks, not as a return value.
     */
    public <T extends DispatchResult> RequestBuilder<T> getFreeSpace() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.getFreeSpace(operator);
            }
        });
    }

    public <T extends DispatchResult> RequestBuilder<T> syncCaptureMode() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.syncCaptureMode(operator);
            }
        });
    }

    /**
     * Maps to the controller's stopRecord.
     */
    public <T extends DispatchResult> RequestBuilder<T> cancelRecord() {
        return RequestBuilder.create(new OperatorCallback() {
            @Override
            public void onOperator(RequestOperator operator) {
                impl.stopRecord(operator);
            }
        });
    }
}
