// Stand-in for Tencent Bugly (not served by Maven Central): UpgradeListener.
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

/**
 * Hears an upgrade strategy when one arrives (ret 0 = success).
 */
public interface UpgradeListener {
    void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence);
}
