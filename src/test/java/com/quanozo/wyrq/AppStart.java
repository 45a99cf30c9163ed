package com.quanozo.wyrq;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quanozo.wyrq.ui.activity.GuideActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The start: Robolectric is the host. Starts the server replacement, then the launcher activity that
 * the manifest names, runs the launch flow as a user goes through it and prints each screen reached.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// startServer returns the port the server replacement listens on, so it must run before
		// launch() sends any request.
		System.out.println("server replacement on 127.0.0.1:" + AppDriver.startServer());
		Activity screen = AppDriver.launch();
		print(screen);
		GuideActivity guide = AppDriver.nextOf(GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		// Each guide page is shown in turn and printed, up to the adapter's page count.
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i);
			print(guide);
		}
		guide.findViewById(R.id.tv_guide_start).performClick();
		print(AppDriver.next());
		final HomeActivity home = AppDriver.nextOf(HomeActivity.class);
		// The home tab's data comes from the server after the screen opens; an empty notice line
		// means it has not arrived yet.
		AppDriver.waitFor("the home tab's data", new Callable<Boolean>() {
			public Boolean call() {
				CharSequence notice = ((TextView) home.findViewById(R.id.tv_home_remind)).getText();
				return notice.length() > 0;
			}
		});
		print(home);
	}

	private static void print(Activity screen) {
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppDriver.texts(root));
	}
}
