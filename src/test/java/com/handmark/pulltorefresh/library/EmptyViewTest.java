/*
 * Checks under Robolectric how EmptyView switches between its loading and error states, finding
 * its child views through fixed resource ids. The first test follows loading into error and checks
 * that the retry button runs the given listener. The second checks that a call with null or empty
 * arguments does not stop a later call with text from showing its views.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmptyViewTest {

	@Test
	public void showErrorSwitchesFromLoadingToErrorThroughThePinnedIds() {
		// A one-element array, because the anonymous listener can change the contents of a final
		// local but cannot reassign the local itself.
		final boolean[] retried = {false};
		EmptyView empty = new EmptyView(new FrameLayout(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
		View v = empty.getView();
		empty.setLoading("加载中");
		assertEquals(View.VISIBLE, v.findViewById(0x7f0b0284).getVisibility());
		empty.showError("暂无数据", "重试", 0, new View.OnClickListener() {
			public void onClick(View view) {
				retried[0] = true;
			}
		});
		assertEquals(View.GONE, v.findViewById(0x7f0b0284).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(0x7f0b0286).getVisibility());
		assertEquals("暂无数据", ((TextView) v.findViewById(0x7f0b00be)).getText().toString());
		// performClick runs the listener synchronously, so the flag can be checked straight away.
		v.findViewById(0x7f0b00bf).performClick();
		assertEquals(true, retried[0]);
	}

	@Test
	public void aLabelOrButtonHiddenByOneCallShowsAgainWhenALaterCallBringsIt() {
		EmptyView empty = new EmptyView(new FrameLayout(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
		View v = empty.getView();
		empty.setLoading(null);
		empty.setLoading("加载中");
		assertEquals(View.VISIBLE, v.findViewById(0x7f0b0285).getVisibility());
		// First an empty message with a null button text and listener, then a full call; the
		// assertions below see only the final state.
		empty.showError("", null, 0, null);
		empty.showError("网络错误", "重试", 0, new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		assertEquals(View.VISIBLE, v.findViewById(0x7f0b00be).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(0x7f0b00bf).getVisibility());
	}
}
