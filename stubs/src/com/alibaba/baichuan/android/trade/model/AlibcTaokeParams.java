// Stand-in for the Baichuan trade SDK's AlibcTaokeParams: affiliate parameters (none are used here).
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
}
