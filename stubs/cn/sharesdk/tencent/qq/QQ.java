// Stand-in for the ShareSDK share service (no registry serves it): the name of the QQ share target.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
