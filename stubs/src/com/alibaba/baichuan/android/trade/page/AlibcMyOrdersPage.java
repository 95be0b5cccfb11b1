// Stand-in for the Baichuan trade SDK's AlibcMyOrdersPage: the shop-account orders of one type, which have no url here.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    public final int type;
    public final boolean allOrder;

    public AlibcMyOrdersPage(int type, boolean allOrder) {
        this.type = type;
        this.allOrder = allOrder;
    }
}
