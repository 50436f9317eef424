/*
 * Runs a talk session: it opens a send channel through BCSDK, records 16-bit mono PCM at 8000 Hz
 * on a background thread, and forwards each recorded frame to the device. Recording starts right
 * after the channel is requested, but frames are only read once the SDK callback sets
 * canSendTalkDataToDevice; until then the thread waits in 5 ms slices. A level check holds back
 * quiet frames, and the last held frame is sent just before the next loud one. stopTalk ends the
 * thread, restores the audio mode and stops the SDK channel.
 */
package com.lib.bcloudsdk_flutter.media.intercom;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.lib.BCSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bcloudsdk_flutter.pigeon.IntercomGen;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class XMAudioManager implements IFunSDKResult {
    private static final String TAG = XMAudioManager.class.getSimpleName();
    /**
     * Set from the SDK callback and read by the recording thread. While false, the thread does not
     * read the microphone and sendAudioToDev sends nothing.
     */
    protected boolean canSendTalkDataToDevice = false;

    /**
     * A value of 0 or below means no open channel, and stopTalk resets it to 0 so setAudioEffects
     * refuses afterwards.
     */
    public int hTalkHandle = 0;

    private int userId;
    private IntercomGen.Result<IntercomGen.IntercomResponse> result;

    /** *************************************************************
     * 设备播放发送数据
     * ************************************************************** */

    protected Context mContext;

    /**
     * Guards creating and stopping mRecordThread, so at most one recording thread is held at a
     * time.
     */
    private final byte[] mLock = new byte[1];
    /**
     * Used only for timed waits; nothing in this class calls notify, so each wait lasts the full 5
     * ms unless interrupted.
     */
    private final Object mAudioLock = new Object();

    protected int sampleRate = 8000;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private AudioRecordThread mRecordThread;

    public XMAudioManager(Context context) {
        mContext = context;
        // This object is passed as the IFunSDKResult listener, and the returned id is the user id
        // later given to OpenSendDataChannelByURL.
        userId = BCSDK.GetId(userId, this);
    }

    /**
     * 开启对讲
     * @param channelNum 通道号
     */
    public void startTalk(String url, String extraParam, int channelNum, IntercomGen.Result<IntercomGen.IntercomResponse> result) {
        // The result is stored rather than completed, so the Flutter call stays open until
        // OnFunSDKResult answers it. The recording thread starts even when the handle is 0 or
        // below, and it then waits until the callback sets the flag.
        this.result = result;
        hTalkHandle = BCSDK.OpenSendDataChannelByURL(userId, url, extraParam, channelNum);
        if (hTalkHandle <= 0) {
            Log.e(TAG, "\u5f00\u542f\u5bf9\u8bb2\u5931\u8d25");
        }
        createThreadAndStart();
    }

    /**
     * 设置音频参数
     *
     * @param effect
     * @param params
     */
    public void setAudioEffects(int effect, String params){
        if (hTalkHandle <= 0) {
            Log.e(TAG, "\u5f00\u542f\u5bf9\u8bb2\u5931\u8d25, \u65e0\u6cd5\u8bbe\u7f6e\u97f3\u9891\u53c2\u6570");
            return;
        }
        BCSDK.SetAudioEffects(hTalkHandle,effect,params);
    }

    public void stopTalk() {
        stopTalkThread();
        // The thread is only told to stop, not joined, so its loop may finish the read in progress
        // after MediaStopPlay runs.
        BCSDK.MediaStopPlay(hTalkHandle);
        hTalkHandle = 0;
    }

    protected void createThreadAndStart() {
        synchronized (mLock) {
            // A second startTalk while a thread exists reuses it instead of starting another
            // recorder.
            if (mRecordThread == null) {
                mRecordThread = new AudioRecordThread();
                mRecordThread.startThread();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 30016:
                // Either way the pending result gets the handle and arg1 as its code, so the
                // Flutter side also sees failures through the code.
                if (message.arg1 >= 0) {
                    canSendTalkDataToDevice = true;
                } else {
                    Log.e(TAG, "\u5f00\u542f\u5bf9\u8bb2\u5931\u8d25");
                }
                if (result != null) {
                    result.success(new IntercomGen.IntercomResponse.Builder()
                            .setAudioHandle((long)hTalkHandle)
                            .setCode((long)message.arg1)
                            .build());
                    result = null;
                }
                break;
            case 30017:
                // This closes the gate, so the recording thread goes back to waiting without
                // stopping.
                canSendTalkDataToDevice = false;
                break;
            default:
                break;
        }
        return 0;
    }

    public void stopTalkThread() {
        synchronized (mLock) {
            if (mRecordThread != null) {
                mRecordThread.stopThread();
                mRecordThread = null;
            }
            releaseSoundTouch();
        }
    }

    /**
     * 说明：录音处理线程
     */
    class AudioRecordThread extends Thread {
        private volatile boolean mThreadExitFlag = false;
        private AudioRecord mAudioRecord = null;
        private AcousticEchoCanceler mCanceler;
        private AudioManager mAudioManager;

        /**
         * Returns false without starting the thread, and releases the recorder, when the recorder
         * cannot be set up.
         */
        public boolean startThread() {
            mThreadExitFlag = false;
            boolean isInitSuc = initAudioRecord();
            if (isInitSuc) {
                this.start();
            } else if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            return isInitSuc;
        }

        public void stopThread() {
            mThreadExitFlag = true;
            // Restores the normal audio mode that initAudioRecord switched to communication mode.
            if (mAudioManager != null) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(false);// 设置不开启外放（区别于听筒）
                mAudioManager = null;
            }
        }

        @SuppressLint("MissingPermission")
        private boolean initAudioRecord() {
            int bufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // 检测权限, 避免 Lint 检查磨人的 error
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelConfig, audioFormat, bufSize);
                try {
                    // Echo cancelling is attached to the recorder's session when available; create
                    // may return null or throw, and in both cases recording continues without it.
                    mCanceler = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
                    if (mCanceler != null)
                        mCanceler.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // The mode is switched before the state check, so a failed init leaves
                // communication mode on until stopThread.
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setSpeakerphoneOn(false);// 设置不开启外放（区别于听筒）

                // 音频处理
                audioDataList = new LinkedBlockingDeque<>();
                // Only STATE_UNINITIALIZED counts as failure; any other state lets startThread
                // launch the loop.
                return mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED ? false : true;
            } else {
                // 避免 Lint 检查磨人的 error
                return false;
            }
        }

        @Override
        public void run() {
            if (mAudioRecord != null) {
                mAudioRecord.startRecording(); //开始录音

                // Each pass either waits 5 ms while the gate is closed or reads one frame;
                // mThreadExitFlag is volatile, so the write made by stopThread is seen here.
                while (mThreadExitFlag == false && mAudioRecord != null) {
                    if (!canSendTalkDataToDevice) {
                        synchronized (mAudioLock){
                            try {
                                mAudioLock.wait(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }

                    // 640 bytes hold 320 16-bit samples, which is 40 ms of audio at 8000 Hz.
                    byte[] audio_record_buff = new byte[AUDIO_SIZE];

                    int number_of_bytes = mAudioRecord.read(audio_record_buff, 0, audio_record_buff.length);

                    if (number_of_bytes > 0) {
                        dealWithSendAudioData(audio_record_buff, number_of_bytes);
                    }
                }

                if (mAudioRecord != null) {
                    if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        mAudioRecord.stop();
                        Log.d(TAG,"\u505c\u6b62\u5f55\u97f3");
                    }
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
                if (mCanceler != null) {
                    mCanceler.release();
                }
            }
        }
    }

    /** *************************************************************
     * 发送数据前数据处理
     * ************************************************************** */

    private static final int AUDIO_SIZE = 640;

    private Deque<ByteBuffer> audioDataList;

    /**
     * Each quiet frame replaces the previous one here, so at most one held frame is sent ahead of
     * the next loud frame.
     */
    private byte[] oldAudioData;//记录上一帧被丢弃的数据


    public void releaseSoundTouch() {
        if (audioDataList != null)
            audioDataList.clear();
    }

    /**
     * @param audioData 原始帧数据
     * @param size      原始帧大小
     */
    private void dealWithSendAudioData(byte[] audioData, int size) {
        if (size > 0) {
            //判断帧是否要丢弃
            boolean loss = isNeedLossData(audioData, size);
            if (!loss) {
                if (oldAudioData != null) {
                    //将缓冲区同步给设备
                    sendAudioToDev(oldAudioData, size);
                    oldAudioData = null;
                }
                sendAudioToDev(audioData, size);
            }
        } else {
            synchronized (mAudioLock) {
                try {
                    mAudioLock.wait(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sendAudioToDev(byte[] audioData, int size) {
        if (canSendTalkDataToDevice) {
            // The whole array is sent, whatever the size argument says.
            BCSDK.SendData(hTalkHandle, audioData);
        }
    }

    private boolean isNeedLossData(byte[] buf, int audioLength) {
        short[] shorts = bytesToShort(buf);
        //处理得出声音的分贝大小
        double sum = 0;
        for (short s : shorts) {
            sum += Math.abs(s);
        }
        // Example: 320 samples of magnitude 100 in 640 bytes give 32000 / 640 / 2 = 25, then 20 *
        // log10(25) is about 28, which is above the threshold of 15.
        double db = sum / (audioLength) / 2;

        // A silent frame leaves db at 0, which is below 15, so that frame is dropped.
        if (db > 0) {
            db = 20 * Math.log10(db);
        }
        //如果小于设定值
        if (db < 15) {
            //保存本帧
            oldAudioData = buf.clone();
            // Returning true makes dealWithSendAudioData skip this frame. Example: magnitude 10
            // gives 3200 / 640 / 2 = 2.5, about 8 after the log, so the frame is held back.
            return true;
        }
        return false;
    }

    private short[] bytesToShort(byte[] buf) {
        if (buf == null) {
            return null;
        }
        short[] s = new short[(buf.length / 2)];
        // Decodes pairs of bytes as little-endian 16-bit samples; an odd trailing byte is dropped
        // by the integer division above.
        ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }
}
