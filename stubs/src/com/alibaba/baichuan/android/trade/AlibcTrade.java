// Stand-in for the Baichuan trade SDK's AlibcTrade: loads a page's url into the given WebView (or a viewer); a page with no url fails through the callback.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    public static final int NO_PAGE_URL = 1001;

    /**
     * showParams, taokeParams and exParams are ignored in this stub, whereas the SDK applies them
     * to how the page opens and to affiliate tracking.
     */
    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                            Map<String, String> exParams, AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (page.getUrl() == null) callback.onFailure(NO_PAGE_URL, "page has no url");
            else activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getUrl())));
        });
    }

    public static void show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                            AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                            Map<String, String> exParams, AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (page.getUrl() == null) {
                callback.onFailure(NO_PAGE_URL, "page has no url");
                return;
            }
            if (webViewClient != null) webView.setWebViewClient(webViewClient);
            if (webChromeClient != null) webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(page.getUrl());
        });
    }
}
