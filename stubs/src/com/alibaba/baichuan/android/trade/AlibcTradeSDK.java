// Stand-in for the Baichuan trade SDK's AlibcTradeSDK: settings are accepted and nothing else happens.
package com.alibaba.baichuan.android.trade;

import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;

public class AlibcTradeSDK {
    public static void setForceH5(boolean force) {
    }

    public static void setTaokeParams(AlibcTaokeParams params) {
    }

    public static void destory() {
    }
}
