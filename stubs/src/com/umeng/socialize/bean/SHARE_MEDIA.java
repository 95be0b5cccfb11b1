// Stand-in for Umeng share's SHARE_MEDIA: the share platforms offered in the panel.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN
}
