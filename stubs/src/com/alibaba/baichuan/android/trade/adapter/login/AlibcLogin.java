// Stand-in for the Baichuan trade SDK's AlibcLogin: a local shop-account session named after the app's stored phone number.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

import app.dalberex.tao.util.SharePreferencesUtil;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Signs in at once without the SDK's login screen, taking the nick from the stored phone
     * number.
     */
    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        session = new Session(SharePreferencesUtil.INSTANCE.readString("phone_number"));
        callback.onSuccess();
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        callback.onSuccess();
    }

    public static class Session {
        public final String nick;
        public final String avatarUrl = null;

        Session(String nick) {
            this.nick = nick;
        }
    }
}
