/*
 * Util host API object; the interface it implements declares no methods.
 */
package com.lib.bcloudsdk_flutter.api;

import com.lib.bcloudsdk_flutter.pigeon.BCloudAPIGen;

public class UtilAPI implements BCloudAPIGen.BCloudUtilApiHost {
}
