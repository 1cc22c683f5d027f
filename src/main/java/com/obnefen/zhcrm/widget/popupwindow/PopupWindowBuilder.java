/*
 * Builds PopupWindow menus tied to an anchor view and shows each one at once. There are three
 * kinds: a full-screen overlay listing string actions, two full-screen person pickers that mark
 * the selected entry, and compact drop-down lists placed below or above an anchor. Each method
 * inflates a layout, sizes a JYMaxHeightListView, binds an adapter and the caller's
 * OnItemClickListener, then creates the window, shows it and returns it. Every method stores the
 * new window in the shared popupWindow field, replacing any earlier one, and attaches
 * mOnDismissListener only when it is non-null.
 */
package com.obnefen.zhcrm.widget.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.RealtimeLocation;
import com.obnefen.zhcrm.bean.UserSimpleBean;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.widget.listview.JYMaxHeightListView;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class PopupWindowBuilder {
	/**
	 * Used to inflate layouts, read resources and display metrics, look up the window service and
	 * convert dp to pixels.
	 */
	private Context mContext;
	private OnDismissListener mOnDismissListener;
	/**
	 * Holds the most recently built window. Every builder call overwrites it, and the backdrop
	 * click handlers read it when tapped, so a tap dismisses the newest window, not necessarily
	 * the one whose backdrop was touched.
	 */
	PopupWindow popupWindow;

	public PopupWindowBuilder(Context context) {

		this.mContext = context;
	}

	/**
	 * @param datas
	 *            数据源
	 * @param bottomMargin
	 *            底部额外边距
	 * @param parentView
	 *            view相对于其父view的位置
	 * @param itemOnClick
	 *            监听事件
	 * @return PopupWindow
	 */
	public PopupWindow getObjectDetailPopupWindow(String[] datas, int bottomMargin, View parentView,
			OnItemClickListener itemOnClick) {
		//@formatter:off
		View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_object_detail, null);
		JYMaxHeightListView lv = (JYMaxHeightListView) popView.findViewById(R.id.lv_menuListView);
		LinearLayout ll_parent=(LinearLayout) popView.findViewById(R.id.ll_parent);
		// ll_parent is the full-screen backdrop around the list. A tap on it dismisses the window
		// without calling itemOnClick.
		ll_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The list height grows with the item count: 48dp per row plus 13dp, in pixels. At density
		// 3 with 4 items this is 3*48*4 + 3*13 = 576 + 39 = 615 px, and an empty array leaves only
		// the 13dp part.
		lv.setListViewHeight((int)( dm.density * 48* datas.length +dm.density * 13));
		lv.setOnItemClickListener(itemOnClick);
		// Arrays.asList wraps datas as a fixed-size list backed by the same array.
		List<String> menuList=Arrays.asList(datas);
		lv.setAdapter(new CommonAdapter<String>(mContext, menuList,
				R.layout.popup_object_detail_item) {

			@Override
			public void convert(ViewHolder helper, String item,
					int position) {
				((TextView) helper.findView(R.id.tv_name)).setText(item);
			}
		});
		//获取父view与window的位置  
		int location[] = new int[2];
		parentView.getLocationOnScreen(location);
		int parentViewY=location[1];
		// This is the height of parentView's container, not of parentView itself. The cast
		// requires the parent to be a View, and a container that has not been laid out yet reports
		// 0.
		int parentViewHeight=((View)parentView.getParent()).getHeight();
		// The window fills the screen from the bottom-right corner, so the bottom padding lifts
		// the list clear of the container. It is 10dp plus the container height plus bottomMargin,
		// and here bottomMargin is added as raw pixels. For example, density 2, a 120 px container
		// and bottomMargin 0 give 20 + 120 + 0 = 140 px.
		ll_parent.setPadding(
				CommonUtils.dpToPx(mContext, 10f), 
				CommonUtils.dpToPx(mContext, 10f),
				CommonUtils.dpToPx(mContext, 10f),
				CommonUtils.dpToPx(mContext, 10f)+parentViewHeight+bottomMargin);
		// The full-screen size makes the backdrop cover everything. With zero offsets, the gravity
		// passed to showAtLocation only picks the anchoring corner.
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
	    popupWindow.showAtLocation(parentView, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
		// The listener is attached after showing, which still works because it fires only on a
		// later dismissal.
		if (mOnDismissListener != null) {
			popupWindow.setOnDismissListener(mOnDismissListener);
		}
		return popupWindow;
		//@formatter:on
	}
	/**
	 * @param datas
	 *            数据源
	 * @param selectedData
	 *            当前选中项
	 * @param bottomMargin
	 *            底部边距
	 * @param parentView
	 *            view相对于其父view的位置
	 * @param itemOnClick
	 *            监听事件
	 * @return PopupWindow
	 */
	public PopupWindow getTrackPopupWindow(List<UserSimpleBean> datas,UserSimpleBean selectedData, int bottomMargin,View parentView,
			OnItemClickListener itemOnClick) {
		//@formatter:off
		View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_track_select, null);
		JYMaxHeightListView lv = (JYMaxHeightListView) popView.findViewById(R.id.lv_menuListView);
		LinearLayout ll_parent=(LinearLayout) popView.findViewById(R.id.ll_parent);
		// A backdrop tap dismisses the window and also calls itemOnClick with null parent, null
		// view, position 0 and id 0. Listeners must therefore accept these null arguments.
		ll_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				itemOnClick.onItemClick(null, null, 0, 0);
			}
		});
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The height cap is a fixed 320dp whatever the item count, for example 960 px at density
		// 3.
		lv.setListViewHeight((int)( dm.density * 320));
		lv.setOnItemClickListener(itemOnClick);
		List<UserSimpleBean> menuList=datas;
		lv.setAdapter(new CommonAdapter<UserSimpleBean>(mContext, menuList,
				R.layout.item_track_select) {

			@Override
			public void convert(ViewHolder helper, UserSimpleBean item,
					int position) {
				TextView tv_name=(TextView) helper.findView(R.id.tv_name);
				TextView tv_status=(TextView) helper.findView(R.id.tv_status);
				ImageView iv_head=(ImageView) helper.findView(R.id.iv_head);
				// The avatar is looked up by the item's user id.
				ImageCacheHelper.display(item.getUserId(), iv_head);
				tv_name.setText(item.getUserName());
				// The selected row is found by comparing user ids with equals. item.getUserId()
				// and selectedData must be non-null for every bound row.
				if(item.getUserId().equals(selectedData.getUserId())){
					helper.findView(R.id.iv_icon_click).setVisibility(View.VISIBLE);
					int fontColorSelect=mContext.getResources().getColor(R.color.fontColor_6);
					tv_name.setTextColor(fontColorSelect);
					tv_status.setTextColor(fontColorSelect);
					// A getUserType() of 1 picks the first status label and any other value picks
					// the second. Both branches use the same rule; only the colours and the check
					// icon differ.
					tv_status.setText(item.getUserType()==1?"有轨迹":"无轨迹");
				}else{
					// Both branches set the icon visibility and both text colours, so a row always
					// ends in one consistent state whatever it showed before.
					helper.findView(R.id.iv_icon_click).setVisibility(View.GONE);
					int fontColor=mContext.getResources().getColor(R.color.fontColor_3);
					tv_name.setTextColor(mContext.getResources().getColor(R.color.fontColor_7));
					tv_status.setTextColor(fontColor);
					tv_status.setText(item.getUserType()==1?"有轨迹":"无轨迹"); 
				}
			}
		});
		//获取父view与window的位置  
		int location[] = new int[2];
		parentView.getLocationOnScreen(location);
		// Unlike the object-detail menu, bottomMargin is treated as dp here and converted to
		// pixels, and the other three paddings are cleared to 0.
		ll_parent.setPadding(0, 0, 0, CommonUtils.dpToPx(mContext, bottomMargin));
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
	    // With a full-screen size, CENTER fills the screen, and the list's placement comes from
	    // the layout and the bottom padding.
	    popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		if (mOnDismissListener != null) {
			popupWindow.setOnDismissListener(mOnDismissListener);
		}
		return popupWindow;
		//@formatter:on
	}
	/**
	 * @param datas
	 *            数据源
	 * @param selectedData
	 *            当前选中项
	 * @param bottomMargin
	 *            底部边距
	 * @param parentView
	 *            view相对于其父view的位置
	 * @param itemOnClick
	 *            监听事件
	 * @return PopupWindow
	 */
	public PopupWindow getUpTrackPopupWindow(List<RealtimeLocation> datas,RealtimeLocation selectedData, int bottomMargin,View parentView,
			OnItemClickListener itemOnClick) {
		//@formatter:off
		View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_track_select, null);
		JYMaxHeightListView lv = (JYMaxHeightListView) popView.findViewById(R.id.lv_menuListView);
		LinearLayout ll_parent=(LinearLayout) popView.findViewById(R.id.ll_parent);
		ll_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				// As in the user picker, a backdrop tap dismisses and then reports position 0 with
				// null parent and view to itemOnClick.
				itemOnClick.onItemClick(null, null, 0, 0);
			}
		});
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		lv.setListViewHeight((int)( dm.density * 320));
		lv.setOnItemClickListener(itemOnClick);
		List<RealtimeLocation> menuList=datas;
		lv.setAdapter(new CommonAdapter<RealtimeLocation>(mContext, menuList,
				R.layout.item_track_select) {

			@Override
			public void convert(ViewHolder helper, RealtimeLocation item,
					int position) {
				TextView tv_name=(TextView) helper.findView(R.id.tv_name);
				TextView tv_status=(TextView) helper.findView(R.id.tv_status);
				ImageView iv_head=(ImageView) helper.findView(R.id.iv_head);
				ImageCacheHelper.display(item.getUserId(), iv_head);
				// Rows show the entity name, but selection still matches on user id.
				tv_name.setText(item.getEntityName());
				if(item.getUserId().equals(selectedData.getUserId())){
					helper.findView(R.id.iv_icon_click).setVisibility(View.VISIBLE);
					int fontColorSelect=mContext.getResources().getColor(R.color.fontColor_6);
					tv_name.setTextColor(fontColorSelect);
					tv_status.setTextColor(fontColorSelect);
				}else{
					helper.findView(R.id.iv_icon_click).setVisibility(View.GONE);
					int fontColor=mContext.getResources().getColor(R.color.fontColor_3);
					tv_name.setTextColor(mContext.getResources().getColor(R.color.fontColor_7));
					tv_status.setTextColor(fontColor);
				}
				// The status text does not depend on selection. An offStatus of 1 shows the
				// position status, and any other value shows the update time.
				if(item.getOffStatus()==1){
					tv_status.setText(item.getPositionStatus());
				}else{
					tv_status.setText(item.getUpdateTime());
				}
			}
		});
		//获取父view与window的位置  
		int location[] = new int[2];
		parentView.getLocationOnScreen(location);
		// bottomMargin is converted from dp, as in getTrackPopupWindow.
		ll_parent.setPadding(0, 0, 0, CommonUtils.dpToPx(mContext, bottomMargin));
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
	    popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		if (mOnDismissListener != null) {
			popupWindow.setOnDismissListener(mOnDismissListener);
		}
		return popupWindow;
		//@formatter:on
	}
	public PopupWindow getWorkFlowPopuWindowView(String[] datas,
			View parentView, OnItemClickListener itemOnClick) {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.group_pop_layout, null);
		JYMaxHeightListView lv = (JYMaxHeightListView) popView
				.findViewById(R.id.lv_group);
		ImageButton ib_manggerGroup = (ImageButton) popView
				.findViewById(R.id.btn_manageGroup);
		// The shared group layout's manage button is hidden for this menu.
		ib_manggerGroup.setVisibility(View.GONE);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Rows count 50dp each here rather than 48, plus 13dp. Three rows at density 2 give 300 +
		// 26 = 326 px.
		lv.setListViewHeight((int) (dm.density * 50 * datas.length + dm.density * 13));
		lv.setBackgroundColor(Color.parseColor("#ffffff"));
		lv.setOnItemClickListener(itemOnClick);
		// Rows use the workflow detail layout through PopupWindowWorkFlowAdapter.
		lv.setAdapter(new PopupWindowWorkFlowAdapter(datas));
		// The width matches parentView's current width, so parentView must already be laid out, or
		// the width is 0. The height is a fixed 230dp, converted to pixels for the screen density.
		popupWindow = new PopupWindow(popView, parentView.getWidth(),
				CommonUtils.dpToPx(mContext, 230f));
		popupWindow.setFocusable(true);
		int location[] = new int[2];
		parentView.getLocationOnScreen(location);
		// The animation style and background are set before the window is shown, so they apply to
		// this showing.
		popupWindow.setAnimationStyle(R.style.meal_STYLE_shake_upMenu);
		Resources resources = mContext.getResources();
		Drawable drawable = resources.getDrawable(R.drawable.popup_show_bottom);
		popupWindow.setBackgroundDrawable(drawable);
		// With NO_GRAVITY, x and y are screen coordinates. The y value is parentView's top minus
		// the popup height of 230dp in pixels, so the popup opens directly above parentView.
		popupWindow.showAtLocation(
				parentView,
				Gravity.NO_GRAVITY,
				location[0],
				location[1] + 0 - popupWindow.getHeight());
		if (mOnDismissListener != null) {
			popupWindow.setOnDismissListener(mOnDismissListener);
		}
		return popupWindow;
	}

	/**
	 * @param datas
	 *            数据源
	 * @param tabScrollContent
	 *            tabView的滑动控件
	 * @param itemOnClick
	 *            监听事件
	 * @return 列表的PopupWindow
	 */
	public PopupWindow getpopuWindowView(String[] datas,
			View tabScrollContent, OnItemClickListener itemOnClick) {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.group_pop_layout, null);
		JYMaxHeightListView lv = (JYMaxHeightListView) popView
				.findViewById(R.id.lv_group);
		ImageButton ib_manggerGroup = (ImageButton) popView
				.findViewById(R.id.btn_manageGroup);
		// The drop-down reuses the group layout with its manage button hidden.
		ib_manggerGroup.setVisibility(View.GONE);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The same sizing rule as the object-detail menu applies: 48dp per row plus 13dp.
		lv.setListViewHeight((int) (dm.density * 48 * datas.length + dm.density * 13));
		lv.setOnItemClickListener(itemOnClick);
		lv.setAdapter(new PopupWindowAdapter(datas));
		// The width is half the screen minus 50 px, so a 1080 px screen gives 490 px, and the
		// height wraps the list.
		popupWindow = new PopupWindow(popView, width / 2 - 50,
				LayoutParams.WRAP_CONTENT);
		Resources resources = mContext.getResources();
		Drawable drawable = resources.getDrawable(R.drawable.select_backgroud_right);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(drawable);
		int location[] = new int[2];
		tabScrollContent.getLocationOnScreen(location);
		int parentViewY=location[1];
		int parentViewHeight=tabScrollContent.getHeight();
		popupWindow.setAnimationStyle(R.style.meal_STYLE_shake_upMenu);
		// With TOP in the gravity, y counts down from the top edge. Setting y to the anchor's
		// screen top plus its height places the popup just under tabScrollContent, flush right.
		popupWindow.showAtLocation(
				tabScrollContent,
				Gravity.RIGHT | Gravity.TOP,
				0,
                parentViewY+parentViewHeight);
		if (mOnDismissListener != null) {
			popupWindow.setOnDismissListener(mOnDismissListener);
		}
		return popupWindow;
	}

	/**
	 * @param datas
	 *            数据源
	 * @param tabScrollContent
	 *            tabView的滑动控件
	 * @param itemOnClick
	 *            监听事件
	 * @param position
	 *            popupWindow位置参数，Bottom时居中显示在下方，否则靠右显示
	 * @return 列表的PopupWindow
	 */
	public PopupWindow getpopuWindowView(String[] datas,
			View tabScrollContent, OnItemClickListener itemOnClick,
			Position position) {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.group_pop_layout, null);
		JYMaxHeightListView lv = (JYMaxHeightListView) popView
				.findViewById(R.id.lv_group);
		ImageButton ib_manggerGroup = (ImageButton) popView
				.findViewById(R.id.btn_manageGroup);
		ib_manggerGroup.setVisibility(View.GONE);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Rows use the same 48dp-plus-13dp height rule as the other string menus.
		lv.setListViewHeight((int) (dm.density * 48 * datas.length + dm.density * 13));
		lv.setOnItemClickListener(itemOnClick);
		lv.setAdapter(new PopupWindowAdapter(datas));
		// The width is (int)(width / 1.5) - 50, so a 1080 px screen gives 720 - 50 = 670 px.
		popupWindow = new PopupWindow(popView, (int) (width / 1.5) - 50,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		int location[] = new int[2];
		tabScrollContent.getLocationOnScreen(location);
		int parentViewY=location[1];
		int parentViewHeight=tabScrollContent.getHeight();
		popupWindow.setAnimationStyle(R.style.meal_STYLE_shake_upMenu);
		// Only Bottom is handled separately: it centres the popup horizontally below the anchor
		// with the group background. Left, Top and Right all take the right-aligned branch.
		if (position == Position.Bottom) {
			Resources resources = mContext.getResources();
			Drawable drawable = resources
					.getDrawable(R.drawable.select_group_backgroud);
			popupWindow.setBackgroundDrawable(drawable);
			// The y offset is the anchor's screen top plus its height, so the popup's top edge
			// meets the anchor's bottom edge.
			popupWindow.showAtLocation(tabScrollContent, Gravity.CENTER_HORIZONTAL
					| Gravity.TOP, 0,
					parentViewY+tabScrollContent.getHeight());
		} else {
			Resources resources = mContext.getResources();
			Drawable drawable = resources
					.getDrawable(R.drawable.select_backgroud_right);
			popupWindow.setBackgroundDrawable(drawable);
			popupWindow.showAtLocation(
					tabScrollContent,
					Gravity.RIGHT | Gravity.TOP,
					0,
					parentViewY+parentViewHeight);// 需要指定Gravity，默认情况是center.
		}
		if (mOnDismissListener != null) {
			popupWindow.setOnDismissListener(mOnDismissListener);
		}
		return popupWindow;
	}

	/**
	 * Placement choice for the drop-down overload, where only Bottom changes the layout.
	 */
	public enum Position {
		Left, Top, Right, Bottom;
	}

	/**
	 * An array-backed adapter for the drop-down menus. getItem returns the string at the position,
	 * and getItemId returns the position itself.
	 */
	class PopupWindowAdapter extends BaseAdapter {
		private String[] data;

		public PopupWindowAdapter(String[] data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// The count comes straight from the array, so an empty array shows no rows and a null
			// array fails here.
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated from group_lv_item_temp on each call, and only its group-name
			// text is bound.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.group_lv_item_temp, null);
			TextView tv_gName = (TextView) view.findViewById(R.id.tv_groupName);
			tv_gName.setText(data[position]);
			return view;
		}
	}
	/**
	 * Works the same as PopupWindowAdapter, but its rows come from the workflow detail layout.
	 */
	class PopupWindowWorkFlowAdapter extends BaseAdapter {
		private String[] data;

		public PopupWindowWorkFlowAdapter(String[] data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh workflow row and sets only its name text from data at
			// that position.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.popup_window_workflow_detail, null);
			TextView tv_gName = (TextView) view.findViewById(R.id.tv_groupName);
			tv_gName.setText(data[position]);
			return view;
		}
	}
}
