/*
 * Plays a device stream onto a Flutter texture through BCSDK and reports playback events back to
 * Dart. create starts playback from a MediaCreateMessage built from the Dart CreateMessage JSON,
 * and restart replays that same stored message. SDK callbacks arrive in OnFunSDKResult, which
 * turns start, progress and stop messages into maps on the event sink. A failed first start of
 * media type 0 is sent over a separate method channel instead. Every path ends by passing the
 * message to the base class.
 */
package com.lib.bcloudsdk_flutter.media.player;

import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.BCSDK;
import com.lib.MsgContent;
import com.lib.bcloudsdk_flutter.media.BaseMediaPlayer;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放实现
 */
public class MediaPlayer extends BaseMediaPlayer<MediaPlayer.MediaCreateMessage> {

    private static final String TAG = MediaPlayer.class.getSimpleName();

    private static final int EUIMSG_PLAY_STOP = 30002;

    /**
     * Created lazily by startRealPlayError and reused for later errors of this player.
     */
    protected MethodChannel methodChannel;

    public MediaPlayer(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        super(binding);
    }

    @Override
    public long[] create(MediaCreateMessage param) {
        // super.create runs first, before userHandle and surface are read here; media type 0 is
        // passed as 0 and any other type as 1.
        super.create(param);
        Log.e(TAG, "create stream ==> " + param.toString());
        playHandle = BCSDK.MediaPlayByUrl(userHandle, param.getUrl(),
                param.getExtraParam(), surface, param.getMediaType() == 0 ? 0 : 1);
        setEventChannel();
        // Returns the texture id and the play handle as a two-element array.
        return new long[]{getTextureId(), playHandle};
    }

    @Override
    public int restart(MediaPlayerGen.SurfaceMessage param, String deviceId) {
        Log.e(TAG, "restart stream ==> playHandle : " + param.getPlayHandle()
                + "==> " + createMessage.toString());
        // Replays from the stored createMessage; param supplies only the old handle for the log
        // line.
        playHandle = BCSDK.MediaPlayByUrl(userHandle, createMessage.getUrl(),
                createMessage.getExtraParam(), surface, createMessage.getMediaType() == 0 ? 0 : 1);
        return playHandle;
    }

    @Override
    protected String getEventChannelKey(MediaCreateMessage param) {
        // Example: media type 0, device id abc and channel 2 give _0_abc_2.
        return "_" + param.getMediaType()
                + "_" + param.getDeviceId()
                + "_" + param.getChannelNum();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // An arg1 of -90000 skips all event handling and goes straight to the base class.
        if (msg.arg1 == -90000) {
            return super.OnFunSDKResult(msg, msgContent);
        }
        if (msg.what == 30000) {
            Log.e(TAG, "bufferingStart => id: " + msg.what +
                    " param1: " + msg.arg1 + " str: " + msgContent.str);
            Map<String, Object> bufferingMap = new HashMap<>();
            if (msg.arg1 >= 0) {
                bufferingMap.put("event", "startPlay");
                bufferingMap.put("startNetType", msg.arg2);
            } else {
                // A negative start result for media type 0 is reported over the method channel and
                // returns without an event; for other media types an empty map is sent.
                if (createMessage.getMediaType() == 0) {
                    startRealPlayError(msg.arg1);
                    return super.OnFunSDKResult(msg, msgContent);
                }
            }
            eventSink.success(bufferingMap);
        }
        if (msg.what == EXCMD_PLAY_DATA) {
            // Forwards the play position from arg2 and the text in msgContent.str as a playInfo
            // event.
            Map<String, Object> playInfo = new HashMap<>();
            playInfo.put("event", "playInfo");
            playInfo.put("position", msg.arg2);
            playInfo.put("extraInfo", msgContent.str);
            eventSink.success(playInfo);
        }
        if (msg.what == EUIMSG_PLAY_STOP) {
            Map<String, Object> bufferingMap = new HashMap<>();
            // A non-negative stop result is reported as completed, and a negative one as error
            // with arg1 as the code.
            if (msg.arg1 >= 0) {
                bufferingMap.put("event", "completed");
            } else {
                bufferingMap.put("event", "error");
                bufferingMap.put("code", msg.arg1);
            }
            eventSink.success(bufferingMap);
        }
        return super.OnFunSDKResult(msg, msgContent);
    }


    /**
     * 首次拉流失败
     *
     * @param errorCode 错误码
     */
    private void startRealPlayError(int errorCode) {
        // The channel name is the fixed prefix followed by the event-channel key of this player.
        if (methodChannel == null) {
            methodChannel = new MethodChannel(binding.getBinaryMessenger(),
                    "xcloud.sdk/distribute"
                            + getEventChannelKey(createMessage));
        }
        Map<String, Object> error = new HashMap<>();
        error.put("code", errorCode);
        methodChannel.invokeMethod("startRealPlayError", error);
    }

    /**
     * Holds the fields parsed from the Dart CreateMessage: mediaType and encodeType come from its
     * numbers, and the rest come from its JSON message string.
     */
    public static class MediaCreateMessage {
        private final int mediaType;
        private final int encodeType;
        private final String deviceId;
        private final int streamType;
        private final String url;
        private final int channelNum;
        private final String extraParam;

        public MediaCreateMessage(MediaPlayerGen.CreateMessage createMessage) {
            // Math.toIntExact throws ArithmeticException when a value does not fit in an int.
            mediaType = Math.toIntExact(createMessage.getMediaType());
            encodeType = Math.toIntExact(createMessage.getEncodeType());
            JSONObject message = JSON.parseObject(createMessage.getMessage());
            deviceId = message.getString("deviceId");
            // getIntValue gives 0 for a missing key and getString gives null, so an absent field
            // does not throw here. The channel number is read from the key chanelNum.
            streamType = message.getIntValue("streamType");
            channelNum = message.getIntValue("chanelNum");
            url = message.getString("url");
            extraParam = message.getString("extraParam");
            Log.d(TAG, "MediaCreateMessage() encodeType ==> " + encodeType);
            // An encodeType of 1 sets SDK attribute 60004 to 1 as a side effect of building the
            // message; other values leave it unchanged.
            if (encodeType == 1) {
                BCSDK.SetSDKIntAttr(60004, 1);
            }
        }


        public String getDeviceId() {
            return deviceId;
        }

        public String getUrl() {
            return url;
        }

        public int getChannelNum() {
            return channelNum;
        }

        public int getStreamType() {
            return streamType;
        }

        public int getMediaType() {
            return mediaType;
        }

        public int getEncodeType() {
            return encodeType;
        }

        public String getExtraParam() {
            return extraParam;
        }

        @NonNull
        @Override
        public String toString() {
            return "PreviewCreateMessage{" +
                    "mediaType=" + mediaType +
                    ", encodeType=" + encodeType +
                    ", deviceId='" + deviceId + '\'' +
                    ", streamType=" + streamType +
                    ", url=" + url + '\'' +
                    ", extraParam=" + extraParam + '\'' +
                    '}';
        }
    }
}
