// Stand-in for the Baichuan trade SDK's AlibcLoginCallback: result of a shop-account sign-in.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
