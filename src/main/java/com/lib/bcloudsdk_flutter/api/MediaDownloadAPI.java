/*
 * Media download host API object, built from the plugin binding; its interface declares no
 * methods.
 */
package com.lib.bcloudsdk_flutter.api;

import com.lib.bcloudsdk_flutter.pigeon.BCloudAPIGen;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MediaDownloadAPI implements BCloudAPIGen.BCloudMediaDownloadApiHost {

    public MediaDownloadAPI(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
