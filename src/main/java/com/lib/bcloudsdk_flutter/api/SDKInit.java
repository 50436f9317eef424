package com.lib.bcloudsdk_flutter.api;

import android.app.Application;

import com.lib.BCSDK;
import com.lib.bcloudsdk_flutter.BCloudFlutterSDK;
import com.lib.bcloudsdk_flutter.pigeon.BCloudAPIGen;

/**
 * Stores the app info from the Dart side, hands the SDK its Application and the app
 * info, and reports Init's result to the plugin and to the Dart side.
 */
public class SDKInit implements BCloudAPIGen.BCloudInitApiHost {
    private final OnInitResult onInitResult;

    public SDKInit(OnInitResult onInitResult) {
        this.onInitResult = onInitResult;
    }

    @Override
    public Long init(String appInfo) {
        BCloudFlutterSDK.getInstance().initAppInfo(appInfo);
        BCSDK.SetApplication((Application) BCloudFlutterSDK.getInstance().getContext());
        int result = BCSDK.Init(appInfo);
        onInitResult.onSDKInitResult(result);
        return (long) result;
    }

    public interface OnInitResult {
        void onSDKInitResult(int result);
    }
}
