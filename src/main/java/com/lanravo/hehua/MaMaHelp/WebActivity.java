package com.lanravo.hehua.MaMaHelp;

/**
 * 聊天里分享卡片打开的网页：extras url、title。和 ViewWeb 读的是同一对 extras，页面就是它。
 */
public class WebActivity extends ViewWeb {
}
