/*
 * Opens a tapped help answer and closes the one the activity tracks in expandedAnswerView. Tapping
 * the tracked row flips its own answer and clears the tracking. Tapping any other row hides the
 * tracked answer, then shows and tracks the new one.
 */
package com.obnefen.zhcrm.module.more.help;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

class AnswerToggleListener implements AdapterView.OnItemClickListener {
	final HelpActivity activity;

	AnswerToggleListener(final HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView selectedAnswerView = (TextView) view.findViewById(R.id.tv_answer);
		// The views are compared by identity, so a match means the same row's answer TextView.
		if (selectedAnswerView == activity.expandedAnswerView) {
			selectedAnswerView.setVisibility(selectedAnswerView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			activity.expandedAnswerView = null;
		} else {
			if (activity.expandedAnswerView != null) {
				activity.expandedAnswerView.setVisibility(View.GONE);
			}
			activity.expandedAnswerView = selectedAnswerView;
			activity.expandedAnswerView.setVisibility(View.VISIBLE);
		}
	}
}
