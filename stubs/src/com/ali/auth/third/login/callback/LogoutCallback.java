// Stand-in for the shop-account SDK's LogoutCallback: result of signing out.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
