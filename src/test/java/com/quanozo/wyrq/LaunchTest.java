/*
 * Robolectric tests of app start against the local test server. A first launch goes from the guide
 * through one more screen to the home tab, where the notice text loads and a token and common info
 * are saved. A second launch lands on the home tab with the same token. With no active network,
 * the launch shows a toast and saves no domain.
 */
package com.quanozo.wyrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.ui.activity.GuideActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstRunGoesFromTheGuideThroughTheServerToTheHomeTab() throws Exception {
		AppDriver.startServer();
		AppDriver.launch();
		GuideActivity guide = AppDriver.nextOf(GuideActivity.class);
		guide.findViewById(R.id.tv_guide_start).performClick();
		AppDriver.next();
		final HomeActivity home = AppDriver.nextOf(HomeActivity.class);
		// The notices arrive after an asynchronous load, so the test polls until the view has any
		// text before asserting it.
		AppDriver.waitFor("the notices", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) home.findViewById(R.id.tv_home_remind)).getText().length() > 0;
			}
		});
		assertEquals("平台新增活动任务，佣金翻倍", ((TextView) home.findViewById(R.id.tv_home_remind)).getText().toString());
		// The first run's token is kept here so the second launch can be checked against it.
		String token = MyApplication.user.getString("token", null);
		assertNotNull(token);
		assertFalse(MyApplication.instance.commonInfo.isEmpty());

		// a later start skips the guide and keeps the saved token
		AppDriver.launch();
		AppDriver.nextOf(HomeActivity.class);
		assertEquals(token, MyApplication.user.getString("token", null));
	}

	@Test
	public void withoutNetworkTheSplashSaysSoAndSendsNothing() throws Exception {
		// Marks the guide as done so that this launch does not stop at the guide.
		MyApplication.instance.guideEnd();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadowed connectivity service reports that there is no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.launch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network_prompt), AppDriver.toast());
		// A null domain shows that nothing was fetched and saved after the failed network check.
		assertNull(MyApplication.user.getString("domain", null));
	}
}
