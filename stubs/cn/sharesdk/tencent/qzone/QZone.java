// Stand-in for the ShareSDK share service (no registry serves it): the name of the QZone share target.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
