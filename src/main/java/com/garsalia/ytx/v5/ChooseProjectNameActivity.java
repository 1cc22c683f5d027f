/*
 * Lists projects for selection with pull-to-refresh at the head and bottom and the search bar
 * hidden. ProjectAdapter is seeded with the ProjectBean from the "projectBean" extra and the
 * activity's handler. The list and item-click listener classes receive the activity. The first
 * load starts at the end of onCreate, after the listeners and adapter are attached.
 */
package com.garsalia.ytx.v5;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.ProjectBean;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v5.adapter.ProjectAdapter;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

public class ChooseProjectNameActivity extends JYActivity {

	/** 顶部标题fragment **/
	TitleFragment_Login titleFragment;
	/** 过滤条件 **/
	@InjectView(id = R.id.ll_search)
	private LinearLayout ll_search;
	@InjectView(id = R.id.bt_search)
	private ImageButton bt_search;
	@InjectView(id = R.id.edt_search)
	private EditText edt_search;
	/** 列表控件 **/
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;

	ListAdapterBase adapter;

	private ProjectBean projectBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.v5_activity_customer_list);
		ll_search.setVisibility(View.GONE);

		/** 设置标题 **/
		titleFragment = (TitleFragment_Login) this.getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("");
		projectBean = (ProjectBean) getIntent().getSerializableExtra(
				"projectBean");
		// handler is a field initializer, so it is already set when onCreate runs and the adapter
		// gets that same instance.
		adapter = new ProjectAdapter(this, handler, projectBean);

		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new ListviewListener(this));
		lv_record.setOnItemClickListener(new ProjectItemClickListener(this));
		// The adapter is typed as ListAdapterBase; ProjectAdapter must also be a BaseAdapter, or
		// this cast fails.
		lv_record.setAdapter((BaseAdapter) adapter);
		lv_record.setDefalutHeadRefresh();

		// The initial load starts only after the listeners and adapter are in place.
		adapter.loadData(false, null);
	}

	/**
	 * Created during construction, before onCreate, so it is non-null when passed to the adapter.
	 */
	private Handler handler = new RefreshHandler(this);
}
