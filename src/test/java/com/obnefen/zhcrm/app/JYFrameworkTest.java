package com.obnefen.zhcrm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obnefen.zhcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tests of JYApplication, view and click binding in JYActivity, local broadcasts and
 * ConfigManager.
 */
@RunWith(RobolectricTestRunner.class)
public class JYFrameworkTest {

	@Test
	public void applicationFromManifestIsTheSingleton() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof JYApplication);
		assertSame(RuntimeEnvironment.getApplication(), JYApplication.getInstance());
	}

	@Test
	public void setContentViewBindsViewsAndClickHandlersByName() {
		InjectTestActivity activity = Robolectric.buildActivity(InjectTestActivity.class).setup().get();
		assertSame(activity.findViewById(R.id.tv_title), activity.tv_title);
		// Set-up makes the screen the application's current one.
		assertSame(activity, JYApplication.getInstance().currentActivity);
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Arrays.asList("confirm"), activity.clicks);
	}

	@Test
	public void multiViewsBindEachFieldToItsIdWithTheGroupHandler() {
		InjectTestActivity activity = Robolectric.buildActivity(InjectTestActivity.class).setup().get();
		assertSame(activity.findViewById(R.id.tv_start_time), activity.tv_start_time);
		assertSame(activity.findViewById(R.id.tv_end_time), activity.tv_end_time);
		// The end view is clicked first, so the recorded order shows each view reached its own
		// field.
		activity.tv_end_time.performClick();
		activity.tv_start_time.performClick();
		assertEquals(Arrays.asList("end", "start"), activity.clicks);
	}

	@Test
	public void localBroadcastReachesTheHookAndClearTaskClosesTheScreen() {
		final List<String> received = new ArrayList<String>();
		JYActivity activity = Robolectric.buildActivity(ReceivingActivity.class).setup().get();
		((ReceivingActivity) activity).received = received;
		activity.sendLocalBroadcast(new Intent("refresh"));
		// "other" is not in getIntentFilter, so it must not arrive.
		activity.sendLocalBroadcast(new Intent("other"));
		// The clear-task action arrives without being in the filter, reaches the hook and finishes
		// the screen.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.obnefen.zhcrm.clearTask"));
		// Local broadcasts are delivered through the main looper, so nothing arrives before this
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("refresh", "com.obnefen.zhcrm.clearTask"), received);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void configManagerHandsPostedValuesToTheCallbacksOfTheirKey() {
		final List<Object> got = new ArrayList<Object>();
		ConfigManager bus = JYApplication.getInstance().configManager;
		// Callbacks may be an Action1 or a ValueCallback.
		bus.register("Watermark", new rx.functions.Action1() {
			public void call(Object o) {
				got.add("w:" + o);
			}
		});
		bus.register("LatLng", new bus.callback.ValueCallback() {
			public void onResult(Object value) {
				got.add("l:" + value);
			}
		});
		bus.post("Watermark", "addr");
		// put delivers to the key's callbacks just as post does.
		bus.put("LatLng", 1);
		bus.postDelayed("Watermark", "later", 3000L);
		// A key with no callbacks is ignored without error.
		bus.post("none", "x");
		// idle() runs only what is already due, so the delayed value stays queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("w:addr", "l:1"), got);
		// Moving the clock 3000 ms makes the delayed post due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
		assertEquals(Arrays.asList("w:addr", "l:1", "w:later"), got);
	}

	public static class ReceivingActivity extends JYActivity {
		List<String> received;

		@Override
		public IntentFilter getIntentFilter() {
			return new IntentFilter("refresh");
		}

		@Override
		public void onOtherBroadcast(android.content.Context context, Intent intent) {
			received.add(intent.getAction());
		}
	}
}
