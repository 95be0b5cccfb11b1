// Stand-in for the Baichuan trade SDK's AlibcMyCartsPage: the shop-account cart, which has no url here.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
