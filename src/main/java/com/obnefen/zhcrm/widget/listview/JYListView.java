/*
 * A ListView base that adds an optional pull-down refresh header, an optional load-more footer and
 * a "last page" footer. Touch events move the header through the four state constants, and
 * setHeadView draws each state by changing the header's padding and widgets. Subclasses supply
 * headViewUpdateContent, bottomViewUpdateContent and myHandleMessage, and an IListviewListener, if
 * set, is called just before each of the first two. setHeadRefresh(true) and
 * setBottomRefresh(true) must run before the header or footer views exist. After a header refresh,
 * setUpdateTime returns it to DONE, and setLoading shows or hides the footer's loading row.
 */
package com.obnefen.zhcrm.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.animation.AnimationHelper;

/**
 * 自定义 ListView，包含加载更多，下拉刷新
 */
@SuppressLint("HandlerLeak")
public abstract class JYListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	
	/**
	 * States of the header's touch state machine; setLoading reuses PULL_To_REFRESH to show the
	 * footer and REFRESHING to hide it.
	 */
	final static int RELEASE_To_REFRESH = 0;// 释放即刷新
	public final static int PULL_To_REFRESH = 1;// 下拉即刷新
	public final static int REFRESHING = 2;// 加载中
	final static int DONE = 3;// 完成
	
	private IListviewListener listener = null;
	private int lastBottomHeight;
	Context context;
	private ScrollListViewListener scrollViewListener = null;
	
	int headContentWidth;
	int headContentHeight;
	int bottomContentHeight;
	int bottomContentWidth;
	LinearLayout headView = null;// 顶部刷新View
	ImageView headRefreshImg = null;// 顶部刷新 图标
	ProgressBar headPB = null;// 顶部刷新 进度
	TextView headPromptTV = null;// 顶部刷新 显示文字
	TextView headLastUpdateTV = null;// 顶部刷新 显示最后更新时间
	/**
	 * True while a header refresh runs; onTouchEvent and setDefalutHeadRefresh ignore new pulls
	 * until setUpdateTime clears it.
	 */
	boolean isHeadRefresh = false;
	boolean headRefresh = false;// 开启顶部下拉刷新
	
	/**
	 * Marks that startY holds the touch Y where the current pull began; cleared on ACTION_UP.
	 */
	boolean isRecored = false;
	/**
	 * Set when a pull crosses into RELEASE_To_REFRESH, so that the next drop back to
	 * PULL_To_REFRESH plays the 180 to 360 arrow rotation.
	 */
	boolean isBackRefresh = false;
	int startY = -100;
	/**
	 * Finger travel is divided by ratio to get the header reveal, so with 2 a 200 px drag shows
	 * 100 px of header.
	 */
	int ratio = 2;
	int state;
	/**
	 * First visible position cached by onScroll; pull tracking needs it to be 0, so the starting
	 * -100 blocks pulls before any scroll callback.
	 */
	int firstIntem = -100;
	
	boolean bottomRefresh = false;
	/**
	 * True while the footer shows loading; it stops onScroll from requesting more.
	 */
	boolean isBottomRefresh = false;
	LinearLayout bottomView = null;// 底部刷新View
	ProgressBar bottomPB = null;// 底部刷新进度
	TextView bottomPrompt = null;// 底部刷新 显示文字
	LinearLayout lastBottomView = null;// 底部加载完全显示
	/**
	 * When true, onTouchEvent picks a rounded-corner selector by the touched position.
	 */
	boolean isRound = false;
	/**
	 * 是否需要selector
	 */
	boolean isNeedSelector = true;
	/**
	 * 用户自定义selector
	 */
	private int userSelector = -1;
	
	public JYListView(Context context)
	{
		super(context);
		init(context);
	}
	
	public JYListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public JYListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Exceptions from the drawable state refresh are printed, not thrown.
	 */
	private void RefreshList()
	{
		try
		{
			this.refreshDrawableState();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by all three constructors; the no-arg Handler binds to the Looper of the thread
	 * building the view.
	 */
	private void init(Context context)
	{
		myHandler = new MyHandler();
		// 分隔线
		setDivider(context.getResources().getDrawable(R.drawable.BG_ListView_divider_bg));
		// 分隔线高度
		setDividerHeight(CommonUtils.dpToPx(context, 0.5f));
		// 关闭越界滚动效果
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.setOnItemClickListener(this);
		this.context = context;
	}
	
	/**
	 * 初始化加载更多VIEW
	 * @param context
	 */
	private void initBottonView(Context context)
	{
		// A repeat call only clears the busy flag, so the footer is never added twice.
		if (bottomView != null) {
			isBottomRefresh = false;
			return;
		}
		bottomView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_bottomview_refresh, null);
		bottomPB = (ProgressBar) bottomView
				.findViewById(R.id.ID_ListView_bottomviewRefresh_ProgressBar_refresh);
		bottomPrompt = (TextView) bottomView
				.findViewById(R.id.ID_ListView_bottomViewRefresh_TextView_prompt);
		// The footer is measured while detached so its height is known; negative bottom padding of
		// that height collapses it while it stays in the list.
		measureViewHeight(bottomView);
		bottomContentHeight = this.bottomView.getMeasuredHeight();
		bottomContentWidth = this.bottomView.getMeasuredWidth();
		this.bottomView.setPadding(0, 0, 0, bottomContentHeight * -1);
		this.bottomView.invalidate();
		this.addFooterView(this.bottomView, null, false);
		// bottomRefresh is already true here, so this hides the footer and clears isBottomRefresh.
		setLoading(REFRESHING);
		isBottomRefresh = false;
		this.setOnScrollListener(this);
	}
	
	/**
	 * 初始化下拉刷新VIEW
	 * @param context
	 */
	private void initHandView(Context context)
	{
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_headview_refresh, null);
		headRefreshImg = (ImageView) headView
				.findViewById(R.id.ID_ListView_headviewRefresh_imageview_down);
		headPB = (ProgressBar) headView
				.findViewById(R.id.ID_ListView_headviewRefresh_ProgressBar_refresh);
		headPromptTV = (TextView) headView
				.findViewById(R.id.ID_ListView_headviewRefresh_TextView_prompt);
		headLastUpdateTV = (TextView) headView
				.findViewById(R.id.ID_ListView_HeadViewRefresh_TextView_lastUpdate);
		this.measureViewHeight(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		// Negative top padding of the full height hides the header above the first row;
		// onTouchEvent shrinks it as the user pulls.
		headView.setPadding(0, headContentHeight * -1, 0, 0);
		headView.invalidate();
		this.addHeaderView(headView, null, false);
		this.setOnScrollListener(this);
		// setUpdateTime needs headRefresh set and headLastUpdateTV found, so it runs last.
		state = DONE;
		isHeadRefresh = false;
		setUpdateTime();
	}
	
	/**
	 * 初始化加载完全显示
	 * @param context
	 */
	private void initLastView(Context context)
	{
		// A repeat call just hides the existing view.
		if (lastBottomView != null) {
			lastBottomView.setVisibility(View.GONE);
			return;
		}
		lastBottomView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.lv_lastpageshow, null);
		measureViewHeight(lastBottomView);
		lastBottomHeight = lastBottomView.getMeasuredHeight();
		lastBottomView.setVisibility(View.GONE);
		lastBottomView.invalidate();
		this.addFooterView(this.lastBottomView, null, false);
		setLastBottomVisibility(false);
	}
	
	/**
	 * Measures a detached view: width comes from getChildMeasureSpec with parent size 0 and no
	 * padding, height is EXACTLY for a positive layout height, and otherwise UNSPECIFIED, which
	 * gives the natural height. Null layout params default to WRAP_CONTENT height and so take the
	 * UNSPECIFIED path.
	 */
	private void measureViewHeight(View view)
	{
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int i = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int j = layoutParams.height;
		int k;
		if (j > 0)
			k = MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY);
		else
			k = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		
		view.measure(i, k);
	}
	
	/**
	 * 更新HeadView布局内容
	 */
	abstract protected void headViewUpdateContent();
	
	/**
	 * 更新bottomView布局内容
	 */
	abstract protected void bottomViewUpdateContent(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
	
	private void setHeadView()
	{
		// Nothing happens unless the header is enabled. Only REFRESHING and DONE set padding,
		// because in the pull states onTouchEvent sets it from the drag distance.
		if (headRefresh)
		{
			switch (state) {
				case RELEASE_To_REFRESH:// 释放开始刷新
					headRefreshImg.setVisibility(View.VISIBLE);
					headPB.setVisibility(View.GONE);
					headPromptTV.setVisibility(View.VISIBLE);
					headLastUpdateTV.setVisibility(View.VISIBLE);
					headRefreshImg.clearAnimation();
					// Flips the arrow 0 to 180 degrees over 100 ms once the drag passes the
					// threshold.
					headRefreshImg
							.setAnimation(AnimationHelper.createRotateAnimation(0, 180,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f, 100));
					headPromptTV
							.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_2);
					break;
				case PULL_To_REFRESH:// 下拉开始刷新
					headPB.setVisibility(View.GONE);
					headPromptTV.setVisibility(View.VISIBLE);
					headLastUpdateTV.setVisibility(View.VISIBLE);
					headRefreshImg.clearAnimation();
					headRefreshImg.setVisibility(View.VISIBLE);
					if (isBackRefresh)
					{
						isBackRefresh = false;
						headRefreshImg.clearAnimation();
						headRefreshImg.setAnimation(AnimationHelper.createRotateAnimation(
								180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f, 100));
					}
					headPromptTV
							.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_1);
					break;
				case REFRESHING:// 刷新中
					// Set here so that the manual path through setDefalutHeadRefresh also marks a
					// refresh as running.
					isHeadRefresh = true;
					headView.setPadding(0, 0, 0, 0);
					headPB.setVisibility(View.VISIBLE);
					headRefreshImg.clearAnimation();
					headRefreshImg.setVisibility(View.GONE);
					headLastUpdateTV.setVisibility(View.VISIBLE);
					headPromptTV
							.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_3);
					break;
				case DONE:// 刷新完成
					headView.setPadding(0, -1 * headContentHeight, 0, 0);
					headPB.setVisibility(View.GONE);
					headRefreshImg.clearAnimation();
					headLastUpdateTV.setVisibility(View.VISIBLE);
					headPromptTV
							.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_1);
					break;
			}
			RefreshList();
		}
	}
	
	/**
	 * Reports whether load-more is enabled, not whether it is loading.
	 */
	public boolean isBottomRefresh()
	{
		return bottomRefresh;
	}
	
	/**
	 * Reports whether pull-to-refresh is enabled, not whether a refresh is running.
	 */
	public boolean isHeadRefresh()
	{
		return headRefresh;
	}
	
	abstract protected void myHandleMessage(Message message);
	
	@Override
	public void onScroll(AbsListView view, int firstIntem, int visibleItemCount,
			int totalItemCount)
	{
		this.firstIntem = firstIntem;
		// The count of items off screen; requiring it above 0 means load-more fires only when the
		// list overflows. With 20 items and 8 visible it is 12.
		int i = totalItemCount - visibleItemCount;
		if (scrollViewListener != null)
			scrollViewListener.scollViewChange(view, firstIntem, visibleItemCount,
					totalItemCount);
		if (bottomRefresh && !isBottomRefresh && NetworkChecker.isNetworkAvailable(getContext())
				&& i > 0)
		{
			if (listener != null)
				listener.bottomViewUpdateContent(view, firstIntem, visibleItemCount,
						totalItemCount);
			// onScroll fires repeatedly, so both callbacks run on each event until
			// setLoading(PULL_To_REFRESH) sets isBottomRefresh.
			bottomViewUpdateContent(view, firstIntem, visibleItemCount, totalItemCount);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Starts pull tracking at the down point only when the list is at its top and the
				// header is idle.
				if (headRefresh && !isHeadRefresh && this.firstIntem == 0
						&& !isRecored)
				{
					isRecored = true;
					startY = (int) event.getY();
				}
				int index = pointToPosition((int) event.getX(), (int) event.getY());
				// pointToPosition returns -1 when no row is under the finger, so the selector is
				// left alone.
				if (index == -1)
				{
					break;
				}
				// A single row gets the fully rounded selector, the first row the top one, the
				// last row the bottom one, and the others the plain one.
				if (isRound) {
					if (index == 0)// 第一个
					{
						if (index == getAdapter().getCount() - 1) { // 第一个也是最后一个
							setSelector(R.drawable.listview_round_corner_selector);
						} else {
							setSelector(R.drawable.listview_round_corner_top_selector);
						}
					} else {
						if (index == getAdapter().getCount() - 1) {// 最后一个
							setSelector(R.drawable.listview_round_corner_bottom_selector);
						} else {
							setSelector(R.drawable.listview_item_bg);
						}
					}
				} else {
					// The default selector wins; after clearDefaultSelector a user selector is
					// used if set, and otherwise none is shown.
					if (isNeedSelector) {
						setSelector(R.drawable.listview_item_bg);
						break;
					} else if (userSelector != -1) {
						setSelector(userSelector);
						break;
					}
					setSelector(android.R.color.transparent);
				}
				
				break;
			case MotionEvent.ACTION_UP:
				if (!headRefresh || isHeadRefresh)
				{
					break;
				}
				if (state != REFRESHING)
				{
					// Releasing before the threshold snaps the header shut; releasing past it
					// starts a refresh and notifies the listener, then the subclass.
					if (state == PULL_To_REFRESH)
					{
						state = DONE;
						setHeadView();
					}
					if (state == RELEASE_To_REFRESH)
					{
						state = REFRESHING;
						setHeadView();
						if (listener != null)
							listener.headViewUpdateContent();
						headViewUpdateContent();
					}
				}
				isRecored = false;
				isBackRefresh = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!headRefresh || isHeadRefresh)
				{
					break;
				}
				int i = (int) event.getY();
				// Tracking can also start mid-gesture, once the list reaches its top.
				if (this.firstIntem == 0 && !isRecored)
				{
					startY = i;
					isRecored = true;
				}
				if (state == REFRESHING || !isRecored)
				{
					break;
				}
				// With a header height of 100 and ratio 2, a 150 px drag gives 75 < 100, so PULL;
				// a drag of 200 px or more gives at least 100, so RELEASE; moving back to startY
				// or above gives DONE.
				if (state == RELEASE_To_REFRESH)
				{
					// Keeps the list pinned at its top while the header is dragged.
					setSelection(0);
					if (((i - startY) / ratio < headContentHeight)
							&& (i - startY > 0))
					{
						state = PULL_To_REFRESH;
						setHeadView();
					}
					else if (i - startY <= 0)
					{
						state = DONE;
						setHeadView();
					}
				}
				else if (state == PULL_To_REFRESH)
				{
					setSelection(0);
					if ((i - startY) / ratio >= headContentHeight)
					{
						state = RELEASE_To_REFRESH;
						isBackRefresh = true;
						setHeadView();
					}
					else if (i - startY <= 0)
					{
						state = DONE;
						setHeadView();
					}
				}
				else if (state == DONE && i - startY > 0)
				{
					state = PULL_To_REFRESH;
					setHeadView();
				}
				if (state != PULL_To_REFRESH && state != RELEASE_To_REFRESH)
				{
					break;
				}
				// A 120 px drag with a header height of 100 gives top padding 60 - 100 = -40, so
				// 40 px of the header stay hidden.
				headView.setPadding(0, (i - startY) / ratio + (-1 * headContentHeight),
						0, 0);
				break;
		}
		return super.onTouchEvent(event);
	}
	
	public void sendMyHandlerMessage(Message message)
	{
		// Messages go through the handler and arrive in myHandleMessage on the handler's thread.
		if (myHandler != null)
			myHandler.sendMessage(message);
	}
	
	public void setBottomRefresh(boolean enabled)
	{
		bottomRefresh = enabled;
		// Disabling only clears the flag; the footers stay attached, but setLoading does nothing
		// and setLastLoading hides them.
		if (enabled)
		{
			initBottonView(context);
			initLastView(context);
		}
	}
	
	/**
	 * 设置手动调出刷新效果
	 */
	public void setDefalutHeadRefresh()
	{
		// Shows the spinner without a touch and notifies no one; the caller loads the data and
		// later calls setUpdateTime.
		if (!headRefresh || isHeadRefresh) {
			return;
		}
		this.state = REFRESHING;
		setHeadView();
	}
	
	public void setHeadRefresh(boolean enabled)
	{
		headRefresh = enabled;
		if (enabled)
			this.initHandView(context);
	}
	
	/**
	 * 显示页尾加载提示信息(未加载完全，加载完成)
	 * @param isSwitch
	 */
	public void setLastLoading(boolean isSwitch)
	{
		if (lastBottomView == null)
			return;
		// The end row shows only when the first visible position is at least 5 and load-more is
		// on; at position 3 it stays hidden whatever isSwitch is.
		if (this.getFirstVisiblePosition() < 5)
		{
			setLastBottomVisibility(false);
			return;
		}
		if (!bottomRefresh)
		{
			setLastBottomVisibility(false);
			return;
		}
		if (isSwitch)
		{
			setLastBottomVisibility(true);
		}
		else
		{
			setLastBottomVisibility(false);
		}
		RefreshList();
	}
	
	/**
	 * 计算出ListView的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		
		if (listAdapter == null)
		{
			return;
		}
		
		int totalHeight = 0;
		// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural size.
		// Three 50 px rows with 1 px dividers give 152.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{ // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 计算所有子项的高度总和
			totalHeight += listItem.getMeasuredHeight();
		}
		
		// Acts on the list passed in, which must already hold layout params.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	public void setListviewListener(IListviewListener listviewListener)
	{
		this.listener = listviewListener;
	}
	
	/**
	 * 设置加载更多
	 * @param state
	 */
	public void setLoading(int state)
	{
		if (!bottomRefresh)
			return;
		// PULL_To_REFRESH shows the footer with 10 px padding and marks it busy; REFRESHING
		// collapses it and clears the flag; other values change nothing but the drawable refresh.
		switch (state) {
			case PULL_To_REFRESH:
				isBottomRefresh = true;
				bottomView.setPadding(10, 10, 10, 10);
				bottomPB.setVisibility(View.VISIBLE);
				bottomPrompt.setVisibility(View.VISIBLE);
				break;
			case REFRESHING:
				bottomView.setPadding(0, 0, 0, bottomContentHeight * -1);
				bottomPB.setVisibility(View.GONE);
				bottomPrompt.setVisibility(View.GONE);
				isBottomRefresh = false;
				break;
		}
		RefreshList();
	}
	
	private void setLastBottomVisibility(boolean visible)
	{
		// Padding and visibility change together, so a hidden end row takes no space.
		if (visible)
		{
			lastBottomView.setPadding(0, 0, 0, 0);
			lastBottomView.setVisibility(View.VISIBLE);
		}
		else
		{
			lastBottomView.setPadding(0, 0, 0, -1 * this.lastBottomHeight);
			lastBottomView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置圆角样式
	 * @param round
	 */
	public void setRound(boolean round)
	{
		isRound = round;
		// Passing false leaves the rounded background in place.
		if (round)
			setBackgroundResource(R.drawable.listview_round_corner_bg);
	}
	
	public void setScrollViewListener(ScrollListViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}
	
	public void setUpdateTime()
	{
		// Ends a header refresh by stamping the current date and time, setting DONE, clearing the
		// busy flag and hiding the header; it does nothing when the header is off.
		if (headRefresh)
		{
			state = DONE;
			headLastUpdateTV.setText(
					this.getResources().getString(
							R.string.S_ListView_HeadViewRefresh_TextView_lastUpdate)
							+ CommonUtils.getCurrentDateTime());
			isHeadRefresh = false;
			setHeadView();
		}
	}
	
	/**
	 * 清除默认item选择器
	 */
	public void clearDefaultSelector() {
		isNeedSelector = false;
	}
	
	/**
	 * 设置列表用户自定义背景
	 * @param resId
	 */
	public void setUserSelector(int resId) {
		// This turns the default selector off, so onTouchEvent uses resId whenever the rounded
		// style is off.
		clearDefaultSelector();
		this.userSelector = resId;
	}
	
	public abstract interface ScrollListViewListener
	{
		public abstract void scollViewChange(AbsListView absListView,
				int firstIntem, int visibleItemCount, int totalItemCount);
	}
	
	class MyHandler extends Handler
	{
		MyHandler()
		{
		}
		
		@Override
		public void handleMessage(Message message)
		{
			// Every message is passed on to the subclass hook.
			myHandleMessage(message);
		}
	}
	
	MyHandler myHandler = null;
}
