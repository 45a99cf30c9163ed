// Stand-in for the ShareSDK share service (no registry serves it): the share target named in the listener's reports.
package cn.sharesdk.framework;

public class Platform {

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
