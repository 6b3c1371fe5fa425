/*
 * Comparator that applyInitConfig uses to sort AdConfig.adInfos once the config is parsed.
 */
package com.zalvaza.sdk.init;

import com.zalvaza.sdk.model.AdInfo;

import java.util.Comparator;

// Orders ads by descending eCPM.
public class EcpmComparator implements Comparator {

    public EcpmComparator(SdkInitManager manager) {
    }

    @Override
    public int compare(Object first, Object second) {
        // The operands are swapped: first 2.5, second 1.0 gives compare(1.0, 2.5) = -1, so 2.5
        // sorts first.
        return Double.compare(((AdInfo) second).price, ((AdInfo) first).price);
    }
}
