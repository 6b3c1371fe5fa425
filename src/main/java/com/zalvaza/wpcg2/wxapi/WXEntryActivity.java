/*
 * Exposes the shared WeChat entry activity unchanged under this package.
 */
package com.zalvaza.wpcg2.wxapi;

import com.zalvaza.third.weixin.ZSEntryActivity;

public class WXEntryActivity extends ZSEntryActivity {

}
