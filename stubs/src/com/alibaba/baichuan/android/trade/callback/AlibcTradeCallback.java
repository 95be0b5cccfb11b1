// Stand-in for the Baichuan trade SDK's trade callback: told when a trade page cannot be shown.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeCallback {
    void onFailure(int code, String msg);
}
