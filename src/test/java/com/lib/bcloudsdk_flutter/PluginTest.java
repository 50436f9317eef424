/*
 * Drives the Flutter plugin through its pigeon channels, playing the Dart side with
 * FlutterTestBase's send, call, listen and invoked helpers. result takes the first element of a
 * reply list, code reads the MediaResponse code of a MediaPlayerApi call, and create sends a
 * CreateMessage whose JSON names the device, channel number and url. The tests check that the
 * hosts answer only between a successful init and destroy, walk one player through play, control,
 * record and release against ShadowBCSDK's recorded state, and check which captured audio frames
 * the intercom sends.
 */
package com.lib.bcloudsdk_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import com.lib.BCSDK;
import com.lib.ShadowBCSDK;
import com.lib.bcloudsdk_flutter.pigeon.IntercomGen.IntercomResponse;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen.CreateMessage;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen.MediaResponse;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen.PlaybackSpeedMessage;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen.SurfaceMessage;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen.VolumeMessage;
import com.veltaren.bcloud.FlutterTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The plugin as the engine attaches it, the Dart side calling its hosts. */
public class PluginTest extends FlutterTestBase {
    private static final String INIT = "dev.flutter.pigeon.BCloudInitApiHost.init";
    private static final String PLAYER = "dev.flutter.pigeon.MediaPlayerApi.";
    private static final String INTERCOM = "dev.flutter.pigeon.IntercomApi.";
    /**
     * Init JSON that the plugin accepts; an init with only PlatMovedCard set returns -1.
     */
    private static final String APP_INFO = "{\"PlatUUID\":\"u\",\"PlatAppKey\":\"k\",\"PlatAppSecret\":\"s\",\"PlatMovedCard\":1}";

    /**
     * Reads the value from a reply list.
     */
    private Object result(String channel, Object... args) {
        return ((List<?>) send(channel, Arrays.asList(args))).get(0);
    }

    private long code(String method, Object... args) {
        return ((MediaResponse) result(PLAYER + method, args)).getCode();
    }

    /**
     * The channels the tests listen on embed the device id, as in mediaEvents_0_cam_1.
     */
    private SurfaceMessage create(long textureId, String deviceId, String url) {
        CreateMessage create = new CreateMessage();
        create.setTextureId(textureId);
        create.setMediaType(0L);
        create.setEncodeType(1L);
        create.setMessage("{\"deviceId\":\"" + deviceId + "\",\"chanelNum\":1,\"url\":\"" + url + "\",\"extraParam\":\"x\"}");
        return (SurfaceMessage) result(PLAYER + "create", create);
    }

    @Test
    public void attachesAndSetsUpTheHostsOnlyAfterInit() {
        start();
        assertEquals(Collections.singletonList("Android " + Build.VERSION.RELEASE),
                call("bcloudsdk_flutter", "getPlatformVersion", null));
        // A null reply means nothing answered on the channel: before init the player and intercom
        // hosts are absent, while the method channel already works.
        assertNull(send(PLAYER + "initialize", Collections.singletonList(null)));
        assertNull(send(INTERCOM + "setAudioEffects", Arrays.asList(1L, 0L, "")));
        assertEquals(-1L, result(INIT, "{\"PlatMovedCard\":0}"));
        assertEquals(0L, result(INIT, APP_INFO));
        // After a successful init, void host methods reply with a one-element list holding null.
        assertEquals(Collections.singletonList(null), send(PLAYER + "initialize", Collections.singletonList(null)));
        assertEquals(Collections.singletonList(null), send(INTERCOM + "setAudioEffects", Arrays.asList(1L, 0L, "")));

        controller.destroy();
        // After destroy every channel, the init one included, stops answering.
        assertNull(call("bcloudsdk_flutter", "getPlatformVersion", null));
        assertNull(send(INIT, Collections.singletonList(APP_INFO)));
        assertNull(send(PLAYER + "initialize", Collections.singletonList(null)));
        assertNull(send(INTERCOM + "setAudioEffects", Arrays.asList(1L, 0L, "")));
    }

