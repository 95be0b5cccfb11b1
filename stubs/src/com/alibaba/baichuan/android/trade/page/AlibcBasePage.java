// Stand-in for the Baichuan trade SDK's AlibcBasePage: a trade page, with a url when it has one.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public String getUrl() {
        return null;
    }
}
