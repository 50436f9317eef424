/*
 * Bridges the Flutter intercom calls to one lazily created XMAudioManager. startIntercom builds it
 * on first use, and dispose stops and drops it so the next start builds a fresh one.
 * setAudioEffects is ignored while no manager exists.
 */
package com.lib.bcloudsdk_flutter.media.intercom;

import com.lib.bcloudsdk_flutter.BCloudFlutterSDK;
import com.lib.bcloudsdk_flutter.pigeon.IntercomGen;

/**
 * 对讲
 */
public class AudioPlayer implements IntercomGen.IntercomApi {

    private XMAudioManager audioManager;

    @Override
    public void startIntercom(String url, String extraParam, Long channelNum, IntercomGen.Result<IntercomGen.IntercomResponse> result) {
        if (audioManager == null) {
            audioManager = new XMAudioManager(BCloudFlutterSDK.getInstance().getContext());
        }
        // Math.toIntExact throws ArithmeticException for a channel number outside the int range.
        // The result is not completed here; XMAudioManager completes it later from its SDK
        // callback.
        audioManager.startTalk(url,extraParam, Math.toIntExact(channelNum), result);
    }

    @Override
    public void dispose(Long handle, IntercomGen.Result<Void> result) {
        if (audioManager != null) {
            audioManager.stopTalk();
            audioManager = null;
        }
        // dispose completes with null even when no manager was open.
        result.success(null);
    }

    @Override
    public void setAudioEffects(Long handle, Long effect, String params) {
        if (audioManager != null) {
            audioManager.setAudioEffects(Math.toIntExact(effect), params);
        }
    }
}
