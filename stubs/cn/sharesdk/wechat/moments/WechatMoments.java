// Stand-in for the ShareSDK share service (no registry serves it): the name of the WechatMoments share target.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
