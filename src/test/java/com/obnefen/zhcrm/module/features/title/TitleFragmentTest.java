package com.obnefen.zhcrm.module.features.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar every screen carries: its title, its commit button and back closing the screen. */
@RunWith(RobolectricTestRunner.class)
public class TitleFragmentTest {

	@Test
	public void titleCommitAndBack() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TitleFragment_Login title = new TitleFragment_Login();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, title).commit();
		// commit() only queues the transaction; running it now gives the fragment its view, so
		// getView() below is not null.
		activity.getSupportFragmentManager().executePendingTransactions();

		title.setTitle("客户");
		View view = title.getView();
		assertEquals("客户", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
		// A one-element array, because the anonymous listener can only capture an effectively
		// final local; the click is recorded in its slot.
		final boolean[] committed = {false};
		title.setCommitButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				committed[0] = true;
			}
		});
		View commit = view.findViewById(R.id.btn_commit);
		assertEquals(View.VISIBLE, commit.getVisibility());
		commit.performClick();
		assertTrue(committed[0]);

		// Back finishes the hosting activity, not just the fragment.
		view.findViewById(R.id.iv_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
