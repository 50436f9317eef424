package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Stand-in for the camera SDK's native libraries (BCSDK, vrsoft), which talk to the cameras and
 * cannot be had here: a Robolectric shadow of BCSDK's natives. It keeps its state per handle and
 * reports results the way the native library does, through BCSDK.OnMessage to the window that
 * opened the handle. There is no camera behind it: a snapshot or record file holds the URL.
 */
@Implements(BCSDK.class)
public class ShadowBCSDK {
    private static final int ERROR = -1;
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<Integer, Handle> handles = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> intAttrs = new ConcurrentHashMap<>();
    /** The SDK's language table, as far as the project asks it. */
    private static final Map<String, String> texts = new HashMap<>();
    /** The last state SetActive was given, or null before the first call. */
    private static volatile Integer active;

    static {
        String[][] table = {{"TR_Year", "年"}, {"TR_Month", "个月"}, {"TR_Day", "天"}, {"TR_Hor", "小时"},
                {"TR_Min", "分钟"}, {"TR_Sec", "秒"}, {"sYear", "年"}, {"sMonth", "月"}, {"sDay", "日"}};
        for (String[] entry : table) {
            texts.put(entry[0], entry[1]);
        }
    }

    /** A play or talk handle: the window it reports to, and what it was given. */
    private static final class Handle {
        final int window;
        final String url;
        volatile boolean live = true;
        String recordFile;
        volatile Integer volume;
        volatile Integer speed;
        final List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());
        final List<String> effects = Collections.synchronizedList(new ArrayList<>());

        Handle(int window, String url) {
            this.window = window;
            this.url = url;
        }
    }

    @Resetter
    public static void reset() {
        handles.clear();
        intAttrs.clear();
        active = null;
    }

    /** The last state SetActive was given: 1 active, 0 in the background, null if never told. */
    public static Integer active() {
        return active;
    }

    /** The last volume PlaySound took for the handle, or null. */
    public static Integer volume(int handle) {
        return handles.get(handle).volume;
    }

    /** The last speed SetPlaySpeed took for the handle, or null. */
    public static Integer speed(int handle) {
        return handles.get(handle).speed;
    }

    /** The data frames that SendData took for the handle. */
    public static List<byte[]> sentFrames(int handle) {
        return handles.get(handle).frames;
    }

    /** The audio effects that SetAudioEffects took for the handle, as "type:value". */
    public static List<String> audioEffects(int handle) {
        return handles.get(handle).effects;
    }

    private static int open(int window, String url, int msgId) {
        int id = nextId.getAndIncrement();
        handles.put(id, new Handle(window, url));
        report(id, msgId, url == null || url.isEmpty() ? ERROR : 0);
        return id;
    }

    private static void report(int id, int msgId, int arg1) {
        BCSDK.OnMessage(id, handles.get(id).window, msgId, arg1, 0, 0, 0L, null, null, 0);
    }

    private static Handle live(int id) {
        Handle handle = handles.get(id);
        return handle != null && handle.live ? handle : null;
    }

    /** Hands a live handle to keep and answers 0, or answers ERROR for a stopped or unknown one. */
    private static int ifLive(int id, Consumer<Handle> keep) {
        Handle handle = live(id);
        if (handle == null) {
            return ERROR;
        }
        keep.accept(handle);
        return 0;
    }

    /** Writes the file for a live handle and reports msgId with 0, or with ERROR. */
    private static int writeAndReport(int id, String file, String text, int msgId) {
        if (!handles.containsKey(id)) {
            return ERROR;
        }
        int result = ERROR;
        if (live(id) != null && file != null) {
            try {
                Files.write(Paths.get(file), text.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                result = 0;
            } catch (IOException e) {
                result = ERROR;
            }
        }
        report(id, msgId, result);
        return result;
    }

    @Implementation
    protected static int UIRegWindow(long hWindow) {
        return nextId.getAndIncrement();
    }

    @Implementation
    protected static void UIUnRegWindow(int nID) {
    }

    /** 0 for app info that names the platform's uuid, key and secret. */
    @Implementation
    protected static int Init(String appInfo) {
        try {
            JSONObject info = JSON.parseObject(appInfo);
            boolean readable = info != null && !isEmpty(info.getString("PlatUUID"))
                    && !isEmpty(info.getString("PlatAppKey")) && !isEmpty(info.getString("PlatAppSecret"));
            return readable ? 0 : ERROR;
        } catch (RuntimeException e) {
            return ERROR;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The text for a language key; an unknown key answers itself. */
    @Implementation
    protected static String TS(String key) {
        return texts.getOrDefault(key, key);
    }

    @Implementation
    protected static void SetActive(int bActive) {
        active = bActive;
    }

    @Implementation
    protected static int SetSDKIntAttr(int nAttrID, int nAttrValue) {
        intAttrs.put(nAttrID, nAttrValue);
        return 0;
    }

    @Implementation
    protected static int GetSDKIntAttr(int nAttrID, int nAttrValue) {
        return intAttrs.getOrDefault(nAttrID, nAttrValue);
    }

    @Implementation
    protected static int MediaPlayByUrl(int WindowID, String Url, String guid, Object SurfaceView, int bPlay) {
        return open(WindowID, Url, 30000);
    }

    @Implementation
    protected static int MediaPause(int nPlayID, int bPause) {
        return ifLive(nPlayID, handle -> { });
    }

    @Implementation
    protected static int SetPlaySpeed(int nPlayID, int nSpeed) {
        return ifLive(nPlayID, handle -> handle.speed = nSpeed);
    }

    @Implementation
    protected static int SetWatermark(int nPlayID, String sText) {
        return ifLive(nPlayID, handle -> { });
    }

    @Implementation
    protected static int PlaySound(int nType, int nValue, int nFlag) {
        return ifLive(nType, handle -> handle.volume = nValue);
    }

    @Implementation
    protected static int MediaStopPlay(int nPlayID) {
        return ifLive(nPlayID, handle -> {
            handle.live = false;
            report(nPlayID, 5003, 0);
        });
    }

    @Implementation
    protected static int MediaSnap(int nPlayID, String Name) {
        Handle handle = handles.get(nPlayID);
        return writeAndReport(nPlayID, Name, handle == null ? "" : "snapshot " + handle.url, 30007);
    }

    @Implementation
    protected static int StartRecord(int nPlayID, String sName) {
        Handle handle = handles.get(nPlayID);
        if (handle != null) {
            handle.recordFile = sName;
        }
        return writeAndReport(nPlayID, sName, handle == null ? "" : "record " + handle.url, 30011);
    }

    @Implementation
    protected static int StopRecord(int nPlayID) {
        Handle handle = handles.get(nPlayID);
        return writeAndReport(nPlayID, handle == null ? null : handle.recordFile, " end", 30012);
    }

    @Implementation
    protected static int OpenSendDataChannelByURL(int nBindId, String sUrl, String sName, int nType) {
        return open(nBindId, sUrl, 30016);
    }

    @Implementation
    protected static int SendData(int nPlayID, byte[] pValue) {
        return ifLive(nPlayID, handle -> handle.frames.add(pValue.clone()));
    }

    @Implementation
    protected static int SetAudioEffects(int nPlayID, int nType, String pValue) {
        return ifLive(nPlayID, handle -> handle.effects.add(nType + ":" + pValue));
    }
}
