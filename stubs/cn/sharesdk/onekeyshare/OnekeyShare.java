// Stand-in for the ShareSDK share service (no registry serves it): hands title, text and link to Android's share chooser (ACTION_SEND) and reports to the listener.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private String platform;
	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private PlatformActionListener callback;

	/** Nothing to authorize: the system chooser does the sharing. */
	public void disableSSOWhenAuthorize() {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The chooser shares text only, so the image is not sent. */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
		context.startActivity(Intent.createChooser(send, title));
		if (callback != null) {
			callback.onComplete(new Platform(platform), 0, new HashMap<String, Object>());
		}
	}
}
