package com.obnefen.zhcrm.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectInstance;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;

import java.util.ArrayList;

/** A screen written the way the app's screens use the framework (test only). */
public class InjectTestActivity extends JYActivity {
	@InjectView(id = R.id.tv_title)
	TextView tv_title;
	/**
	 * The click handler is found by name, so "confirmClick" must match a public method here that
	 * takes a View.
	 */
	@InjectView(click = "confirmClick", id = R.id.btn_confirm)
	private Button btn_confirm;
	/**
	 * The fields and ids pair by position: the first field gets the first id. Both views share
	 * timeClick.
	 */
	@InjectMultiViews(click = "timeClick", fields = { "tv_start_time", "tv_end_time" }, ids = { R.id.tv_start_time, R.id.tv_end_time }, index = 1)
	TextView tv_end_time, tv_start_time;
	/**
	 * Never assigned here. The tests rely on the framework creating it before any click.
	 */
	@InjectInstance
	ArrayList<String> clicks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		// Views are made in code with the ids the annotations name, so the lookups find them.
		for (int id : new int[] { R.id.tv_title, R.id.tv_start_time, R.id.tv_end_time }) {
			TextView view = new TextView(this);
			view.setId(id);
			root.addView(view);
		}
		Button button = new Button(this);
		button.setId(R.id.btn_confirm);
		root.addView(button);
		// Comes last, because binding happens in setContentView and the views must already be in
		// the tree.
		setContentView(root);
	}

	public void confirmClick(View v) {
		clicks.add("confirm");
	}

	public void timeClick(View v) {
		// Tells the two views apart by identity with the bound fields.
		clicks.add(v == tv_start_time ? "start" : "end");
	}
}
