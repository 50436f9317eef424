/*
 * Connects the plugin to a Flutter engine in two stages: attaching registers a method channel and
 * only the init API host, and the remaining API hosts are registered once SDKInit calls back
 * onSDKInitResult. That callback uses the binding saved at attach, so attach must come first.
 * Detaching clears the channel handler and passes null to every host's setup.
 */
package com.lib.bcloudsdk_flutter;

import android.os.Build;

import com.lib.bcloudsdk_flutter.api.AlarmMessageAPI;
import com.lib.bcloudsdk_flutter.api.DeviceAPI;
import com.lib.bcloudsdk_flutter.api.MediaDownloadAPI;
import com.lib.bcloudsdk_flutter.api.NetAPI;
import com.lib.bcloudsdk_flutter.api.SDKInit;
import com.lib.bcloudsdk_flutter.api.UtilAPI;
import com.lib.bcloudsdk_flutter.media.MediaPlayerManager2;
import com.lib.bcloudsdk_flutter.media.intercom.AudioPlayer;
import com.lib.bcloudsdk_flutter.pigeon.BCloudAPIGen;
import com.lib.bcloudsdk_flutter.pigeon.IntercomGen;
import com.lib.bcloudsdk_flutter.pigeon.MediaPlayerGen;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * BcloudsdkFlutterPlugin
 */
public class BcloudsdkFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, SDKInit.OnInitResult {

    private FlutterPlugin.FlutterPluginBinding binding;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Stored because onSDKInitResult has no binding argument and needs the messenger to
        // register the other hosts.
        binding = flutterPluginBinding;
        BCloudFlutterSDK.getInstance().init(flutterPluginBinding.getApplicationContext());
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "bcloudsdk_flutter");
        channel.setMethodCallHandler(this);

        // SDKInit reports back through onSDKInitResult on this plugin, which is what triggers
        // setUpAPI.
        BCloudAPIGen.BCloudInitApiHost.setup(flutterPluginBinding.getBinaryMessenger(), new SDKInit(this));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only getPlatformVersion is answered, with the Android release string; every other method
        // is reported as not implemented.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        releaseAPI(binding);
    }

    @Override
    public void onSDKInitResult(int result) {
        // The result code is not inspected: any value registers the remaining hosts, each with a
        // new implementation object.
        setUpAPI(binding);
    }

    private void setUpAPI(FlutterPlugin.FlutterPluginBinding binding) {
        MediaPlayerGen.MediaPlayerApi.setup(binding.getBinaryMessenger(), new MediaPlayerManager2(binding));
        BCloudAPIGen.BCloudNetAPIHost.setup(binding.getBinaryMessenger(), new NetAPI());
        BCloudAPIGen.BCloudDeviceApiHost.setup(binding.getBinaryMessenger(), new DeviceAPI(binding));
        BCloudAPIGen.BCloudUtilApiHost.setup(binding.getBinaryMessenger(), new UtilAPI());
        BCloudAPIGen.BCloudMediaDownloadApiHost.setup(binding.getBinaryMessenger(), new MediaDownloadAPI(binding));
        BCloudAPIGen.BCloudAlarmApiHost.setup(binding.getBinaryMessenger(), new AlarmMessageAPI());
        IntercomGen.IntercomApi.setup(binding.getBinaryMessenger(), new AudioPlayer());
    }

    private void releaseAPI(FlutterPlugin.FlutterPluginBinding binding) {
        // Clears the init host as well as every host setUpAPI registers, even if initialisation
        // never reported back.
        BCloudAPIGen.BCloudInitApiHost.setup(binding.getBinaryMessenger(), null);
        //媒体
        MediaPlayerGen.MediaPlayerApi.setup(binding.getBinaryMessenger(), null);
        BCloudAPIGen.BCloudNetAPIHost.setup(binding.getBinaryMessenger(), null);
        BCloudAPIGen.BCloudDeviceApiHost.setup(binding.getBinaryMessenger(), null);
        BCloudAPIGen.BCloudUtilApiHost.setup(binding.getBinaryMessenger(), null);
        //媒体下载
        BCloudAPIGen.BCloudMediaDownloadApiHost.setup(binding.getBinaryMessenger(), null);
        BCloudAPIGen.BCloudAlarmApiHost.setup(binding.getBinaryMessenger(), null);
        IntercomGen.IntercomApi.setup(binding.getBinaryMessenger(), null);

    }
}
