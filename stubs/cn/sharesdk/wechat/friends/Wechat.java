// Stand-in for the ShareSDK share service (no registry serves it): the name of the Wechat share target.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
