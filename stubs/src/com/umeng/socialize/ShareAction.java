// Stand-in for Umeng share's ShareAction: builds the share request and shows the platform panel; no platform answers, so no listener is called.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;

public class ShareAction {
    private final Activity activity;
    private String text;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < names.length; i++) names[i] = platforms[i].name();
        Log.d("ShareAction", "share panel " + Arrays.toString(names) + ": " + text);
        // Picking a platform only closes this dialog and never calls the listener, unlike Umeng,
        // which shares and reports back.
        new AlertDialog.Builder(activity).setTitle(text).setItems(names, null).show();
    }
}
