/*
 * Builds a list screen with a header bar (sort, group, advanced filter) above a record list, and
 * an overlay popup that shows one of three panels: a sort list, a group list, or a multi-level
 * filter menu. Header taps and list events go to a host through IDataTemplate, and the host
 * usually calls back into orderClick, groupClick or filtrateClick to switch panels. The panels
 * share ll_popup; each open or close step checks which sibling panel is VISIBLE and swaps it out
 * without hiding the overlay. The constructor inflates the views, but init must run before any
 * interaction, because it sets the context, the host, the adapters and every listener.
 */
package com.obnefen.zhcrm.widget.filtrate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.module.crm.customobject.adapter.CustomObjectAdapter;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.animation.AnimationHelper;
import com.obnefen.zhcrm.widget.listview.IListviewListener;
import com.obnefen.zhcrm.widget.listview.RecordListview;

/**
 * Opens one panel at a time inside ll_popup, and uses each panel's visibility as the state for the
 * next tap. A 300 ms sort-arrow rotation clears isCanClick, which blocks header clicks, filter
 * buttons and outside taps until the rotation ends.
 */
public class DataTemplateView extends FrameLayout implements View.OnClickListener {

    /**
     * Set in init and bound to the sort and group lists in initPopupLin. Item clicks call
     * notifyDataSetChanged on them after the host has handled the click.
     */
    CommonAdapter sortAdapter, groupAdapter;
    /**
     * Null until init runs. Every animation load uses it, so showing or hiding a panel before init
     * would fail.
     */
    Activity mContext;

    private LinearLayout filtrate_lin;//高级筛选弹出显示tips的地方
    private RelativeLayout filtrate_rel;//高级筛选布局
    private RelativeLayout order_by_rel;//排序布局
    private TextView order_by_new;//排序
    private ImageView sort_img;//排序右侧倒三角图标
    private TextView tv_info_count;//包含*条信息
    private RelativeLayout group_rel;//客户分组
    private RelativeLayout rl_screen_null;  //没有筛选汤臣的view
    private TextView tv_phone_sumcount;//手机联系人数量

    /**
     * ll_popup is the overlay that holds all three panels. ll_show_item holds the chosen filter
     * tips, and its child count is what getFilterCount reports.
     */
    LinearLayout ll_popup, ll_group, ll_sort, ll_group_manage, ll_show_item;
    ListView sort_lv, group_lv;
    RecordListview lv_record;

    /**
     * Receives every user action. Most header taps are forwarded here rather than handled
     * directly.
     */
    IDataTemplate iDataTemplate;
    /**
     * The filter panel. It also gets ll_show_item, rl_screen_null and the delete-all button in
     * initMutilMenu, so it can add and remove tips.
     */
    MutilMenuView mFilterMenuView;

    private ImageButton imgbtn_delete_all_item;

    private CommonAdapter templateAdapter;

    /**
     * Cleared while the sort arrow rotates and restored when the rotation ends. While false,
     * header clicks, filter button clicks and outside taps on the popup are ignored.
     */
    boolean isCanClick = true;

    public DataTemplateView(Context context) {
        super(context);
        initView(context);
    }

    public DataTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DataTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Slides the group panel out. The list is disabled at once, so taps during the 300 ms
     * animation do not pick a group.
     */
    final void hideCRMAnimation() {
        Animation hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.tv_from_bottom_to_top);
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(300);
        group_lv.setClickable(false);
        group_lv.setEnabled(false);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views go GONE only when the animation ends. Hiding them earlier would cut the
                // slide short.
                group_lv.setVisibility(GONE);
                ll_group.setVisibility(GONE);
                ll_group_manage.setVisibility(GONE);
                // The overlay stays up if the filter menu is still showing, so hiding the group
                // panel never removes a visible filter panel.
                if (mFilterMenuView.getVisibility() == GONE) {
                    ll_popup.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        ll_group.startAnimation(hideAnimation);
    }

    /**
     * Same steps as hideCRMAnimation, but for the sort panel, plus a rotation that turns the sort
     * arrow back.
     */
    final void hideSortAnimation() {
        Animation hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.tv_from_bottom_to_top);
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(300);
        sort_lv.setClickable(false);
        sort_lv.setEnabled(false);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sort_lv.setVisibility(GONE);
                ll_sort.setVisibility(GONE);
                if (mFilterMenuView.getVisibility() == GONE) {
                    ll_popup.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ll_sort.startAnimation(hideAnimation);
        showRotateAnimation(sort_img, false);
    }

