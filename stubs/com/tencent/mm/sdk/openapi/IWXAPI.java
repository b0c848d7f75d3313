// Stand-in for the WeChat open SDK (not served by Maven Central): IWXAPI.
package com.tencent.mm.sdk.openapi;

/**
 * The app's link to WeChat; registering is answered by WeChat itself, which is not on this
 * device, so it is refused.
 */
public interface IWXAPI {

    /**
     * Registers the app id with WeChat; false when WeChat is not there.
     */
    boolean registerApp(String appId);
}
