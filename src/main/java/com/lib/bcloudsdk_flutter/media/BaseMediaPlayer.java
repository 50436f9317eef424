/*
 * Base for players that draw SDK video into a Flutter texture and answer Flutter calls. The
 * constructor creates a texture entry, gets an SDK user id with this object passed as the result
 * receiver, and reads the display metrics. `create` builds one Surface over that texture. Control
 * calls pass `playHandle` to `BCSDK`. Snapshot and record calls park their Flutter result in
 * `responseMap`, and `OnFunSDKResult` later completes them, answers a pending stop, and pushes
 * state, play-info and message events through the sink built by `setEventChannel`. Subclasses
 * supply `restart` and the event-channel key.
 */
package com.lib.bcloudsdk_flutter.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.BCSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bcloudsdk_flutter.BCloudFlutterSDK;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * `T` is the subclass's create-message type; it is stored by `create` and passed to
 * `getEventChannelKey`.
 */
public abstract class BaseMediaPlayer<T> implements IFunSDKResult {
    private static final String TAG = BaseMediaPlayer.class.getSimpleName();

    protected final int userHandle;
    protected final FlutterPlugin.FlutterPluginBinding binding;
    /**
     * Holds at most one pending callback per SDK message id, so a second snapshot or record call
     * before the first result arrives replaces the stored callback.
     */
    protected final Map<Integer, MediaPlayerGen.Result<MediaPlayerGen.MediaResponse>> responseMap = new HashMap<>();

    /**
     * These ids are matched against `msg.what` in `OnFunSDKResult`.
     */
    public static final int EXCMD_PLAY_DATA = 30006;
    public static final int EXCMD_START_PLAY_DATA = 30004;
    public static final int EUIMSG_PLAY_SAVE_IMAGE_FILE = 30007;
    public static final int EUIMSG_RECORD_START = 30011;
    public static final int EUIMSG_RECORD_STOP = 30012;
    //播放句柄
    protected int playHandle = -1;
    //TextureView Surface
    protected Surface surface;
    private SurfaceTexture surfaceTexture;
    /**
     * Set by `create` and read by `getMsg` and `setEventChannel`, so `create` must run before the
     * event channel is built.
     */
    protected T createMessage;
    private int width;
    private int height;
    private final TextureRegistry.SurfaceTextureEntry textureEntry;
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * The pending `stop` result, answered with code 0 when a 5003 message arrives.
     */
    private MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> mediaStopCallback;
    /**
     * Stays null until `setEventChannel` runs.
     */
    protected QueuingEventSink eventSink;

    public BaseMediaPlayer(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
        this.textureEntry = binding.getTextureRegistry().createSurfaceTexture();
        // `this` is handed to the SDK as the `IFunSDKResult` for this user handle, which is how
        // `OnFunSDKResult` receives messages.
        this.userHandle = BCSDK.GetId(0, this);
        WindowManager windowManager = (WindowManager) BCloudFlutterSDK.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        // Metrics are read once here and used only when `create` sizes the texture buffer.
        windowManager.getDefaultDisplay().getMetrics(dm);
    }

    public T getMsg() {
        return createMessage;
    }

    public long getTextureId() {
        return textureEntry.id();
    }

    public long[] create(T message) {
        this.createMessage = message;
        // The surface is built only on the first call; later calls just replace `createMessage`
        // and reuse it.
        if (this.surface == null) {
            surfaceTexture = textureEntry.surfaceTexture();
            Log.e(TAG, "\u5c4f\u5e55\u5bbd\u5ea6" + dm.widthPixels);
            // The buffer is the screen height wide and 9/16 of that high with integer division,
            // e.g. 1080 pixels gives 1080 x 607.
            surfaceTexture.setDefaultBufferSize(dm.heightPixels, dm.heightPixels * 9 / 16);
            this.surface = new Surface(surfaceTexture);
        }
        // `MediaPlayerManager2` reads index 0 as the texture id and index 1 as the play handle.
        return new long[]{-1L, -1L};
    }

    protected abstract String getEventChannelKey(T message);

    /**
     * Parses JSON text for integer `width` and `height` and keeps them in fields; null text leaves
     * them unchanged.
     */
    private void onGetPlayInfo(String info) {
        if (info != null) {
            JSONObject jsonObject = JSON.parseObject(info);
            int newWidth = jsonObject.getIntValue("width");
            int newHeight = jsonObject.getIntValue("height");
            if (width != newWidth || height != newHeight) {
                width = newWidth;
                height = newHeight;
            }
        }
    }

    /**
     * 重播
     */
    public abstract int restart(MediaPlayerGen.SurfaceMessage msg, String errorMessage);

    /**
     * The callback is stored before the check; with a live handle it is answered later by a 5003
     * message, otherwise at once with -1.
     */
    public void stop(MediaPlayerGen.SurfaceMessage msg, MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> callback) {
        this.mediaStopCallback = callback;
        if (playHandle > 0) {
            // The SDK stop call runs on a new thread rather than the calling thread.
            new Thread(() -> {
                BCSDK.MediaStopPlay(playHandle);
            }).start();
        } else {
            callback.success(new MediaPlayerGen.MediaResponse.Builder().setCode(-1L).build());
        }
    }