    /**
     * Wires the header buttons to onClick, and wires list paging, item clicks, outside taps on the
     * overlay and panel item clicks to the host.
     */
    private void initListener() {
        filtrate_rel.setOnClickListener(this);
        order_by_rel.setOnClickListener(this);
        group_rel.setOnClickListener(this);
        imgbtn_delete_all_item.setOnClickListener(this);
        lv_record.setListviewListener(new IListviewListener() {

            @Override
            public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                                int totalItemCount) {
                // Loads more once the last item is on screen. A total of exactly 2 items is
                // skipped. Example: first 95, visible 6, total 101 gives 95+6=101, so loading
                // starts, and fast scroll turns on because 101 > 100.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 2) {
                    if (totalItemCount > 100) {
                        lv_record.setFastScrollEnabled(true);
                    }
                    lv_record.setLoading(1);
                    iDataTemplate.bottomViewUpdateContent();
                }
            }

            @Override
            public void headViewUpdateContent() {
                // Bottom refresh is turned back on before the host reloads, so paging works again
                // after a pull-to-refresh.
                recordRefresh();
                iDataTemplate.headViewUpdateContent();
            }
        });

        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                iDataTemplate.dataOnListItemClickListener(parent, view, position, id);
            }
        });

        // Closes the open panel when a finger is lifted below its bottom edge. The listener always
        // returns true, so touches on the overlay never reach the record list beneath it.
        ll_popup.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isCanClick) {
                    int popBottom;
                    if (ll_group.getVisibility() == VISIBLE) {
                        // The group panel counts 44 dp past the list's bottom as inside. Example:
                        // list bottom at 600 px and a density of 2 gives popBottom 688; a release
                        // at y 700 closes the panel, one at y 650 does not.
                        popBottom = group_lv.getBottom() + CommonUtils.dpToPx(mContext, 44.0F);
                    } else if (ll_sort.getVisibility() == VISIBLE) {
                        popBottom = sort_lv.getBottom();
                    } else {
                        popBottom = mFilterMenuView.getBottom();
                    }
                    int y = (int) event.getY();
                    // Only ACTION_UP is compared, so a drag that starts inside the panel and ends
                    // below it still closes the panel.
                    if ((event.getAction() == MotionEvent.ACTION_UP) && (y > popBottom)) {
                        hideForOutSide();
                    }
                }
                return true;
            }
        });

        sort_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host sees the choice first, then the panel slides out, then the rows redraw
                // to show the new selection.
                iDataTemplate.sortOnItemClickListener(parent, view, position, id);
                hideSortAnimation();
                sortAdapter.notifyDataSetChanged();
            }
        });

        group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                iDataTemplate.groupOnItemClickListener(parent, view, position, id);
                hideCRMAnimation();
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Connects the filter menu to the tip strip, the empty hint and the delete-all button. It sets
     * the Chinese confirm and reset labels and routes the menu's callbacks to the host.
     */
    private void initMutilMenu() {
        mFilterMenuView.setLayout(ll_show_item);
        mFilterMenuView.setScreenLayout(rl_screen_null);
        mFilterMenuView.setImgbtn_delete_all_item(imgbtn_delete_all_item);
        mFilterMenuView.setOnAddSubMenuClickListener(new MutilMenuView.OnAddSubMenuClickListener() {

            @Override
            public void addSubMenu(String menuName) {
                iDataTemplate.setOnAddSubMenuClickListener(menuName);
            }
        });

        mFilterMenuView.setSureText("确定");
        mFilterMenuView.setResetText("重置");
        mFilterMenuView.setButtonClickListener(new MutilMenuView.TextButtonListener() {

            @Override
            public void onClick(int which) {
                if (isCanClick) {
                    // 1 is the reset button and 2 is the confirm button; any other value is
                    // ignored.
                    switch (which) {
                        case 1:
                            iDataTemplate.reSet();
                            break;
                        case 2:
                            // The confirm button hides the menu and the overlay together. The
                            // host's filtrate runs after the empty hint is hidden, so the host
                            // sees the final tip count.
                            AnimationHelper.animatePair(mFilterMenuView,
                                    ll_popup,
                                    R.anim.tv_from_bottom_to_top,
                                    false);
                            if (getFilterCount() == 0) {
                                rl_screen_null.setVisibility(GONE);
                            }
                            iDataTemplate.filtrate();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mFilterMenuView.setSpecialFilter(new MutilMenuView.SpecialFilter() {

            @Override
            public void customTime(String start, int requestCode, String end) {
                iDataTemplate.customTime(start, requestCode, end);
            }
        });
    }

    /**
     * Only finds and adds views. Listeners and adapters wait for init, because they need the host
     * and the activity.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added to this frame.
        View view = inflater.inflate(R.layout.view_data_template, null);
        filtrate_lin = (LinearLayout) view.findViewById(R.id.filtrate_lin);
        order_by_rel = (RelativeLayout) view.findViewById(R.id.order_by_rel);
        order_by_new = (TextView) view.findViewById(R.id.order_by_new);
        sort_img = (ImageView) view.findViewById(R.id.sort_img);
        tv_info_count = (TextView) view.findViewById(R.id.tv_info_count);
        group_rel = (RelativeLayout) view.findViewById(R.id.group_rel);
        filtrate_rel = (RelativeLayout) view.findViewById(R.id.filtrate_rel);
        ll_show_item = (LinearLayout) view.findViewById(R.id.ll_show_item);
        imgbtn_delete_all_item = (ImageButton) view.findViewById(R.id.imgbtn_delete_all_item);
        rl_screen_null = (RelativeLayout) view.findViewById(R.id.rl_screen_null);
        tv_phone_sumcount = (TextView) view.findViewById(R.id.tv_phone_sumcount);
        lv_record = (RecordListview) view.findViewById(R.id.lv_record);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        mFilterMenuView = (MutilMenuView) view.findViewById(R.id.smv);
        ll_sort = (LinearLayout) view.findViewById(R.id.ll_sort);
        sort_lv = (ListView) view.findViewById(R.id.sort_lv);
        ll_group = (LinearLayout) view.findViewById(R.id.ll_crm);
        group_lv = (ListView) view.findViewById(R.id.crm_lv);
        ll_group_manage = (LinearLayout) view.findViewById(R.id.ll_group_manage);
        addView(view);
    }

    /**
     * Slides the sort panel in. The list is re-enabled first, because hideSortAnimation and the
     * panel-switch paths leave it disabled.
     */
    private void showSortAnimation() {
        ll_sort.setVisibility(VISIBLE);
        sort_lv.setVisibility(VISIBLE);
        sort_lv.setClickable(true);
        sort_lv.setEnabled(true);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tv_from_top_to_bottom);
        animation.setDuration(300);
        animation.setFillAfter(true);
        ll_sort.startAnimation(animation);
    }

    /**
     * Turns bottom refresh off and marks the last load. recordRefresh and setBottomRefresh are
     * what turn it back on.
     */
    public void closeLoadRefresh() {
        lv_record.setLastLoading(true);
        lv_record.setLoading(2);
        lv_record.setBottomRefresh(false);
    }

    /**
     * Opens the filter panel when the overlay is closed. It swaps the filter panel in for an open
     * sort or group panel, and closes it if it is already open. The empty hint is shown only when
     * no filter tips exist.
     */
    public void filtrateClick() {
        if (ll_popup.getVisibility() == View.GONE) {
            ll_popup.setVisibility(View.VISIBLE);
            mFilterMenuView.setVisibility(View.VISIBLE);
            mFilterMenuView.notifyAllAdapter();
            AnimationHelper.animate(mFilterMenuView, R.anim.tv_from_top_to_bottom);
        } else {
            if (ll_sort.getVisibility() == View.VISIBLE) {
                mFilterMenuView.setVisibility(View.VISIBLE);
                if (ll_show_item.getChildCount() == 0) {
                    rl_screen_null.setVisibility(View.VISIBLE);
                }
                // The sort panel is dropped at once, without its slide-out, and clearAnimation
                // stops the fill-after slide-in from keeping it drawn.
                sort_lv.clearAnimation();
                sort_lv.setVisibility(View.GONE);
                sort_lv.setClickable(false);
                sort_lv.setEnabled(false);
                ll_sort.setVisibility(View.GONE);
                showRotateAnimation(sort_img, false);
                AnimationHelper.animate(mFilterMenuView, R.anim.tv_from_top_to_bottom);
            } else if (ll_group.getVisibility() == View.VISIBLE) {
                mFilterMenuView.setVisibility(View.VISIBLE);
                if (ll_show_item.getChildCount() == 0) {
                    rl_screen_null.setVisibility(View.VISIBLE);
                }
                group_lv.clearAnimation();
                group_lv.setVisibility(View.GONE);
                group_lv.setClickable(false);
                group_lv.setEnabled(false);
                ll_group_manage.setVisibility(View.GONE);
                ll_group.setVisibility(View.GONE);
                AnimationHelper.animate(mFilterMenuView, R.anim.tv_from_top_to_bottom);
            } else {
                mFilterMenuView.returnSpectial();
                rl_screen_null.setVisibility(View.GONE);
                // The filter panel is already showing, so this tap closes it and the overlay in
                // one paired animation.
                AnimationHelper.animatePair(mFilterMenuView, ll_popup, (R.anim.tv_from_bottom_to_top), false);
            }
        }
    }

    public FiliterMenu getFiliterMenu(int position) {
        // Reads the menu's list directly by index. The position must be valid for that list.
        return mFilterMenuView.mMenuList.get(position);
    }

    public int getFilterCount() {
        return ll_show_item.getChildCount();
    }

    public View getFilterView(int position) {
        // Returns null when the position is outside the tip strip, as ViewGroup.getChildAt does.
        return ll_show_item.getChildAt(position);
    }

    public LinearLayout getFiltrateLayout() {
        return filtrate_lin;
    }

    public ListView getGroupList() {
        return group_lv;
    }

    public MutilMenuView getMutilMenuView() {
        return mFilterMenuView;
    }

    public TextView getOrderText() {
        return order_by_new;
    }

    public LinearLayout getPopupLayout() {
        return ll_popup;
    }

    public RecordListview getRecordList() {
        return lv_record;
    }

    /**
     * Mirrors orderClick for the group panel. The empty-filter hint is hidden first, whatever
     * branch follows.
     */
    public void groupClick() {
        rl_screen_null.setVisibility(View.GONE);
        if (ll_popup.getVisibility() == View.GONE) {
            ll_popup.setVisibility(View.VISIBLE);
            showCRMAnimation();
        } else if (ll_sort.getVisibility() == View.VISIBLE) {
            sort_lv.clearAnimation();
            sort_lv.setVisibility(View.GONE);
            sort_lv.setClickable(false);
            sort_lv.setEnabled(false);
            ll_sort.setVisibility(View.GONE);
            showCRMAnimation();
            mFilterMenuView.returnSpectial();
        } else if (mFilterMenuView.getVisibility() == View.VISIBLE) {
            mFilterMenuView.clearAnimation();
            mFilterMenuView.setVisibility(View.GONE);
            showCRMAnimation();
            mFilterMenuView.returnSpectial();
        } else {
            hideCRMAnimation();
        }
    }

    public void headLoadOption() {
        lv_record.setDefalutHeadRefresh();
        lv_record.setSelection(0);
    }

    /**
     * Called by the overlay's touch listener. It closes whichever panel is visible, checking
     * group, then sort, then filter; with none visible it does nothing.
     */
    public void hideForOutSide() {
        if (ll_group.getVisibility() == VISIBLE) {
            hideCRMAnimation();
        } else if (ll_sort.getVisibility() == VISIBLE) {
            hideSortAnimation();
            showRotateAnimation(sort_img, false);
        } else if (mFilterMenuView.getVisibility() == VISIBLE) {
            mFilterMenuView.returnSpectial();
            AnimationHelper.animatePair(mFilterMenuView, ll_popup,
                    R.anim.tv_from_bottom_to_top, false);
            if (getFilterCount() == 0) {
                rl_screen_null.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be called once after construction. The order matters: listeners need the adapters, and
     * initPopupLin binds those adapters to their lists.
     */
    public void init(Activity activity, IDataTemplate iData, CommonAdapter sortAdapter, CommonAdapter groupAdapter, CommonAdapter templateAdapter) {
        mContext = activity;
        iDataTemplate = iData;
        this.sortAdapter = sortAdapter;
        this.groupAdapter = groupAdapter;
        this.templateAdapter = templateAdapter;
        initListener();
        initPopupLin();
        initMutilMenu();
    }

    public void initPopupLin() {
        // 127 of 255 makes the overlay about half opaque. This call needs the overlay layout to
        // have a background.
        ll_popup.getBackground().setAlpha(127);
        // Filtering starts disabled, and the host turns it on with setFiltrateEnabled.
        filtrate_rel.setEnabled(false);
        sort_lv.setAdapter(sortAdapter);
        group_lv.setAdapter(groupAdapter);
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        lv_record.setAdapter(templateAdapter);
        lv_record.setDefalutHeadRefresh();
    }

    /**
     * Keeps at most one customer-group tip, tagged typeName plus "_客户分组". If a tip with that tag
     * exists, it returns with no change. Otherwise it removes other group tips and adds the new
     * one unless numberOfPublic is 0.
     */
    public void modifyTipItem(final String customGroupName, final String typeName, int numberOfPublic) {
        String name = typeName + "_客户分组";
        int childCount = getFilterCount();
        // childCount is read once before the loop, but views are removed inside it. After a
        // removal, the later indexes move down by one, so the index and the count step back.
        for (int i = 0; i < childCount; i++) {
            View view = getFilterView(i);
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag) && tag.endsWith("_客户分组")) {
                if (name.equals(tag)) {
                    return;
                } else {
                    ll_show_item.removeView(view);
                    i--;
                    childCount--;
                }
            }
        }
        // No new tip is added for a count of 0; the delete-all button is hidden only when the
        // strip is then empty.
        if (numberOfPublic == 0) {
            if (getFilterCount() == 0) {
                imgbtn_delete_all_item.setVisibility(View.GONE);
            }
        } else {
            mFilterMenuView.addTipItem("客户分组", customGroupName,
                    name).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Tips that are disabled or hidden ignore taps. With the disable at animation
                    // start, a second tap during the shrink does nothing.
                    if (v.getVisibility() == View.VISIBLE && v.isEnabled()) {
                        Animation animation = AnimationUtils.loadAnimation(v.getContext(),
                                R.anim.scale_to_none);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation anim) {
                                v.setEnabled(false);
                            }

                            @Override
                            public void onAnimationRepeat(Animation anim) {
                            }

                            @Override
                            public void onAnimationEnd(Animation anim) {
                                ll_show_item.removeView(v);
                                mFilterMenuView.checkDeleteAll();
                                v.setEnabled(true);
                            }
                        });
                        v.startAnimation(animation);
                        // The host is told right away, while the tip is still a child of the
                        // strip; the removal happens only when the shrink ends.
                        iDataTemplate.tipItemOnClickListener();
                        groupAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (isCanClick) {
            // Sort and group taps go to the host, which decides when to open the panels. The
            // filter tap opens or closes the filter panel here directly.
            switch (view.getId()) {
                case R.id.order_by_rel:
                    iDataTemplate.orderClick();
                    break;
                case R.id.group_rel:
                    iDataTemplate.groupClick();
                    break;
                case R.id.filtrate_rel:
                    filtrateClick();
                    break;
                case R.id.imgbtn_delete_all_item:
                    iDataTemplate.deleteAllItemClick();
                    break;
            }
        }
    }

    /**
     * Opens the sort panel and flips the arrow up when the overlay is closed. It swaps the sort
     * panel in for an open group or filter panel, and closes it if it is already open.
     */
    public void orderClick() {
        rl_screen_null.setVisibility(View.GONE);
        if (ll_popup.getVisibility() == View.GONE) {
            ll_popup.setVisibility(View.VISIBLE);
            showSortAnimation();
            showRotateAnimation(sort_img, true);
        } else if (ll_group.getVisibility() == View.VISIBLE) {
            group_lv.clearAnimation();
            group_lv.setVisibility(View.GONE);
            group_lv.setClickable(false);
            group_lv.setEnabled(false);
            ll_group_manage.setVisibility(View.GONE);
            ll_group.setVisibility(View.GONE);
            showSortAnimation();
            showRotateAnimation(sort_img, true);
            mFilterMenuView.returnSpectial();
        } else if (mFilterMenuView.getVisibility() == View.VISIBLE) {
            mFilterMenuView.clearAnimation();
            mFilterMenuView.setVisibility(View.GONE);
            showSortAnimation();
            showRotateAnimation(sort_img, true);
            mFilterMenuView.returnSpectial();
        } else {
            // The sort panel is the one open, so this tap closes it.
            hideSortAnimation();
            showRotateAnimation(sort_img, false);
        }
    }

    /**
     * Makes paging possible again after closeLoadRefresh, and turns off fast scroll until the list
     * grows past 100 items again.
     */
    public void recordRefresh() {
        if (!lv_record.isBottomRefresh()) {
            lv_record.setBottomRefresh(true);
        }
        lv_record.setFastScrollEnabled(false);
    }

    /**
     * Same steps as recordRefresh, for callers outside a pull-to-refresh.
     */
    public void setBottomRefresh() {
        if (!lv_record.isBottomRefresh()) {
            lv_record.setBottomRefresh(true);
        }
        lv_record.setFastScrollEnabled(false);
    }

    public void setFiltrateEnabled(boolean enable) {
        filtrate_rel.setEnabled(enable);
    }

    public void setFiltrateVisibil(int visibil) {
        filtrate_rel.setVisibility(visibil);
    }

    public void setGroupVisible(int visibil) {
        group_rel.setVisibility(visibil);
    }

    public void setInfoCount(String telStr) {
        tv_info_count.setVisibility(View.VISIBLE);
        tv_info_count.setText(telStr);
    }

    public void setLastLoading(boolean b) {
        lv_record.setLastLoading(b);
    }

    public void setOrderByNewText(String text) {
        order_by_new.setText(text);
    }

    /**
     * Controls only whether the sort header takes clicks; its visibility is left as is.
     */
    public void setOrderRelClick(boolean routeCount) {
        order_by_rel.setClickable(routeCount);
    }

    public void setPhoneSumcountText(String text) {
        tv_phone_sumcount.setText(text);
    }

    public void setPhoneSumcountVisibil(int visibility) {
        tv_phone_sumcount.setVisibility(visibility);
    }

    /**
     * Replaces both the stored adapter and the one the record list shows.
     */
    public void setTemplatteAdapter(CustomObjectAdapter ca) {
        this.templateAdapter = ca;
        lv_record.setAdapter(ca);
    }

    /**
     * Shows the group panel together with its manage row, and re-enables the list that
     * hideCRMAnimation disabled.
     */
    public void showCRMAnimation() {
        ll_group.setVisibility(VISIBLE);
        group_lv.setVisibility(View.VISIBLE);
        ll_group_manage.setVisibility(View.VISIBLE);
        group_lv.setClickable(true);
        group_lv.setEnabled(true);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tv_from_top_to_bottom);
        animation.setDuration(300);
        animation.setFillAfter(true);
        ll_group.startAnimation(animation);
    }

    /**
     * Turns the arrow 0 to 180 degrees when the sort panel opens, and 180 to 360 when it closes.
     * fillAfter keeps the arrow at the end angle. The pivot is the view's centre, so a 24 px icon
     * turns about (12, 12).
     */
    public void showRotateAnimation(View view, boolean isClickSort) {
        int fromDegrees, toDegrees;
        if (!isClickSort) {
            // On close, the sort list is scrolled back to its first row for the next time it
            // opens.
            sort_lv.setSelection(0);
        }
        float pivotX = view.getWidth() / 2f;
        float pivotY = view.getHeight() / 2f;
        if (isClickSort) {
            fromDegrees = 0;
            toDegrees = 180;
        } else {
            fromDegrees = 180;
            toDegrees = 360;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Locks the header, the overlay and the filter menu for the 300 ms rotation, so
                // the panels cannot change while the arrow turns.
                isCanClick = false;
                mFilterMenuView.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isCanClick = true;
                mFilterMenuView.setEnabled(true);
            }
        });
        view.startAnimation(animation);
    }

    public void startRefresh() {
        lv_record.setUpdateTime();
        lv_record.setLoading(2);
    }

    /**
     * Callbacks the host implements. The three item callbacks pass the raw AdapterView arguments,
     * and customTime passes the filter menu's custom time range on unchanged.
     */
    public interface IDataTemplate {
        void dataOnListItemClickListener(AdapterView<?> parent, View view, int position, long id);

        void groupOnItemClickListener(AdapterView<?> parent, View view, int position, long id);

        void sortOnItemClickListener(AdapterView<?> parent, View view, int position, long id);

        void tipItemOnClickListener();

        void headViewUpdateContent();

        void bottomViewUpdateContent();

        void setOnAddSubMenuClickListener(String menuName);

        void orderClick();

        void groupClick();

        void filtrate();

        void reSet();

        void customTime(String string, int sub, String value);

        void deleteAllItemClick();
    }

}