    @Test
    public void mediaPlayerPlaysControlsRecordsAndReleases() throws Exception {
        start();
        result(INIT, APP_INFO);
        // A texture id of -1 still yields a surface with a positive play handle.
        SurfaceMessage surface = create(-1L, "cam", "rtsp://cam/1");
        assertTrue(surface.getPlayHandle() > 0);
        List<Object> events = listen("xcloud.sdk/mediaPlayer/mediaEvents_0_cam_1");
        // The first event on the player's event channel is a map whose "event" is "startPlay".
        Map<?, ?> startPlay = (Map<?, ?>) ((List<?>) events.get(0)).get(0);
        assertEquals("startPlay", startPlay.get("event"));
        assertEquals(1, BCSDK.GetSDKIntAttr(60004, 0));

        List<String> errors = invoked("xcloud.sdk/distribute_0_dark_1");
        // An empty url fails: after idling, the device's distribute channel is invoked with
        // startRealPlayError and code -1, yet the failed surface still gets its own texture id.
        SurfaceMessage failed = create(-1L, "dark", "");
        idle();
        assertEquals(Collections.singletonList("startRealPlayError:{code=-1}"), errors);
        assertNotEquals(surface.getTextureId(), failed.getTextureId());

        assertEquals(0, code("pause", surface));
        assertEquals(0, code("playback", surface));
        assertEquals(0, code("setWatermark", surface, "mark"));
        VolumeMessage volume = new VolumeMessage();
        volume.setTextureId(surface.getTextureId());
        volume.setVolume(80L);
        PlaybackSpeedMessage speed = new PlaybackSpeedMessage();
        speed.setTextureId(surface.getTextureId());
        speed.setSpeed(2.0);
        assertEquals(Collections.singletonList(null), send(PLAYER + "setVolume", Collections.singletonList(volume)));
        assertEquals(Collections.singletonList(null), send(PLAYER + "setPlaybackSpeed", Collections.singletonList(speed)));
        // The shadow records volume 80 and speed 2.0, stored as the integer 2, under the play
        // handle.
        int playHandle = surface.getPlayHandle().intValue();
        assertEquals(Integer.valueOf(80), ShadowBCSDK.volume(playHandle));
        assertEquals(Integer.valueOf(2), ShadowBCSDK.speed(playHandle));
        // restart gives the same surface a new play handle; later calls use restarted.
        SurfaceMessage restarted = (SurfaceMessage) result(PLAYER + "restart", surface, "");
        assertNotEquals(surface.getPlayHandle(), restarted.getPlayHandle());

        File snap = File.createTempFile("snap", ".jpg");
        File video = File.createTempFile("video", ".mp4");
        assertEquals(0, code("snapImage", surface, snap.getPath()));
        assertEquals(0, code("startRecord", surface, video.getPath()));
        assertEquals(0, code("stopRecord", surface));
        // The shadow writes texts naming the url, so the file contents show which player each call
        // used.
        assertEquals("snapshot rtsp://cam/1", new String(Files.readAllBytes(snap.toPath())));
        assertEquals("record rtsp://cam/1 end", new String(Files.readAllBytes(video.toPath())));

        assertEquals(0, code("stop", restarted));
        // A texture id with no player gives -1.
        assertEquals(-1, code("stop", new SurfaceMessage.Builder().setTextureId(99L).build()));
        send(PLAYER + "dispose", Collections.singletonList(surface));
        // After dispose every call on that surface gives -1, but creating again with its texture
        // id starts a new play.
        assertEquals(-1, code("stop", surface));
        assertEquals(-1, code("snapImage", surface, snap.getPath()));
        assertEquals(-1, code("startRecord", surface, video.getPath()));
        assertEquals(-1, code("stopRecord", surface));
        assertTrue(create(surface.getTextureId(), "cam", "rtsp://cam/1").getPlayHandle() > 0);
        send(PLAYER + "initialize", Collections.singletonList(null));
        // After initialize, stop on the failed surface also gives -1.
        assertEquals(-1, code("stop", failed));
    }

    @Test
    public void intercomSendsLoudFramesWithTheQuietOneBeforeThem() {
        // Granting RECORD_AUDIO before start lets the intercom open the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        byte[][] frames = {frame(1), frame(2), frame(1000)};
        int[] read = {0};
        // Feeds the three frames in turn, then reports 0 bytes; sizeInBytes must not exceed 640 or
        // arraycopy throws.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                if (read[0] == frames.length) {
                    return 0;
                }
                System.arraycopy(frames[read[0]++], 0, audioData, offsetInBytes, sizeInBytes);
                return sizeInBytes;
            }
        });
        start();
        result(INIT, APP_INFO);
        // Starting the intercom gives code 0 and an audio handle, narrowed to int for the shadow
        // lookups.
        IntercomResponse talk = (IntercomResponse) result(INTERCOM + "startIntercom", "talk://cam", "x", 1L);
        assertEquals(0L, (long) talk.getCode());
        int handle = (int) (long) talk.getAudioHandle();
        send(INTERCOM + "setAudioEffects", Arrays.asList(talk.getAudioHandle(), 2L, "ns"));
        List<byte[]> sent = ShadowBCSDK.sentFrames(handle);
        // Polls in 10 ms steps, up to 200 times (about 2 s), and stops early once two frames have
        // been sent.
        for (int i = 0; i < 200 && sent.size() < 2; i++) {
            sleep(10);
        }
        assertEquals(Collections.singletonList(null), send(INTERCOM + "dispose", Collections.singletonList(talk.getAudioHandle())));
        // Sent after dispose; the recorded effects still hold only "2:ns".
        send(INTERCOM + "setAudioEffects", Arrays.asList(talk.getAudioHandle(), 3L, "agc"));
        assertEquals(2, sent.size());
        // Frames are compared by first byte: level 2 gives 2 and level 1000, 0x03E8, gives 0xE8,
        // that is -24; the level-1 frame is not sent.
        assertEquals(Arrays.asList(frames[1][0], frames[2][0]), Arrays.asList(sent.get(0)[0], sent.get(1)[0]));
        assertEquals(Collections.singletonList("2:ns"), ShadowBCSDK.audioEffects(handle));
    }

    /** 640 bytes of 16-bit samples, each of the given level. */
    private static byte[] frame(int level) {
        // 640 bytes hold 320 samples.
        byte[] frame = new byte[640];
        for (int i = 0; i < frame.length; i += 2) {
            // Low byte first: for level 1000 each sample is -24 then 3.
            frame[i] = (byte) level;
            frame[i + 1] = (byte) (level >> 8);
        }
        return frame;
    }
}