    /**
     * Stops any live play in the background, then releases the texture entry and surface; the
     * player should not be used afterwards.
     */
    public void dispose() {
        if (playHandle > 0) {
            new Thread(() -> {
                BCSDK.MediaStopPlay(playHandle);
            }).start();
        }
        this.textureEntry.release();
        if (surface != null) {
            surface.release();
        }
    }

    public void setVolume(int volume) {
        BCSDK.PlaySound(playHandle, volume, 0);
    }

    public void setSpeed(int speed) {
        BCSDK.SetPlaySpeed(playHandle, speed);
    }


    public void seekTo(int position) {

    }

    /**
     * The manager passes 1 to pause and 0 to resume.
     */
    public int pause(int pause) {
        return BCSDK.MediaPause(playHandle, pause);
    }

    public int setWatermark(String text) {
        return BCSDK.SetWatermark(playHandle, text);
    }

    /**
     * The result is completed by `sendResponse` when the SDK returns
     * `EUIMSG_PLAY_SAVE_IMAGE_FILE`, with `arg1` as the code.
     */
    public void snapImage(String filePath, MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> result) {
        responseMap.put(EUIMSG_PLAY_SAVE_IMAGE_FILE, result);
        BCSDK.MediaSnap(playHandle, filePath);
    }

    public void startRecordVideo(String savePath, MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> result) {
        responseMap.put(EUIMSG_RECORD_START, result);
        BCSDK.StartRecord(playHandle, savePath);
    }

    public void stopRecordVideo(MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> result) {
        responseMap.put(EUIMSG_RECORD_STOP, result);
        BCSDK.StopRecord(playHandle);
    }

    /**
     * Builds the sink and channel only once; the channel name is the fixed prefix plus the
     * subclass key for `createMessage`.
     */
    protected void setEventChannel() {
        if (eventSink == null) {
            eventSink = new QueuingEventSink();
            EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), "xcloud.sdk/mediaPlayer/mediaEvents" + getEventChannelKey(createMessage));
            eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onListen(Object arguments, EventChannel.EventSink sink) {
                    // Events go to Flutter through this delegate only while a listener is
                    // attached; cancel sets it back to null.
                    eventSink.setDelegate(sink);
                }

                @Override
                public void onCancel(Object arguments) {
                    eventSink.setDelegate(null);
                }
            });
        }
    }
    /**
     * Removing the entry means each stored callback is completed at most once, with the message's
     * `arg1` as its code.
     */
    protected void sendResponse(Message msg) {
        if (responseMap.containsKey(msg.what)) {
            MediaPlayerGen.Result<MediaPlayerGen.MediaResponse> callback = responseMap.remove(msg.what);
            if (callback != null) {
                callback.success(new MediaPlayerGen.MediaResponse.Builder().setCode((long) msg.arg1).build());
            }
        }
    }

    /**
     * The checks are independent `if`s on `msg.what`, and the method returns 0 in every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5003) {
            if (this.mediaStopCallback != null) {
                this.mediaStopCallback.success(new MediaPlayerGen.MediaResponse.Builder().setCode(0L).build());
                this.mediaStopCallback = null;
            }
        }
        if (msg.what == 13002) {
            Log.e(TAG, "mediaState  update => id: " + msg.what + " param1: " + msg.arg1 + " str: " + msgContent.str);
            Map<String, Object> item = new HashMap<>();
            // A non-negative `arg1` is sent as a status update, a negative one as an error, e.g.
            // -5 gives {event: error, code: -5}.
            if (msg.arg1 >= 0) {
                item.put("event", "update");
                item.put("status", msg.arg1);
            } else {
                item.put("event", "error");
                item.put("code", msg.arg1);
            }
            eventSink.success(item);
        }
        if (msg.what == EXCMD_START_PLAY_DATA) {
            onGetPlayInfo(msgContent.str);
        }
        // Play info carries `arg2` as the position and the SDK string as `bits`, and that string
        // is also parsed for size.
        if (msg.what == EXCMD_PLAY_DATA) {
            Map<String, Object> item = new HashMap<>();
            item.put("event", "playInfo");
            item.put("position", msg.arg2);
            item.put("bits", msgContent.str);
            Log.e(TAG, "PlayInfo==> " + JSON.toJSONString(item));
            onGetPlayInfo(msgContent.str);
            eventSink.success(item);
        }
        if (msg.what == EUIMSG_PLAY_SAVE_IMAGE_FILE || msg.what == EUIMSG_RECORD_START || msg.what == EUIMSG_RECORD_STOP) {
            sendResponse(msg);
        }
        if (msg.what == 12002) {
            sendMediaMessage(msg);
        }
        return 0;
    }

    private void sendMediaMessage(Message msg) {
        // Unlike the other event paths, this one checks the sink for null before sending.
        if (eventSink != null) {
            Map<String, Object> item = new HashMap<>();
            item.put("event", "message");
            item.put("what", msg.what);
            item.put("param1", msg.arg1);
            eventSink.success(item);
        }
    }
}
