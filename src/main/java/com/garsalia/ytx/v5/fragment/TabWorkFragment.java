/*
 * Hosts a tabbed pager of work lists, with one tab per entry of tabTitles, plus a type-chooser
 * popup, search and create buttons. onCreateView wires the listeners, installs MyPagerAdapter on
 * the ViewPager, links the tab strip and registers refreshReceiver for refreshAction;
 * onDestroyView unregisters it, so each view registers the receiver once. After the fragment is
 * recreated from saved state, the first time it is shown again the pager gets a fresh adapter, the
 * cached lists are cleared, and the title and tab are reset.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectInstance;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.view.JYMaxHeightListView;
import com.garsalia.ytx.view.PagerSlidingTabStrip;
import com.obnefen.zhcrm.R;

import java.util.HashMap;

public class TabWorkFragment extends JYFragment
{
	/**
	 * Its length, four, sets how many index suffixes clearCachedLists clears per type name.
	 */
	static final String[] tabTitles = new String[] { "全部", "待处理", "我发起", "已处理" };

	@InjectInstance
	HashMap<Integer, WorkManagerFragment> fmMaps;
	MyPagerAdapter pagerAdapter;

	/**
	 * The broadcast action that refreshReceiver listens for while the view exists.
	 */
	public static String refreshAction = "com.obnefen.zhcrm.fragment.TabWorkFragment";
	/**
	 * The entries listed in the type popup.
	 */
	String[] typeNames = new String[] { "全部", "分享", "审批", "任务", "报告", "签到",
			"客户记录" };
	String[] createMenuNames = new String[] { "考勤打卡", "创建分享", "发起审批", "发布任务",
			"编写报告", "外勤签到",  "项目管理"};

	@InjectView(id = R.id.ibtn_commit)
	ImageButton ibtn_commit;

	@InjectView(id = R.id.iv_search)
	private ImageButton iv_search;

	@InjectView(id = R.id.tv_choosetype)
	TextView tv_choosetype;

	@InjectView(id = R.id.pager)
	private ViewPager mViewPager;

	@InjectView(id = R.id.tabs)
	private PagerSlidingTabStrip titleTabs;

	@InjectView(id = R.id.bgView)
	private View bgView;

	PopupWindow secondaryPopup;
	PopupWindow groupPopup;

	/**
	 * Blanks one UserSession string per type name and tab index, from "全部0" through "客户记录3": 7
	 * names by 4 indexes, so 28 keys.
	 */
	public static void clearCachedLists()
	{
		for (int i = 0; i < tabTitles.length; i++) {
			UserSession.putString("全部"
					+ i, "");
			UserSession.putString("审批" + i,
					"");// 审批
			UserSession.putString("任务" + i,
					"");// 任务
			UserSession.putString("报告" + i,
					"");// 报告
			UserSession.putString("签到" + i,
					"");// 签到
			UserSession.putString("分享" + i,
					"");// 分享
			UserSession.putString("客户记录" + i,
					"");
		}
	}

	static void clearFirstLoad(TabWorkFragment fragment)
	{
		fragment.firstLoad = false;
	}

	// 在类型标题下方弹出工作类型选择列表
	static void showTypePopup(TabWorkFragment fragment)
	{
		// Opens the type list just below tv_choosetype, centred horizontally, and marks the label
		// selected. The list height is capped at screen height / 2.5 (768 px on a 1920 px screen).
		// The popup width is half the screen width minus 100 (440 px on a 1080 px screen).
		View view = fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.group_pop_layout, null);
		JYMaxHeightListView lv_group = (JYMaxHeightListView) view
				.findViewById(R.id.lv_group);
		((ImageButton) view.findViewById(R.id.btn_manageGroup))
				.setVisibility(View.GONE);
		WindowManager windowManager = (WindowManager) fragment.getActivity()
				.getSystemService("window");
		int height = windowManager.getDefaultDisplay().getHeight();
		int width = windowManager.getDefaultDisplay().getWidth();
		lv_group.setMaxHeight((int) (height / 2.5));
		lv_group.setOnItemClickListener(new TypeItemClickListener(fragment));
		lv_group.setAdapter(new TypeListAdapter(fragment, fragment.typeNames));
		int popupWidth = width / 2 - 100;
		fragment.secondaryPopup = new PopupWindow(view, popupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Drawable background = fragment.getResources().getDrawable(
				R.drawable.select_group_backgroud);
		fragment.secondaryPopup.setFocusable(true);
		fragment.secondaryPopup.setBackgroundDrawable(background);
		int[] location = new int[2];
		fragment.tv_choosetype.getLocationOnScreen(location);
		fragment.tv_choosetype.setSelected(true);
		int y = location[1];
		int textHeight = fragment.tv_choosetype.getHeight();
		fragment.secondaryPopup.setAnimationStyle(R.style.meal_STYLE_shake_upMenu);
		fragment.secondaryPopup.showAtLocation(fragment.tv_choosetype,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y + textHeight);
		fragment.secondaryPopup.setOnDismissListener(new TypePopupDismissListener(fragment));
	}

	/**
	 * Reset to 0 when the fragment is shown again after being restored from saved state.
	 */
	int currentTab = 0;

	public final PagerSlidingTabStrip getTabStrip()
	{
		return titleTabs;
	}

	public final int getCurrentPage()
	{
		return mViewPager.getCurrentItem();
	}

	// 从保存的状态恢复创建时置为 true
	private boolean restoredFromState = false;

	/**
	 * Starts true for every new instance; only clearFirstLoad sets it to false.
	 */
	boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoredFromState = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflateLayout(R.layout.v5_tab_fm_work_layout);


		iv_search.setOnClickListener(new SearchClickListener(this));

		ibtn_commit.setOnClickListener(new CreateClickListener(this));

		tv_choosetype.setOnClickListener(new ChooseTypeClickListener(this));

		pagerAdapter = new MyPagerAdapter(this, getChildFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		// Converting 0 dp gives 0 px, so pages sit with no gap between them.
		int pagerMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics());
		mViewPager.setPageMargin(pagerMargin);
		titleTabs.setIndicatorColor(getActivity().getResources()
				.getColor(R.color.v5_work_tab_color));
		titleTabs.initStyle();
		titleTabs.setViewPager(mViewPager);
		titleTabs.setOnPageChangeListener(new TabPageChangeListener(this));
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(refreshAction);
		// refreshReceiver is set at construction, so it exists here. Each registration is paired
		// with the unregister in onDestroyView.
		getActivity().registerReceiver(refreshReceiver, intentFilter);
		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		getActivity().unregisterReceiver(refreshReceiver);
	}

	private BroadcastReceiver refreshReceiver = new WorkRefreshReceiver(this);

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// 从保存状态恢复后重新显示时，重置为初始状态
		if (!hidden && restoredFromState) {
			restoredFromState = false;
			// A new adapter replaces the restored one. setViewPager then runs again so the tab
			// strip reads the new adapter, not the old one.
			pagerAdapter = new MyPagerAdapter(this, getChildFragmentManager());
			clearCachedLists();
			tv_choosetype.setText("移动办公");
			currentTab = 0;
			mViewPager.setAdapter(pagerAdapter);
			titleTabs.setViewPager(mViewPager);
			titleTabs.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
		}
	}
}
