package com.obnefen.zhcrm.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * Track card of the home page: title and icon, whether the work track is being reported, a sign
 * button and a bottom link. A sign made from the card is passed to the handler as MSG_SIGNED.
 */
public class TrackView extends LinearLayout {

	/**
	 * The fragment must pass results for this request code to handleActivityResult.
	 */
	public static final int REQUEST_SIGN = 300;
	public static final int MSG_SIGNED = 1;

	private final Handler handler;

	public TrackView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		LayoutInflater.from(context).inflate(R.layout.tab_homepage_track, this);
		// Runs after the layout is inflated, because refresh looks up its views by id.
		refresh();
	}

	public void setTitleAndIcon(String title, int iconRes) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
	}

	public void setBottomTextContent(OnClickListener listener) {
		findViewById(R.id.tv_bottom_content).setOnClickListener(listener);
	}

	public void setSign(OnClickListener listener) {
		findViewById(R.id.btn_sign).setOnClickListener(listener);
	}

	public void handleActivityResult(int requestCode, int resultCode) {
		// Both the request code and RESULT_OK are required. A cancelled sign leaves the card and
		// the handler untouched.
		if (requestCode == REQUEST_SIGN && resultCode == Activity.RESULT_OK) {
			refresh();
			// MSG_SIGNED is the message HomeHandler checks for before reloading every card.
			handler.sendEmptyMessage(MSG_SIGNED);
		}
	}

	public void refresh() {
		TextView tv_status = (TextView) findViewById(R.id.tv_status);
		ImageView iv_status = (ImageView) findViewById(R.id.iv_status);
		// The status is read from preferences on every call, so a later refresh shows changes made
		// elsewhere.
		if (UserPreferences.getTrackStatus()) {
			tv_status.setText("轨迹上报中");
			iv_status.setVisibility(View.VISIBLE);
		} else {
			tv_status.setText("轨迹未开启");
			iv_status.setVisibility(View.GONE);
		}
	}
}
