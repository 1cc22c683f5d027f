/*
 * Implements a two-pane filter picker: the left list shows FiliterMenu entries, and the right side
 * shows, by the menu's filed type, a FilterSubBean option list, a shared RangeBar with a magnitude
 * list, or a keyword box. Each choice is mirrored as a removable tag view in the externally
 * supplied ll_show_item row, and tag strings such as "menuIndex_subIndex" or "menuIndex_range" let
 * removeTipItem and deleteItem find the menu to reset. currentMenuIndex is the shared state most
 * handlers read. Callers supply the tag row, empty-state layout and delete-all button, add a menu
 * list, then call showMenu, which creates the adapters.
 */
package com.obnefen.zhcrm.widget.filtrate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.AreaPicker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.animation.AnimationHelper;
import com.obnefen.zhcrm.widget.filtrate.SpecialFiltrate.ReturnClickListener;
import com.obnefen.zhcrm.widget.rangebar.RangeBar;
import com.obnefen.zhcrm.widget.rangebar.RangeBar.OnRangeBarChangeListener;
import com.obnefen.zhcrm.widget.rangebar.SelectRangeAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新菜单筛选视图
 */
public class MutilMenuView extends LinearLayout implements TextWatcher,
        OnClickListener {

    /**
     * Suffixes used inside tag strings: range tags are keyed "menuIndex_range", while location and
     * linkage tags are keyed "menuIndex_cascage_value" and "menuIndex_linkage_idPath", so the same
     * string can be rebuilt later to remove the tag.
     */
    public static final String CASCAGE = "cascage";
    public static final String KEYWORD = "keyword";
    public static final String LINKAGE = "linkage";
    public static final String RANGE = "range";

    /**
     * Null until setLayout is called; every method that adds, finds or removes tags dereferences
     * it, and its parent must be a HorizontalScrollView for smoothToRight.
     */
    LinearLayout ll_show_item; // 添加标签的视图
    private RelativeLayout rl_screen_null;// 空筛选布局
    private ImageButton imgbtn_delete_all_item;// 删除所有的筛选条件按钮
    private TextButtonListener mTextButtonListener; // 重置或确定的接口
    private OnAddFilterClickListener mAddFilterListener;// +添加筛选项的接口
    private OnAddSubMenuClickListener mAddSubMenuListener; // 点击多选二级菜单项的接口
    private OnCascaedeTypeClickListener cascadeTypeLintener;// 点击关联筛选还是联动筛选的接口
    private MenuAdapter menuAdapter; // 一级菜单的适配器
    private SubMenuAdapter subMenuAdapter; // 二级菜单的适配器
    /**
     * Null until addMenuList or setMenuListAndShow runs; the first underscore-separated part of a
     * tag string is an index into this list, so reordering it invalidates existing tags.
     */
    public ArrayList<FiliterMenu> mMenuList = null; // 一级菜单的集合
    /**
     * Holds special filter entries matched by title: addToSpecList merges entries with the same
     * title, setSpecCancelTrue marks them cancelled, returnSpectial re-adds their tags and
     * refreshSpecList drops the cancelled ones.
     */
    public ArrayList<SpecialFiltrate> specList = new ArrayList<SpecialFiltrate>(); // 自定义筛选项的集合
    private ButtonClickListener buttonListener; // 重置或确定的点击监听
    /**
     * When true, the left list gets an extra add-filter row at position invisibleMenuSize, and
     * MenuOnItemClick sends clicks on that row to mAddFilterListener instead of opening a menu.
     */
    private boolean isUseFilter = false; // 是否使用添加筛选项的标识
    private final Context mContext; // 上下文
    private int menuLayoutId = -1; // 菜单资源布局文件(即菜单的item的视图)
    private String addFilterItme = "+添加筛选项"; // +添加筛选项的文本标识
    /**
     * Number of menus shown in the left list; the value 0 lets showMenu choose it from the list
     * size when it first builds the adapter.
     */
    private int invisibleMenuSize = 0; // 设置要显示几个菜单
    private int normalColor = -1; // 一级菜单未选中时的背景色
    private int selectedColor = Color.parseColor("#f2f5fa"); // 选中时的背景色
    /**
     * Index of the menu whose options are showing; handlers, tag keys and notifyAllAdapter all
     * read it, so it must be updated before the pane for a new menu is set up.
     */
    int currentMenuIndex = 0; // 当前点击的一级菜单的下标
    private ListView lv_left, lv_right; // 记录左右listview的引用
    private LinearLayout ll_select_range;// 选择范围的布局
    RangeBar rangebar; // 自定义双向选择范围的控件
    ListView lv_level; // 范围级别的listview
    TextView tv_level; // 范围级别的标题(如个级 、十级等)
    /**
     * Tick labels of the range bar; thumb indices 0 and size - 1 together mean no range is set,
     * and the last label "不限" stands for no upper limit.
     */
    ArrayList<String> rangeList; // 范围的列表
    SpecialFilter specialFilter;// 选择自定义时间的接口
    private TextView tv_reset, tv_sure;// 重置或确定按钮
    private final EditText et_keyword; // 关键字的搜索栏
    private final LinearLayout ll_keyword; // 存放关键字的布局
    private final ImageView iv_confirm; // 关键字搜索确定按钮

    /**
     * Inflates the menu panes and wires the keyword box; the tag row, empty-state layout and
     * delete-all button are not part of this layout and must be set through their setters before
     * any tag is added.
     */
    public MutilMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // 将xml转换为view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root and then added with addView, so the view gets this
        // LinearLayout's default layout params rather than those written on the XML root.
        View view_menu = inflater.inflate(R.layout.view_menu_mutil, null);
        // 初始化左右
        lv_left = (ListView) view_menu.findViewById(R.id.lv_left);
        lv_right = (ListView) view_menu.findViewById(R.id.lv_right);
        // The right list uses the selected color as its background so it matches the highlighted
        // row of the left list.
        lv_right.setBackgroundColor(selectedColor);
        // 初始化范围选择View
        ll_select_range = (LinearLayout) view_menu
                .findViewById(R.id.ll_select_range);
        // Must run before any range handling, because it creates rangeList, lv_level and tv_level
        // that later methods use.
        initRangeBar(view_menu);
        // 重置和确定布局
        tv_reset = (TextView) view_menu.findViewById(R.id.tv_reset);
        tv_sure = (TextView) view_menu.findViewById(R.id.tv_sure);
        // 关键字的搜索布局
        ll_keyword = (LinearLayout) view_menu.findViewById(R.id.ll_keyword);
        et_keyword = (EditText) view_menu.findViewById(R.id.et_keyword);
        // This view is its own TextWatcher, so afterTextChanged shows or hides the confirm icon as
        // the keyword text changes.
        et_keyword.addTextChangedListener(this);
        iv_confirm = (ImageView) view_menu.findViewById(R.id.iv_confirm);
        iv_confirm.setOnClickListener(this);
        // Stored here but read only when showMenu creates the MenuAdapter.
        menuLayoutId = R.layout.view_menu_item_new;
        this.addView(view_menu);
    }

    /**
     * 增加拖动按钮的结果显示
     *
     * @param menu
     * @param minIndex
     * @param maxIndex
     */
    final void addRangeTipItem(final FiliterMenu menu, int minIndex,
                         final int maxIndex) {
        // Thumb indices are stored on the menu first, so calcRange, setRangeTitle, notifyRangeBar
        // and the level list all read the same values later.
        menu.setMinIndex(minIndex);
        menu.setMaxIndex(maxIndex);
        String min = rangeList.get(minIndex), max = rangeList.get(maxIndex);
        // Full span means no range: with seven labels, indices 0 and 6 select everything, so the
        // existing range tag is removed rather than shown.
        if (minIndex == 0 && maxIndex == rangeList.size() - 1) {
            // 如果是取消状态立即把此项移除
            removeTipItem(menu.getIndex() + "_" + RANGE);
            menu.setHasSubChoose(false);
        } else {
            // Typing the entry as RANGE makes addSpecialTipItem tag its view "menuIndex_range" and
            // update an existing tag in place rather than add a second one.
            final SpecialFiltrate filtrate = new SpecialFiltrate();
            filtrate.setType(RANGE);
            filtrate.setMenuIndex(menu.getIndex());
            filtrate.setMinIndex(minIndex);
            filtrate.setMaxIndex(maxIndex);
            // Converts the two labels into numeric bounds with the menu's current magnitude before
            // the tag text is built.
            calcRange(menu, min, max);
            setRangeTitle(menu, filtrate);
            // 设置标签的点击事件
            filtrate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored while the view is hidden or disabled, which is the state
                    // deleteItem sets during its removal animation.
                    if (getVisibility() != View.VISIBLE || !isEnabled()) {
                        return;
                    }
                    String key = filtrate.getMenuIndex() + "_" + RANGE;
                    FiliterMenu cur = mMenuList.get(filtrate
                            .getMenuIndex());
                    // When the clicked view carries a tag, its text before the first underscore
                    // names the menu to reset, taking precedence over the menu captured in this
                    // listener.
                    if (v.getTag() != null) {
                        key = v.getTag().toString();
                        int index = Integer.parseInt(key.split("_")[0]); // 由于多个菜单会重用此点击事件的方法，通过传递过来的tag获取被删除的菜单
                        cur = mMenuList.get(index);
                    }
                    // Resetting to the full span is what later makes the range count as unset.
                    cur.setMinIndex(0);
                    cur.setMaxIndex(rangeList.size() - 1);
                    // One RangeBar is shared by all range menus, so its thumbs are moved only when
                    // it is currently showing this menu.
                    if (cur.getIndex() == currentMenuIndex) {
                        rangebar.setThumbIndices(0, rangeList.size() - 1);
                    }
                    removeTipItem(key);
                    cur.setHasSubChoose(false);
                }
            });
            addSpecialTipItem(filtrate);
            menu.setHasSubChoose(false);
        }
    }

    /**
     * Turns tick labels into numbers scaled by the magnitude chosen in lv_level: subPosition 0 to
     * 7 gives a multiplier of 1 to 10,000,000, and any other value leaves it at 0. Example:
     * subPosition 3 with labels "1" and "5" sets min 1000 and max 5000.
     */
    final void calcRange(FiliterMenu menu, String min, String max) {
        int mutilNum = 0;
        switch (menu.getSubPosition()) {
            case 0:
                mutilNum = 1;
                break;
            case 1:
                mutilNum = 10;
                break;
            case 2:
                mutilNum = 100;
                break;
            case 3:
                mutilNum = 1000;
                break;
            case 4:
                mutilNum = 10000;
                break;
            case 5:
                mutilNum = 100000;
                break;
            case 6:
                mutilNum = 1000000;
                break;
            case 7:
                mutilNum = 10000000;
                break;
            default:
                break;
        }

        // The last label has no number, so it is stored as max -1 rather than parsed.
        if ("不限".equals(max)) {
            menu.setMax(-1);
        } else {
            // The largest product, 9 × 10,000,000 = 90,000,000, still fits in an int.
            menu.setMax(Integer.parseInt(max) * mutilNum);
        }
        int minNum = mutilNum * Integer.parseInt(min);
        menu.setMin(minNum);
    }

    /**
     * Hides the magnitude list and shows the drop-down arrow; setBounds is needed because
     * setCompoundDrawables draws nothing for a drawable without bounds.
     */
    final void collapsLevel() {
        lv_level.setVisibility(View.GONE);
        Drawable dropDown = getResources().getDrawable(R.drawable.icon_dropdown);
        dropDown.setBounds(0, 0, dropDown.getMinimumWidth(), dropDown.getMinimumHeight());
        tv_level.setCompoundDrawables(null, null, dropDown, null);
        tv_level.setBackgroundColor(Color.parseColor("#f7f8fa"));
    }

    /**
     * Mirror of collapsLevel: shows the magnitude list with the pull-up arrow and a darker header
     * background.
     */
    final void expandLevel() {
        lv_level.setVisibility(View.VISIBLE);
        Drawable pullUp = getResources().getDrawable(R.drawable.icon_pullup);
        pullUp.setBounds(0, 0, pullUp.getMinimumWidth(), pullUp.getMinimumHeight());
        tv_level.setCompoundDrawables(null, null, pullUp, null);
        tv_level.setBackgroundColor(Color.parseColor("#e3e4e5"));
    }

    /**
     * Builds the seven tick labels and the eight magnitude names; a row's position in the
     * magnitude list is the subPosition that calcRange turns into a multiplier.
     */
    private void initRangeBar(View view_menu) {
        // 范围bar有关的布局
        tv_level = (TextView) view_menu.findViewById(R.id.tv_level);
        // Default heading only; notifyRangeBar replaces it with the bound menu's own label.
        tv_level.setText("千");
        rangebar = (RangeBar) view_menu.findViewById(R.id.rangebar);
        rangeList = new ArrayList<String>();
        rangeList.add("0");
        rangeList.add("1");
        rangeList.add("3");
        rangeList.add("5");
        rangeList.add("7");
        rangeList.add("9");
        rangeList.add("不限");
        rangebar.setRangeList(rangeList);
        // One tick per label, so each thumb index maps directly to a rangeList entry.
        rangebar.setTickCount(rangeList.size());
        rangebar.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {

            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
                                              int rightThumbIndex) {
                try {
                    // The bar's menu is set only by notifyRangeBar, so thumb moves before any
                    // range menu has been shown produce no tag.
                    if (rangeBar.getMenu() != null) {
                        // 有菜单列，说明是二级菜单选中范围事件
                        FiliterMenu filiterMenu = rangeBar.getMenu();
                        addRangeTipItem(filiterMenu, leftThumbIndex, rightThumbIndex);
                    }
                } catch (Exception e) {
                    // Errors from building the range tag, such as a failed number parse, are
                    // printed and swallowed so dragging never crashes the view.
                    e.printStackTrace();
                }
            }
        });

        tv_level.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header toggles the magnitude list; both branches also swap the arrow icon
                // and background.
                if (lv_level.getVisibility() == View.GONE) {
                    expandLevel();
                } else {
                    collapsLevel();
                }
            }
        });

        // Assigned after the header's click listener is registered; the listener reads it only on
        // a click, by which time this has run.
        lv_level = (ListView) view_menu.findViewById(R.id.lv_level);
        ArrayList<String> list_level = new ArrayList<String>();
        list_level.add("个级");
        list_level.add("十级");
        list_level.add("百级");
        list_level.add("千级");
        list_level.add("万级");
        list_level.add("十万级");
        list_level.add("百万级");
        list_level.add("千万级");
        lv_level.setAdapter(new SelectRangeAdapter(getContext(),
                R.layout.select_range_level, list_level));
        lv_level.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Applies to the current menu, which is the one bound to the range pane while the
                // magnitude list can be seen.
                FiliterMenu cur = mMenuList.get(currentMenuIndex);
                cur.setSubPosition(position);
                // Recomputes min and max with the new multiplier from the thumb indices already
                // stored on the menu, so switching magnitude keeps the thumbs where they are.
                calcRange(cur, rangeList.get(cur.getMinIndex()),
                        rangeList.get(cur.getMaxIndex()));
                String selectItem = lv_level.getAdapter().getItem(position)
                        .toString();
                tv_level.setText(selectItem);
                // Only a set range has a tag, so the tag text is refreshed just when the thumbs
                // are not at the full span.
                if (!(cur.getMinIndex() == 0 && cur.getMaxIndex() == rangeList
                        .size() - 1)) {
                    // 已选了范围时 更新标签的显示
                    SpecialFiltrate filtrate = new SpecialFiltrate();
                    filtrate.setMenuIndex(cur.getIndex());
                    filtrate.setTitle(cur.getMenu());
                    setRangeTitle(cur, filtrate);
                    addSpecialTipItem(filtrate);
                }
                collapsLevel();
            }
        });
    }

    /**
     * Binds the shared RangeBar to the menu, restores its thumbs and magnitude label, collapses
     * the magnitude list and then shows only the range pane.
     */
    private void notifyRangeBar(FiliterMenu menu) {
        rangebar.setMenu(menu);
        rangebar.setThumbIndices(menu.getMinIndex(), menu.getMaxIndex(), false);
        // 把下标值转为第几级别的文本
        int pos = menu.getSubPosition();
        // The menu's value array is indexed by subPosition, so it needs an entry for every
        // position the magnitude list can set.
        String text = rangebar.getMenu().getSubMenuValueArray()[pos];
        tv_level.setText(text);
        collapsLevel();
        // 设置显示与否
        lv_right.setVisibility(View.GONE);
        ll_keyword.setVisibility(View.GONE);
        ll_select_range.setVisibility(View.VISIBLE);
    }

    /**
     * Each tag view, from either tag layout, must contain iv_delete_icon; the visibility constant
     * passed in is applied to every one of them.
     */
    private void setDeleteIconVisible(int visible) {
        int count = ll_show_item.getChildCount();
        for (int i = 0; i < count; i++) {
            ll_show_item.getChildAt(i).findViewById(R.id.iv_delete_icon)
                    .setVisibility(visible);
        }
    }

    /***
     * 给具有关联形式的选项 设置关联形式的id
     *
     * @param filterSubBean
     * @param m
     */
    private void setLinkIdIntoMenuView(FilterSubBean filterSubBean,
                                       FiliterMenu m) {
        // When the chosen menu has a menuKey, the first menu whose linkName equals that key has
        // its linkId set to the chosen option's value, its visible options rebuilt from
        // tempItemList and its selections and tags cleared.
        if (!TextUtils.isEmpty(m.getMenuKey())) {

            AppLog.e("setLinkIdIntoMenuView", m.getMenuKey() + "----"
                    + currentMenuIndex + "=====" + filterSubBean.toString());
            for (int i = 0; i < mMenuList.size(); i++) {
                FiliterMenu menu = mMenuList.get(i);
                if (!TextUtils.isEmpty(menu.getLinkName())
                        && menu.getLinkName().equals(m.getMenuKey())) {
                    AppLog.e("==", menu.getLinkName() + "--" + menu.getLinkId());
                    menu.setLinkId(filterSubBean.getValue());
                    ArrayList<FilterSubBean> tempSub = new ArrayList<FilterSubBean>();
                    if (menu.getTempItemList() != null) {
                        // 只保留与linkId匹配或未配置linkId的子项
                        for (int j = 0; j < menu.getTempItemList().size(); j++) {
                            FilterSubBean sub = menu.getTempItemList().get(j);
                            // Kept child options are those whose subLinkId matches the new linkId
                            // or is empty; for example, choosing value "5" keeps children linked
                            // to "5" and the unlinked ones.
                            if (sub.getSubLinkId().equals(menu.getLinkId())
                                    || TextUtils.isEmpty(sub.getSubLinkId())) {
                                tempSub.add(sub);
                            }
                            // Every temporary option is deselected, kept or not, so the dependent
                            // menu starts with nothing chosen.
                            sub.setIsSelect(false);
                            menu.setHasSubChoose(false);
                            // Tag keys are built from the temporary list's index, in the
                            // "menuIndex_subIndex" form used by addTipItem.
                            removeTipItem(i + "_" + j);
                        }
                        // The menu shows only the filtered list from now on, while tempItemList
                        // keeps the full set for the next filtering.
                        menu.setSubItemList(tempSub);
                    }
                    // Only the first linked menu is updated; any later menu with the same linkName
                    // keeps its old options.
                    return;
                }
            }
        }
    }

    /**
     * 范围滚动条的显示结果的赋值
     *
     * @param menu
     * @param filtrate
     */
    final void setRangeTitle(FiliterMenu menu, SpecialFiltrate filtrate) {
        // Builds the tag text from the stored thumb indices and magnitude label.
        filtrate.setTitle(menu.getMenu()); // 标题
        filtrate.setSubTitle("");
        String text = menu.getSubMenuValueArray()[menu.getSubPosition()];
        // The grade is the magnitude label without its last character, so the label needs at least
        // one character; "千级" gives "千".
        String grade = text.substring(0, text.length() - 1);
        String min = rangeList.get(menu.getMinIndex());
        String max = rangeList.get(menu.getMaxIndex());
        // With no upper limit the grade follows the minimum, giving "1千~不限"; otherwise it follows
        // the range, giving "1~5千".
        if ("不限".equals(max)) {
            filtrate.setSubTitle(filtrate.getSubTitle() + min + grade + "~" + max);
        } else {
            filtrate.setSubTitle(filtrate.getSubTitle() + min + "~" + max + grade);
        }
    }

    /**
     * Shows a dialog of one level's option texts; a pick stores its text, id, color and parentId
     * on the clicked level and rebuilds the chain's id path and tag.
     */
    private void showOptionList(String title, final String[] arr, final int level,
                                final ArrayList<JSONObject> list, final FilterSubBean item,
                                final FiliterMenu l) {
        CommonUtils
                .buildListDialog(JYApplication.getInstance().currentContext,
                        title, arr, new DialogInterface.OnClickListener()

                        {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 每次点击后要拼成两个串 一个显示 一个服务器使用
                                removeTipItem(currentMenuIndex
                                        + "_"
                                        + LINKAGE
                                        + "_"
                                        + l
                                        .getJsonServer());
                                ArrayList<FilterSubBean> sub = l
                                        .getSubItemList();
                                // Picking a different value at this level invalidates every deeper
                                // level; clearing pid to -1 is what clickLinkageItem checks before
                                // opening a deeper level.
                                if (!arr[which].equals(item.getLinkName())) {
                                    // 两次点击为不同选项时 清空后面链式选项
                                    for (int i = level + 1; i < sub.size(); i++) {
                                        sub.get(i).setPid(-1);
                                        sub.get(i).setLinkName("");
                                        sub.get(i).setColor("");
                                        sub.get(i).setParentId("");
                                    }
                                }
                                item.setLinkName(arr[which]);
                                item.setPid(list.get(which).optInt("id"));
                                item.setColor(list.get(which)
                                        .optString("color"));
                                item.setParentId(list.get(which).optString(
                                        "parentId"));
                                StringBuffer nameStr = new StringBuffer();
                                StringBuffer pid = new StringBuffer();
                                // Index 0 is the header row, so levels start at 1, and the walk
                                // stops at the first level without a choice, so only an unbroken
                                // chain from the top counts.
                                for (int i = 1; i < sub.size(); i++) {
                                    if (!TextUtils.isEmpty(sub.get(i)
                                            .getLinkName())) {
                                        // Example: levels 1 and 2 chosen with ids 4 and 9 build
                                        // the path "4-9-" and the two names joined with no
                                        // separator.
                                        pid.append(sub.get(i).getPid() + "-");
                                        nameStr.append(sub.get(i).getLinkName());
                                    } else {
                                        // 一旦遇到没选择的选项 就跳出循环
                                        break;
                                    }
                                }
                                // Drops the trailing dash, so "4-9-" becomes "4-9".
                                pid.deleteCharAt(pid.toString().lastIndexOf("-"));
                                // The id path is both the value kept for the request and part of
                                // the tag key, which lets the next pick or a reset remove this
                                // tag.
                                l.setJsonServer(pid.toString());
                                addSpecialFilter(l, nameStr.toString(),
                                        currentMenuIndex + "_" + LINKAGE + "_"
                                                + pid.toString());
                                // A linkage choice always marks the confirm button as having a
                                // selection.
                                setSureSelecter(true);
                            }
                        }).show();
    }

    /***
     * 点击item 或者增加标签的时候 平滑滚动到最右边
     */
    private void smoothToRight() {
        // Posted so the scroll runs on a later pass of the main thread, after the new tag has been
        // added to the row.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // The tag row must sit directly inside a HorizontalScrollView, or this cast fails.
                HorizontalScrollView horizontalParent = (HorizontalScrollView) ll_show_item.getParent();
                horizontalParent.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * 根据小菜单项的menukey 把远程返回的子项添加到菜单子项 并添加到添加标签模块
     *
     * @param menuKey       二级菜单所属的menuKey
     * @param subMenuResult 远程查询出来的二级菜单项
     */
    public void addMenuItemWithMenuKey(String menuKey, ArrayList<FilterSubBean> subMenuResult) {
        // menuKey only has to be non-empty; the menu updated is always the one at
        // currentMenuIndex.
        if (TextUtils.isEmpty(menuKey)) {
            return;
        }

        // Removes tags for every index of the old option list before it is replaced.
        int selectSize = mMenuList.get(currentMenuIndex).getSubItemList().size();
        for (int i = 0; i < selectSize; i++) {
            removeTipItem(currentMenuIndex + "_" + i); // 清空现有的选中项
        }
        FiliterMenu menu = mMenuList.get(currentMenuIndex); // 添加所有的选中项
        // The caller's list is changed in place: the old first option is put at index 0 and the
        // list becomes the menu's options.
        subMenuResult.add(0, menu.getSubItemList().get(0));
        menu.setSubItemList(subMenuResult);
        // A tag is added for every new option from index 1, keyed "menuIndex_i", without checking
        // their selected flags.
        for (int i = 1; i < menu.getSubItemList().size(); i++) {
            addTipItem(menu.getMenu(), menu.getSubItemList().get(i)
                    .getName(), currentMenuIndex + "_" + i);
        }
        notifyAllAdapter();
    }

    /**
     * 把一级菜单的集合添加进来
     *
     * @param menus
     */
    public void addMenuList(ArrayList<FiliterMenu> menus) {
        // A null or empty list is ignored, so the previous menus stay in place.
        if (menus == null || menus.size() == 0) {
            return;
        }
        // The list is stored by reference, so clearMenuList empties the caller's list as well.
        mMenuList = menus;
    }

    /**
     * @param m      所选的二级菜单的项所在的父级菜单
     * @param subStr 选中的二级菜单项
     * @param flg    点击删除时 该标签移除的标记
     */
    public void addSpecialFilter(final FiliterMenu m, String subStr,
                                 final String flg) {
        final SpecialFiltrate filtrate = new SpecialFiltrate();
        filtrate.setTitle(m.getMenu()); // 标题
        filtrate.setFlg(flg);
        filtrate.setSubTitle(subStr);
        // 设置标签的点击事件
        filtrate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the tag marks the menu's special entries cancelled, refreshes the
                // selection state and clears every option's pid and linkName, so the whole chain
                // must be picked again.
                if (getVisibility() != View.VISIBLE) {
                    return;
                }
                removeTipItem(flg);
                setSpecCancelTrue(m.getMenu());
                setSureSelecter(checkHasMenuChoose(m));
                m.setHasSubChoose(checkHasMenuChoose(m));
                ArrayList<FilterSubBean> subItem = m.getSubItemList();
                for (int i = 0; i < subItem.size(); i++) {
                    subItem.get(i).setPid(-1);
                    subItem.get(i).setLinkName("");
                }
                notifyAllAdapter();
            }
        });
        // The entry is recorded before its tag is shown, so returnSpectial can restore it if it is
        // cancelled later.
        addToSpecList(filtrate);
        addSpecialTipItem(filtrate);
        m.setHasSubChoose(true);
        // 让菜单更新下
        notifyAllAdapter();
    }

    /**
     * 添加自定义筛选项的标签
     *
     * @param filtrate 筛选的实体类对象
     */
    public void addSpecialTipItem(SpecialFiltrate filtrate) {
        // Hides the empty-state layout at once, because a tag is about to be shown or updated.
        rl_screen_null.setVisibility(View.GONE);
        String tag = filtrate.getMenuIndex() + "_" + RANGE;
        String tag2 = filtrate.getMenuIndex() + "_" + KEYWORD;
        // 新增之前 在所有已有的标签中 检验是否存在同样的tag 存在的话 就把条目内容改为最新的

        for (int i = 0; i < ll_show_item.getChildCount(); i++) {
            View childAt = ll_show_item.getChildAt(i);
            if (tag.equals(childAt.getTag()) || tag2.equals(childAt.getTag())) {
                TextView tv_tip2 = (TextView) childAt.findViewById(R.id.tv_tip2);
                tv_tip2.setText(filtrate.getSubTitle());
                return;
            }
        }
        View view = View.inflate(getContext(), R.layout.view_menu_tip_item_new,
                null);
        // Only entries typed RANGE get the "menuIndex_range" tag; for untyped entries the flg, or
        // else the title, is the key.
        if (!TextUtils.isEmpty(filtrate.getType())) {
            // 若type不为空 则为范围的筛选项
            if (RANGE.equals(filtrate.getType())) {
                view.setTag(tag);
            }
        } else {
            if (!TextUtils.isEmpty(filtrate.getFlg())) {
                // Any tag with the same key is removed first, so adding the same flg or title
                // again replaces the tag rather than duplicating it.
                removeTipItem(filtrate.getFlg());
                view.setTag(filtrate.getFlg());
            } else {
                removeTipItem(filtrate.getTitle());
                view.setTag(filtrate.getTitle());
            }
        }
        TextView tv_tip_left = (TextView) view.findViewById(R.id.tv_tip);
        TextView tv_tip_right = (TextView) view.findViewById(R.id.tv_tip2);
        tv_tip_left.setText(filtrate.getTitle());
        tv_tip_right.setText(filtrate.getSubTitle());
        // Click handling comes from the entry itself, so each kind of special filter defines how
        // its own tag is removed.
        view.setOnClickListener(filtrate.getOnClickListener());
        // The scroll is posted before addView but runs after it.
        smoothToRight();
        AnimationHelper.animate(view, R.anim.tv_from_top_to_bottom);
        ll_show_item.addView(view);

        setDeleteAllVisible();
    }

    /**
     * 增加标签
     *
     * @param title    点击的标签所属的Menu的标题(最左侧的文本)
     * @param value    点击的标签的内容(最右侧的文本)
     * @param position 在该点击的标签的父Menu下的子项的位置
     */
    public View addTipItem(String title, String value, String position) {
        // The position string "menuIndex_subIndex" becomes the view tag, which deleteItem parses
        // back into the menu and option indices.
        rl_screen_null.setVisibility(View.GONE);
        View view = View.inflate(getContext(), R.layout.view_menu_tip_item_new,
                null);
        TextView tv_tip_left = (TextView) view.findViewById(R.id.tv_tip);
        TextView tv_tip_right = (TextView) view.findViewById(R.id.tv_tip2);
        // 标签上tag本身是一种键值对的感觉,在适当的地方可以做不同的处理
        view.setTag(position);
        String content = title + "\n" + value;
        SpannableString styledText = new SpannableString(content);
        styledText.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_2)),
                0, title.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_3)),
                title.length(), content.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The title and value go into separate text views on the tag.
        tv_tip_left.setText(title);
        tv_tip_right.setText(value);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the tag removes it through deleteItem, which also deselects the option
                // and plays the shrink animation.
                deleteItem(v);
            }
        });
        smoothToRight();
        AnimationHelper.animate(view, R.anim.tv_from_top_to_bottom);
        ll_show_item.addView(view);

        setDeleteAllVisible();

        return view;
    }

    /**
     * 添加地理位置的标签 代替上次的地理位置标签
     *
     * @param menu
     * @param addTv
     */
    public void addTipLoc(final FiliterMenu menu, String addTv) {

        // 去除上次的地址选项
        removeTipItem(currentMenuIndex + "_" + CASCAGE + "_"
                + menu.getJsonServer());

        final SpecialFiltrate filtrate = new SpecialFiltrate();
        filtrate.setTitle(menu.getMenu()); // 标题
        // The key includes the area text, so each area has its own tag key within the menu.
        final String flg = currentMenuIndex + "_" + CASCAGE + "_" + addTv;
        filtrate.setFlg(flg);
        filtrate.setSubTitle(addTv);
        // 设置标签的点击事件
        filtrate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the location tag deselects every option, clears jsonServer and marks
                // the menu's special entries cancelled.
                if (getVisibility() != View.VISIBLE) {
                    return;
                }
                removeTipItem(flg);
                setSpecCancelTrue(menu.getMenu());
                setSureSelecter(checkHasMenuChoose(menu));
                menu.setHasSubChoose(checkHasMenuChoose(menu));
                ArrayList<FilterSubBean> subItem = menu.getSubItemList();
                for (int i = 0; i < subItem.size(); i++) {
                    menu.getSubItemList().get(i).setIsSelect(false);
                }
                menu.setJsonServer("");
                setSpecCancelTrue(menu.getMenu());
                setSureSelecter(checkHasMenuChoose(menu));
                setHasSubChoose(checkHasMenuChoose(menu));
                notifyAllAdapter();
            }
        });
        // The return listener does nothing, so when returnSpectial restores this entry only its
        // tag comes back.
        filtrate.setReturnListener(new ReturnClickListener() {

            @Override
            public void onReturn() {

            }
        });
        addToSpecList(filtrate);
        addSpecialTipItem(filtrate);
        // Set after the tag is added, so the next call can rebuild this tag's key and remove it.
        menu.setJsonServer(addTv);
        menu.setHasSubChoose(true);
    }

    /**
     * 添加至自定义筛选多列表中
     *
     * @param sub
     */
    public void addToSpecList(SpecialFiltrate sub) {

        // Recreated if null, so callers may add entries after specList has been set to null.
        if (specList == null) {
            specList = new ArrayList<SpecialFiltrate>();
        }
        boolean isExist = false;
        // 如果列表中标题相同的项已经存在 就更新其内容
        for (int i = 0; i < specList.size(); i++) {
            SpecialFiltrate filtrate = specList.get(i);
            if (sub.getTitle().equals(filtrate.getTitle())) {
                filtrate.setSubTitle(sub.getSubTitle());
                isExist = true;
            }
        }
        // Example: two keywords entered for one menu leave one entry holding the later keyword,
        // while each keyword still has its own tag.
        if (!isExist) {
            specList.add(sub);
        }
    }

    /**
     * 文本变换之后的变化值
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The check does not trim, so text made only of spaces still shows the confirm icon.
        if (!TextUtils.isEmpty(s.toString())) {
            iv_confirm.setVisibility(View.VISIBLE);
        } else {
            iv_confirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 根据父菜单的menukey来去除所有的子项
     *
     * @param menuKey
     */

    public void cancelAllSubMenuByMenuKey(String menuKey) {
        // Only tags whose first two parts both parse as integers, such as "2_3", are option tags;
        // range, keyword, location and linkage tags fail the parse and are skipped.
        for (int i = 0; i < ll_show_item.getChildCount(); i++) {
            View view = ll_show_item.getChildAt(i);
            String[] split = ((String) view.getTag()).split("_");
            if (split.length < 2) {
                continue;
            }
            int index = 0;
            int innerIndex = 0;
            try {
                index = Integer.parseInt(split[0]);
                innerIndex = Integer.parseInt(split[1]);
            } catch (Exception e) {
                continue;
            }
            FiliterMenu menu = mMenuList.get(index);
            // Tags pointing past the end of the option list are left alone.
            if (innerIndex >= menu.getSubItemList().size()) {
                continue;
            }
            // Matching tags are removed directly, without changing the options' selected flags.
            if (menu.getMenuKey().equals(menuKey)) {
                menu.setHasSubChoose(false);
                ll_show_item.removeView(view);
                // 移除后后面的标签前移一位
                i--;
            }
        }
        notifyAllAdapter();
    }

    /**
     * 查看是否都已经被删除，用来控制删除全部的按钮是否显示
     */
    public void checkDeleteAll() {
        // With no tags left, the delete-all button is hidden and the empty-state layout is shown
        // only while this view is visible.
        if (ll_show_item.getChildCount() == 0) {
            imgbtn_delete_all_item.setVisibility(View.GONE);
            if (getVisibility() == View.VISIBLE) {
                if (rl_screen_null != null && rl_screen_null != null) {
                    rl_screen_null.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (rl_screen_null != null) {
                rl_screen_null.setVisibility(View.GONE);
            }
            imgbtn_delete_all_item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查此menu当前是否有选中项
     *
     * @param mu
     * @return
     */
    public boolean checkHasMenuChoose(FiliterMenu mu) {
        // 判断除第一项(不限)之外是否有选中的
        ArrayList<FilterSubBean> subItem = mu.getSubItemList();
        // Index 0 is the select-all option and is ignored; a null list or one with one option or
        // fewer counts as no choice.
        if (subItem != null && subItem.size() > 1) {
            for (int i = 1; i < subItem.size(); i++) {
                if (subItem.get(i).isSelect()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 清空所有子选项
     *
     * @param menu
     */
    public void clearAllSubItem(FiliterMenu menu) {
        // Starts at index 1 so the select-all option keeps its state; tag keys use
        // currentMenuIndex, so only the current menu's tags are removed.
        for (int i = 1; i < menu.getSubItemList().size(); i++) {
            menu.getSubItemList().get(i).setIsSelect(false);
            removeTipItem(currentMenuIndex + "_" + i);
        }
    }

    public void clearMenuList() {
        // Also resets the visible count, so the next adapter built by showMenu chooses it again.
        if (mMenuList != null) {
            mMenuList.clear();
        }
        invisibleMenuSize = 0;
    }

    /**
     * 点击联动菜单筛选项
     *
     * @param position
     * @param fs            选中的关联菜单
     * @param m             被关联菜单的父级menu
     * @param filterSubBean 被关联菜单的被选项
     */
    public void clickLinkageItem(int position, FilterSubBean fs,
                                 FiliterMenu m, FilterSubBean filterSubBean) {
        try {

            // Position 0 is the header row: it clears the whole chain, removes the linkage tag
            // keyed by the current id path and marks the menu's special entries cancelled.
            if (position == 0) {
                removeTipItem(currentMenuIndex + "_" + LINKAGE + "_"
                        + m.getJsonServer());
                setSpecCancelTrue(m.getMenu());
                setSureSelecter(checkHasMenuChoose(m));
                m.setHasSubChoose(checkHasMenuChoose(m));
                ArrayList<FilterSubBean> l = m.getSubItemList();
                for (int i = 0; i < l.size(); i++) {
                    l.get(i).setPid(-1);
                    l.get(i).setLinkName("");
                }
                notifyAllAdapter();

            } else {
                // Position 1 is the top level, whose options have parentId 0; deeper positions use
                // the id chosen at the level above.
                int pid = 0;
                ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                // linkData is the JSON stored by notifySubAdapter; a malformed string ends in the
                // JSONException branch below.
                JSONObject jobdata = new JSONObject(m.getLinkData());
                JSONArray list_ = jobdata.optJSONArray("dataList");
                if (position != 1) {
                    // 点选选项中的二级项 但此时 他的 父级选项没有任何选中值
                    if (filterSubBean.getPid() == -1) {
                        CommonUtils.showInfoMsg("请先选择" + filterSubBean.getName());
                        return;
                    }
                    pid = filterSubBean.getPid();
                }
                if (list_ == null) {
                    CommonUtils.showInfoMsg("不存在" + fs.getName()
                            + "选项");
                    return;
                }
                // Example: clicking position 2 after choosing id 4 at position 1 lists only
                // dataList entries with parentId 4.
                for (int i = 0; i < list_.length(); i++) {
                    JSONObject obtainListObj = list_
                            .optJSONObject(i);
                    int p = obtainListObj.optInt("parentId");
                    // 找出parentId等于父级选中项pid的选项
                    if (p == pid) {
                        list.add(obtainListObj);
                    }
                }
                String[] arr = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    arr[i] = list.get(i).optString("text");
                }
                // No matching options shows a message and no dialog.
                if (arr.length < 1) {
                    CommonUtils.showInfoMsg("不存在" + fs.getName()
                            + "选项");
                    return;
                }
                // The clicked position is passed as the level, so the dialog clears every level
                // after it when the choice changes.
                showOptionList(fs.getName(), arr, position, list, fs, m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除item
     *
     * @param v
     */
    public void deleteItem(View v) {
        try {
            // Taps are ignored while hidden or while another tag's removal animation has the view
            // disabled.
            if (getVisibility() != View.VISIBLE || !isEnabled()) {
                return;
            }
            final String tag = (String) v.getTag();
            // The tag must be "menuIndex_subIndex"; other forms throw, and the exception is
            // printed below.
            String[] result = tag.split("_");
            int menuIndex = Integer.parseInt(result[0]);
            int subIndex = Integer.parseInt(result[1]);
            FiliterMenu menu = mMenuList.get(menuIndex);
            // 取消选中此子项
            menu.getSubItemList().get(subIndex).setIsSelect(false);
            // The confirm color is computed after deselecting and before the select-all option is
            // marked selected.
            setSureSelecter(checkHasMenuChoose(menu));
            // 设置菜单项为全部被选中
            menu.getSubItemList().get(0).setIsSelect(true);
            menu.setHasSubChoose(checkHasMenuChoose(menu));

            // Menu state changes at once, while the tag view itself is removed only when the
            // animation ends.
            notifyAllAdapter();
            // 标签消失的动画
            Animation animation = AnimationUtils.loadAnimation(
                    v.getContext(), R.anim.scale_to_none);
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {

                    // removeTipItem also resets range and link state for the tag's menu, and
                    // re-enabling restores clicks on tags and lists.
                    removeTipItem(tag);
                    setEnabled(true);
                    notifyAllAdapter();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // Disabling the view also disables both lists through setEnabled, so no other
                    // tag or option can be tapped during the animation.
                    setEnabled(false);
                }
            });
            v.startAnimation(animation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FiliterMenu> getMenuList() {
        return mMenuList;
    }

    public int getMenuShowCount() {
        return invisibleMenuSize;
    }

    /**
     * 初始化本地地址的子菜单
     *
     * @param menu
     */
    public void initLocSubList(FiliterMenu menu) {
        // 构建一条类型为3的分割头 ，类型为1的选择地址项
        FilterSubBean headerFilterSubBean = new FilterSubBean();
        // Index 0 is a type 3 header and index 1 is a type 1 pick-an-area row; chosen areas are
        // appended as type 4 from index 2, which is why callers treat fewer than three options as
        // no area chosen yet.
        headerFilterSubBean.setChoosetype(3);
        FilterSubBean addFilterSubBean = new FilterSubBean();
        addFilterSubBean.setChoosetype(1);
        addFilterSubBean.setOtherLabName("选择" + menu.getMenu());
        ArrayList<FilterSubBean> initSubList = new ArrayList<FilterSubBean>();
        initSubList.add(headerFilterSubBean);
        initSubList.add(addFilterSubBean);
        menu.setSubItemList(initSubList);
    }

    /**
     * 更新一级菜单和二级菜单的选中信息
     */
    public void notifyAllAdapter() {
        // Adapters exist only after showMenu; before that only the delete-all and empty-state
        // check runs.
        if (subMenuAdapter != null && menuAdapter != null) {
            FiliterMenu fMenu = mMenuList.get(currentMenuIndex);
            menuAdapter.refreshAdapter(mMenuList, currentMenuIndex);
            String linkKey = "";
            // A link key is passed only for linked sub menus, so the option adapter can show the
            // options matching the current linkId.
            if (!TextUtils.isEmpty(fMenu.getLinkName()) && fMenu.isSubMenu()) {
                linkKey = fMenu.getLinkId();
            }
            subMenuAdapter.refreshAdapter(fMenu.getSubItemList(), linkKey,
                    fMenu.isShowSubItem());
        }
        checkDeleteAll();
    }

    /**
     * 通知二级菜单的适配器
     *
     * @param subData
     */
    public void notifySubAdapter(JSONObject subData) {
        // Builds the linkage levels from the response: a type 3 header at index 0, then one type 2
        // row per optionList entry in order.
        AppLog.e("notifySubAdapter", subData.toString());
        JSONArray subListArr = subData.optJSONArray("optionList");
        // 保存联动数据到当前菜单
        mMenuList.get(currentMenuIndex).setLinkData(subData.toString());
        FilterSubBean lineSubItem = new FilterSubBean();
        lineSubItem.setChoosetype(3);
        ArrayList<FilterSubBean> subItem = new ArrayList<FilterSubBean>();
        subItem.add(lineSubItem);
        for (int i = 0; i < subListArr.length(); i++) {
            JSONObject item = subListArr.optJSONObject(i);
            FilterSubBean filterSubBean = new FilterSubBean();
            filterSubBean.setChoosetype(2);
            filterSubBean.setName(item.optString("name"));
            subItem.add(filterSubBean);
        }
        mMenuList.get(currentMenuIndex).setSubItemList(subItem);
        // Uses the adapters directly, so showMenu must have run before this is called.
        menuAdapter.refreshAdapter(mMenuList, currentMenuIndex);
        subMenuAdapter.refreshAdapter(subItem, "", true);
        checkDeleteAll();
        // The right list is scrolled to the top after new levels are loaded.
        lv_right.setSelection(0);// 更新之后要把右侧listview滑动到最上面
    }

    /**
     * 处理关键字确定按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_confirm:
                String txt = et_keyword.getText().toString().trim();
                // Full-width commas are changed to ASCII commas first, so "a，b, c" splits into
                // "a", "b" and "c" after trimming; empty pieces are skipped.
                String[] keywords = txt.replace("，", ",").split(",");
                final FiliterMenu m = mMenuList.get(currentMenuIndex);
                for (int i = 0; i < keywords.length; i++) {
                    String keyword = keywords[i].trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        final SpecialFiltrate filtrate = new SpecialFiltrate();
                        filtrate.setTitle(m.getMenu()); // 标题
                        // Each keyword gets its own tag key, "menuIndex_关键字_keyword", and
                        // returnSpectial skips keys containing "关键字".
                        final String flg = currentMenuIndex + "_关键字_" + keyword;
                        filtrate.setFlg(flg);
                        filtrate.setSubTitle(keyword);
                        // 设置标签的点击事件
                        filtrate.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (getVisibility() != View.VISIBLE) {
                                    return;
                                }
                                // Removing a keyword tag marks every special entry with this
                                // menu's title as cancelled.
                                removeTipItem(flg);
                                setSpecCancelTrue(m.getMenu());
                                setSureSelecter(checkHasMenuChoose(m));
                                m.setHasSubChoose(checkHasMenuChoose(m));
                                notifyAllAdapter();
                            }
                        });
                        addToSpecList(filtrate);
                        addSpecialTipItem(filtrate);
                    }
                }
                // The box is cleared and the confirm icon hidden once the keywords are turned into
                // tags.
                iv_confirm.setVisibility(View.GONE);
                et_keyword.setText("");
                m.setHasSubChoose(true);
                notifyAllAdapter();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 把被取消的二级菜单项 移除出列表
     */
    public void refreshSpecList() {
        // Stepping the index back after each removal keeps the next entry from being skipped.
        if (specList != null) {
            for (int i = 0; i < specList.size(); i++) {
                if (specList.get(i).isCancel()) {
                    specList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 移除标签 menuIndex_innerIndex
     *
     * @param desc 标签中的位置
     */
    public void removeTipItem(String desc) {
        // 标签的tag值是 父menu在所有菜单项中的序列值 _ 父menu的子菜单 在子菜单的所有菜单项中的序列值
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        for (int i = 0; i < ll_show_item.getChildCount(); i++) {
            View tagView = ll_show_item.getChildAt(i);
            Object tag = tagView.getTag();
            // Keys are compared without regard to case, and only String tags are considered.
            if (tag != null && tag instanceof String
                    && desc.equalsIgnoreCase((String) tag)) {
                ll_show_item.removeView(tagView);
                checkDeleteAll();
                // After removal, the text before the first underscore is read as the menu index;
                // keys without an underscore, such as titles, skip this reset.
                String[] result = tag.toString().split("_");
                if (result.length > 1) {
                    int menuIndex = Integer.parseInt(result[0]);
                    FiliterMenu menu = mMenuList.get(menuIndex);
                    if (!TextUtils.isEmpty(menu.getMenuKey())
                            && menu.getSubItemList() != null
                            && menu.getSubItemList().size() > 0) {
                        // Passing the menu's first option resets any linked menu to that option's
                        // value, and this can remove that menu's tags through a nested
                        // removeTipItem.
                        setLinkIdIntoMenuView(menu.getSubItemList().get(0), menu);
                    }
                    // A range menu goes back to the full span with no upper limit, matching the
                    // state that addRangeTipItem treats as unset.
                    if (RANGE.equals(menu.getFiledType())) {
                        menu.setMaxIndex(0);
                        menu.setMaxIndex(rangeList.size() - 1);
                        menu.setMinIndex(0);
                        menu.setMax(-1);
                    }
                }
            }
        }
    }

    /**
     * 重置筛选菜单
     */
    public void resetMenu() {
        // Clears every special entry and tag, so nothing can be restored by returnSpectial after a
        // reset.
        specList.clear();
        ll_show_item.removeAllViews();
        imgbtn_delete_all_item.setVisibility(View.GONE);
        setSureSelecter(false);
        if (mMenuList != null) {
            for (FiliterMenu m : mMenuList) {
                // Range menus go back to the full span and move the shared bar's thumbs, then skip
                // the option reset below.
                if (RANGE.equals(m.getFiledType())) {
                    m.setMinIndex(0);
                    m.setMaxIndex(rangeList.size() - 1);
                    m.setMinIndex(0);
                    m.setMax(-1);
                    rangebar.setThumbIndices(0, rangeList.size() - 1, false);
                    continue;
                } else if ("FiledCascade".equals(m.getFiledType())) {
                    m.setJsonServer("");
                    ArrayList<FilterSubBean> subList = m.getSubItemList();
                    for (int i = 0; i < subList.size(); i++) {
                        subList.get(i).setLinkName("");
                        subList.get(i).setPid(-1);
                        subList.get(i).setColor("");
                        subList.get(i).setParentId("");
                    }
                }
                m.setHasSubChoose(false);
                ArrayList<FilterSubBean> sub = m.getSubItemList();
                if (sub != null && sub.size() > 0) {
                    for (int i = 0; i < sub.size(); i++) {
                        FilterSubBean filterSubBean = sub.get(i);
                        // A menu that had a linkId gets the select-all option's value as its
                        // linkId.
                        if (!TextUtils.isEmpty(m.getLinkId()) && i == 0) {
                            m.setLinkId(filterSubBean.getValue());
                        }
                        // Only the select-all option stays selected in each menu.
                        if (i == 0) {
                            filterSubBean.setIsSelect(true);
                        } else {
                            filterSubBean.setIsSelect(false);
                        }
                    }
                }
            }
            notifyAllAdapter();
        }
    }

    /**
     * 筛选项要立即恢复未点击取消的状态 根据list列表来显示
     */
    public void returnSpectial() {
        // Restores tags for cancelled entries and clears their cancelled flag; keyword entries and
        // entries without a flg are skipped.
        if (specList != null) {
            for (int i = 0; i < specList.size(); i++) {
                SpecialFiltrate filtrate = specList.get(i);
                String desc = filtrate.getFlg();
                if (TextUtils.isEmpty(desc) || desc.contains("关键字")) {
                    continue;
                }
                if (filtrate.isCancel()) {
                    // Entries without a ReturnClickListener only get their tag back.
                    if (filtrate.getReturnListener() != null) {
                        filtrate.getReturnListener().onReturn(); // 还原被人为取消走的值
                    }
                    filtrate.setIsCancel(false);
                    addSpecialTipItem(filtrate);
                }
            }
        }
    }

    /**
     * 点击地理位置选择归属地的方法
     *
     * @param position
     * @param fs
     * @param m
     * @param filterSubBean
     */
    public void selectLocPop(int position, final FilterSubBean fs, final FiliterMenu m,
                             FilterSubBean filterSubBean) {
        // 显示对话框
        AreaPicker areaPicker = new AreaPicker(mContext);
        // On a pick, the location tag is added first, then an option with the same name is
        // selected or a new type 4 option is appended.
        areaPicker.setOnAreaSelectedListener(new AreaPicker.OnAreaSelectedListener() {

            @Override
            public void submitLinkLoc(String value) {
                boolean isExist = false;
                addTipLoc(m, value);
                // Example: picking an area that is already in the list selects that option and
                // stops the loop, so no duplicate is appended.
                for (int i = 0; i < m.getSubItemList().size(); i++) {
                    m.getSubItemList().get(i).setIsSelect(false);
                    if (value.equals(m.getSubItemList().get(i).getName())) {
                        // 如果选中的地址已经存在 则把之前的设为选中
                        m.getSubItemList().get(i).setIsSelect(true);
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    FilterSubBean addNew = new FilterSubBean();
                    addNew.setName(value);
                    addNew.setChoosetype(4);
                    addNew.setIsSelect(true);
                    m.getSubItemList().add(addNew);
                }
                notifyAllAdapter();
                setSureSelecter(true);
            }
        });
        areaPicker.loadAreaData();

    }

    /**
     * 设置重置或确定按钮时的点击接口方法
     */
    public void setButtonClickListener(TextButtonListener onTextButtonListener) {
        // Null is ignored, so an earlier listener stays in place.
        if (onTextButtonListener != null) {
            this.mTextButtonListener = onTextButtonListener;
        }
    }

    /**
     * 设置点击关联类型筛选和联动类型的筛选的接口
     *
     * @param listener
     */
    public void setCascadeTypeLintener(OnCascaedeTypeClickListener listener) {
        cascadeTypeLintener = listener;
    }

    /**
     * 删除所有按钮的控制
     */
    public void setDeleteAllVisible() {
        // Acts only when the button is not already visible, and then also hides the empty-state
        // layout.
        if (imgbtn_delete_all_item.getVisibility() != View.VISIBLE) {
            imgbtn_delete_all_item.setVisibility(View.VISIBLE);
            rl_screen_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling reaches both lists, which is how deleteItem blocks option clicks
        // during its animation.
        super.setEnabled(enabled);
        lv_left.setEnabled(enabled);
        lv_right.setEnabled(enabled);
    }

    /**
     * 设置菜单的是否有选项
     *
     * @param isChoose 是否选中了
     */
    public void setHasSubChoose(boolean isChoose) {
        // Acts on the menu at currentMenuIndex, not on a menu passed in.
        mMenuList.get(currentMenuIndex).setHasSubChoose(isChoose);
    }

    /**
     * 设置删除所有的button
     */
    public void setImgbtn_delete_all_item(ImageButton imgbtn_delete_all_item) {
        this.imgbtn_delete_all_item = imgbtn_delete_all_item;
    }

    /**
     * 设置顶部显示标签的ViewGroup
     *
     * @param layout
     */
    public void setLayout(LinearLayout layout) {
        ll_show_item = layout;
    }

    /**
     * 设置新的菜单列表并显示
     */
    public void setMenuListAndShow(ArrayList<FiliterMenu> menuList,
                                   int invisibleSize) {
        currentMenuIndex = 0;
        invisibleMenuSize = invisibleSize;
        for (FiliterMenu m : menuList) {
            for (FiliterMenu my : mMenuList) {
                if (my.getFiledType().equals(m.getFiledType())) {
                    m = my;
                }
            }
        }
        mMenuList = menuList;
        // The left adapter is told the new visible count so the add-filter row moves with it.
        menuAdapter.updateVisibleCount(invisibleMenuSize);
        FiliterMenu menu = mMenuList.get(currentMenuIndex);

        if (RANGE.equals(menu.getFiledType())) {
            // 显示二级范围组件
            lv_level.setSelection(0);
            ll_keyword.setVisibility(View.GONE);
            notifyRangeBar(menu);
        } else if (KEYWORD.equals(menu.getFiledType())) {
            lv_right.setVisibility(View.GONE);
            ll_select_range.setVisibility(View.GONE);
            ll_keyword.setVisibility(View.VISIBLE);
        } else if ("FiledCascade".equals(menu.getFiledType())) {
            lv_right.setVisibility(View.VISIBLE);
            ll_keyword.setVisibility(View.GONE);
            ll_select_range.setVisibility(View.GONE);
            if (cascadeTypeLintener != null) {
                cascadeTypeLintener.onCascaedeTypeClick(menu, menu.getMenu(),
                        menu.getCascadeType(), menu.getFieldId(),
                        currentMenuIndex);
            }
            // Type 1 cascade menus return here, so neither the adapters are refreshed nor the tags
            // rebuilt.
            if (menu.getCascadeType() == 1) {
                return;
            }
            // A type 0 cascade menu with fewer than three options has no chosen area, so its
            // header and pick row are rebuilt.
            if (menu.getCascadeType() == 0 && menu.getSubItemList().size() < 3) {
                initLocSubList(menu);
            }
        } else {
            lv_right.setVisibility(View.VISIBLE);
            ll_keyword.setVisibility(View.GONE);
            ll_select_range.setVisibility(View.GONE);
        }
        notifyAllAdapter(); // 要改变所有的一二级 等同于adapter.notify操作

        // 重新添加所有选中项的标签
        ll_show_item.removeAllViews();
        for (int i = 0; i < mMenuList.size(); i++) {
            FiliterMenu m = mMenuList.get(i);
            ArrayList<FilterSubBean> subItemList = m.getSubItemList();
            if (subItemList != null) {
                // 选中的要显示出来
                for (int j = 0; j < subItemList.size(); j++) {
                    FilterSubBean filterSubBean = subItemList.get(j);
                    if (filterSubBean.isSelect()) {
                        if (j == 0) {
                            continue;
                        }
                        addTipItem(m.getMenu(), filterSubBean.getName(), i
                                + "_" + j);
                    }
                }
            }
        }
    }

    /**
     * 设置一级菜单中显示的菜单个数
     */
    public void setMenuShowCount(int invisibleMenuSize) {
        // Only read when showMenu builds the adapter; an existing adapter keeps its count.
        this.invisibleMenuSize = invisibleMenuSize;
    }

    /**
     * 设置一级菜单中"+添加筛选项"的文本和点击接口
     *
     * @param addFilterItme 添加筛选项的文本
     * @param listener
     */
    public void setOnAddFilterClickListener(String addFilterItme,
                                            OnAddFilterClickListener listener) {
        // Turns on the add-filter row; since MenuAdapter takes this flag when created, this must
        // be called before showMenu.
        this.isUseFilter = true;
        if (!TextUtils.isEmpty(addFilterItme)) {
            this.addFilterItme = addFilterItme;
        }
        this.mAddFilterListener = listener;
    }

    /**
     * 设置添加子项的点击接口
     */
    public void setOnAddSubMenuClickListener(OnAddSubMenuClickListener listener) {
        mAddSubMenuListener = listener;
    }

    /**
     * 设置重置的文本描述
     *
     * @param text
     */
    public void setResetText(String text) {
        tv_reset.setText(text);
    }

    public void setScreenLayout(RelativeLayout screenLayout) {
        rl_screen_null = screenLayout;
    }

    /***
     * 把标题相同的自定义筛选项标为取消
     *
     * @param menuTitle
     */
    public void setSpecCancelTrue(String menuTitle) {
        // Matching is by title, so every special entry of that menu is marked cancelled.
        for (int i = 0; i < specList.size(); i++) {
            SpecialFiltrate filtrate = specList.get(i);
            if (menuTitle.equals(filtrate.getTitle())) {
                filtrate.setIsCancel(true);
            }
        }
    }

    /**
     * 自定义筛选时间的接口
     */
    public static interface SpecialFilter {

        /**
         * Called when the custom-time option is picked, with the menu title, the option's date
         * type and the tag key "menuIndex_position".
         */
        public void customTime(String title, int type, String flg);
    }

    /**
     * 设置菜单的筛选属性
     *
     * @param customTime
     */
    public void setSpecialFilter(SpecialFilter customTime) {
        specialFilter = customTime;
    }

    /**
     * 根据menukey显示或隐藏二级菜单
     *
     * @param menuKey
     * @param visible
     *            true false
     */
    public void setSubMenuVisibleByFiledName(String menuKey, boolean visible) {
        // 隐藏时把选择的都清空掉
        if (mMenuList != null) {
            // Only the first menu with this key changes visibility.
            for (int i = 0; i < mMenuList.size(); i++) {
                FiliterMenu menu = mMenuList.get(i);
                if (menu.getMenuKey().equals(menuKey)) {
                    menu.setIsShowSubItem(visible);
                    break;
                }
            }
            // Hiding also removes the menu's option tags and clears its has-choice flag.
            if (!visible) {
                cancelAllSubMenuByMenuKey(menuKey);
            }
        }
    }

    /**
     * 根据选择的子项来显示最后的结果颜色
     *
     * @param isChooseOne
     */
    public void setSureSelecter(boolean isChooseOne) {
        // Only the confirm button's text color changes; no menu state is touched.
        if (isChooseOne) {
            tv_sure.setTextColor(getResources().getColor(R.color.fontColor_9));
        } else {
            tv_sure.setTextColor(getResources().getColor(R.color.fontColor_4));
        }
    }

    /**
     * 确定按钮
     */
    public void setSureText(String text) {
        tv_sure.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        // The same constant, including INVISIBLE, is applied to every tag's delete icon.
        super.setVisibility(visibility);
        // 设置条目x按钮的可见性显示
        setDeleteIconVisible(visibility);
    }

    /**
     * 显示菜单
     */
    public void showMenu() {
        // mMenuList must be set first; the pane shown depends on the current menu's filed type.
        FiliterMenu menu = mMenuList.get(currentMenuIndex);
        if (RANGE.equals(menu.getFiledType())) {
            // 显示二级范围组件
            notifyRangeBar(menu);
        } else if (KEYWORD.equals(menu.getFiledType())) {
            lv_right.setVisibility(View.GONE);
            ll_select_range.setVisibility(View.GONE);
            ll_keyword.setVisibility(View.VISIBLE);
        } else {
            lv_right.setVisibility(View.VISIBLE);
            ll_select_range.setVisibility(View.GONE);
            ll_keyword.setVisibility(View.GONE);
        }
        // Adapters are created once; a visible count of 0 becomes 4 with the add row when there
        // are more than four menus, or the full size otherwise. Example: six menus show four plus
        // the add row at position 4.
        if (menuAdapter == null) {
            if (invisibleMenuSize == 0) {
                if (mMenuList.size() > 4) {
                    isUseFilter = true;
                    invisibleMenuSize = 4;
                } else {
                    invisibleMenuSize = mMenuList.size();
                }
            } else {
                // A preset nonzero count always adds the add-filter row.
                isUseFilter = true;
            }
            menuAdapter = new MenuAdapter(isUseFilter, invisibleMenuSize,
                    getContext(), menuLayoutId, normalColor, addFilterItme,
                    mMenuList, currentMenuIndex, selectedColor, rangebar);
            lv_left.setAdapter(menuAdapter);
            lv_left.setOnItemClickListener(new MenuOnItemClick());
        }
        if (subMenuAdapter == null) {
            // The option adapter starts with the current menu's options; later switches update it
            // through refreshAdapter.
            subMenuAdapter = new SubMenuAdapter(invisibleMenuSize,
                    mMenuList.get(currentMenuIndex).getSubItemList(),
                    isUseFilter, getContext());
            lv_right.setAdapter(subMenuAdapter);
            lv_right.setOnItemClickListener(new SubMenuOnItemClick());
        }

        notifyAllAdapter();

        // One listener serves reset and confirm and tells them apart by view id.
        if (buttonListener == null) {
            buttonListener = new ButtonClickListener();
            // 重置与确定相同事件
            tv_reset.setOnClickListener(buttonListener);
            tv_sure.setOnClickListener(buttonListener);
        }
    }

    /**
     * 重置与确定的点击接口
     */
    public static interface TextButtonListener {

        public void onClick(int tag);// 重置传1，确定传2
    }

    // 一级菜单的点击事件
    private class MenuOnItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The add-filter row sits just after the last visible menu, so its position equals
            // invisibleMenuSize.
            if (isUseFilter && position == invisibleMenuSize) {
                // 点击了添加筛选项
                if (mAddFilterListener != null) {
                    mAddFilterListener.onAddFilterClick();
                }
            } else {
                // 点击进来选择某项筛选项 内容显示出来
                boolean isScrollTop = false;
                // The option list is scrolled to the top only when a different menu is picked.
                if (currentMenuIndex != position) {
                    isScrollTop = true;
                }
                // Set before the pane is configured, because notifyRangeBar, notifyAllAdapter and
                // tag keys read the current menu.
                currentMenuIndex = position;
                FiliterMenu menu = mMenuList.get(position);
                if (RANGE.equals(menu.getFiledType())) {
                    lv_level.setSelection(0);
                    // 显示二级范围组件
                    ll_keyword.setVisibility(View.GONE);
                    notifyRangeBar(menu);
                } else if (KEYWORD.equals(menu.getFiledType())) {
                    lv_right.setVisibility(View.GONE);
                    ll_select_range.setVisibility(View.GONE);
                    ll_keyword.setVisibility(View.VISIBLE);
                } else if ("FiledCascade".equals(menu.getFiledType())) {
                    lv_right.setVisibility(View.VISIBLE);
                    ll_keyword.setVisibility(View.GONE);
                    ll_select_range.setVisibility(View.GONE);
                    if (cascadeTypeLintener != null) {
                        cascadeTypeLintener.onCascaedeTypeClick(menu,
                                menu.getMenu(), menu.getCascadeType(),
                                menu.getFieldId(), currentMenuIndex);
                    }
                    // Type 1 cascade menus are handled by the listener, so this returns before the
                    // adapters are refreshed or the list scrolled.
                    if (menu.getCascadeType() == 1) {
                        return;
                    }
                    if (menu.getCascadeType() == 0
                            && menu.getSubItemList().size() < 3) {
                        // 添加选择地理位置的item
                        initLocSubList(menu);
                    }
                } else {
                    // 切换右侧listView的值
                    lv_right.setVisibility(View.VISIBLE);
                    ll_keyword.setVisibility(View.GONE);
                    ll_select_range.setVisibility(View.GONE);
                }
                notifyAllAdapter();
                if (isScrollTop) {
                    lv_right.setSelection(0);
                }
            }
        }
    }

    /**
     * 重置与确定的点击监听
     */
    private class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reset:
                    // 清除menulist中建立的数值
                    resetMenu();
                    if (mTextButtonListener != null) {
                        mTextButtonListener.onClick(1);
                    }
                    break;
                case R.id.tv_sure:
                    if (mTextButtonListener != null) {
                        mTextButtonListener.onClick(2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * +添加筛选项的点击接口
     */
    public static interface OnAddFilterClickListener {

        public void onAddFilterClick();
    }

    // 点击二级菜单的添加项
    public static interface OnAddSubMenuClickListener {

        public void addSubMenu(String key);
    }

    //点击多级联动筛选的项或关联筛选菜单项

    public static interface OnCascaedeTypeClickListener {

        public void onCascaedeTypeClick(FiliterMenu menu, String menuTitle,
                                        int cascadeType, String fieldId, int position);
    }

    public class SubMenuOnItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item comes from the option adapter, so positions match indices in the current
            // menu's option list.
            FilterSubBean filterSubBean = (FilterSubBean) subMenuAdapter.getItem(position);
            final FiliterMenu m = mMenuList.get(currentMenuIndex);
            // A type 1 row in a non-cascade menu asks the listener to add options for the menu's
            // key; in cascade menus that row opens the area picker instead.
            if (filterSubBean.getChoosetype() == 1 && mAddSubMenuListener != null
                    && !"FiledCascade".equals(m.getFiledType())) {

                mAddSubMenuListener.addSubMenu(m.getMenuKey());
            } else {
                // 多选菜单
                if (m.isMutiChoice()) {
                    if ("FiledCascade".equals(m.getFiledType())) {
                        // The row just above the clicked one is passed as the parent level for
                        // linkage and location handling.
                        final FilterSubBean filterParent = (FilterSubBean) parent
                                .getItemAtPosition(position - 1);
                        if (m.getCascadeType() == 0) {
                            // Position 0 of a location menu clears the area: its tag, stored value
                            // and options go, and the header and pick rows are rebuilt.
                            if (getVisibility() == View.VISIBLE && position == 0) {
                                // 如果是地点 且位置是选择全部 时
                                removeTipItem(currentMenuIndex + "_" + CASCAGE
                                        + "_" + m.getJsonServer());
                                m.setJsonServer("");
                                m.getSubItemList().clear();
                                initLocSubList(m);
                                setSpecCancelTrue(m.getMenu());
                                setSureSelecter(checkHasMenuChoose(m));
                                setHasSubChoose(checkHasMenuChoose(m));
                                notifyAllAdapter();
                                return;
                            }
                            if (filterSubBean.getChoosetype() == 1) {
                                selectLocPop(position, filterSubBean, m,
                                        filterParent);
                                return;
                            }
                            // Location options are single choice: every other option is
                            // deselected, and the clicked one is selected.
                            for (int i = 0; i < m.getSubItemList().size(); i++) {
                                FilterSubBean sub = m.getSubItemList().get(i);
                                if (position != i) {
                                    sub.setIsSelect(false);
                                } else {
                                    setSureSelecter(false);
                                    // Positions above 1 are chosen areas and get a location tag;
                                    // position 1 only clears the has-choice flag.
                                    if (position > 1) {
                                        addTipLoc(m, filterSubBean.getName());
                                        setSureSelecter(true);
                                        sub.setIsSelect(true);
                                    } else {
                                        m.setHasSubChoose(false);
                                        sub.setIsSelect(true);
                                    }
                                    setLinkIdIntoMenuView(filterSubBean, m); // 设置本条菜单项的
                                    // Pid跟link值接下来的child菜单做展示
                                    notifyAllAdapter();
                                }
                            }
                        } else {
                            clickLinkageItem(position, filterSubBean, m,
                                    filterParent);
                        }
                        // Cascade clicks return here, so the refresh at the end is skipped.
                        return;
                    } else {
                        // Multi choice toggles the clicked option; its tag key is
                        // "menuIndex_position".
                        if (filterSubBean.isSelect()) {
                            // 已选中的再次点击 取消选中
                            filterSubBean.setIsSelect(false);
                            removeTipItem(currentMenuIndex + "_" + position);
                            m.setHasSubChoose(checkHasMenuChoose(m));
                            setSureSelecter(checkHasMenuChoose(m));
                        } else if (position == 0 && "0".equals(filterSubBean.getValue())) {
                            // 点击第一项 清空其他选中的子项
                            filterSubBean.setIsSelect(true);
                            m.setHasSubChoose(false);
                            clearAllSubItem(m);
                            setLinkIdIntoMenuView(filterSubBean, m);
                        } else {
                            setSureSelecter(true);
                            // Choosing any other option deselects the select-all option.
                            m.getSubItemList().get(0).setIsSelect(false);
                            m.setHasSubChoose(true);
                            filterSubBean.setIsSelect(true);
                            setLinkIdIntoMenuView(filterSubBean, m);
                            addTipItem(m.getMenu(), filterSubBean.getName(),
                                    currentMenuIndex + "_" + position);
                        }
                    }
                } else {
                    // 单独处理自定义时间
                    if ("-1".equals(filterSubBean.getValue())
                            && filterSubBean.getDateType() == 1) {
                        setSureSelecter(false);
                        if (filterSubBean.isSelect()) {
                            // 已选中的自定义时间 直接取消这次选择
                            m.setHasSubChoose(false);
                            filterSubBean.setIsSelect(false);
                            filterSubBean.setBeginTime("");
                            filterSubBean.setEndTime("");
                            m.getSubItemList().get(0).setIsSelect(true);
                            removeTipItem(currentMenuIndex + "_" + position);
                        } else {
                            specialFilter.customTime(m.getMenu(),
                                    filterSubBean.getDateType(), currentMenuIndex
                                            + "_" + position);
                        }

                    } else {
                        // Single choice: the clicked option toggles, while every other option is
                        // deselected and its tag removed; the flag is set whenever the clicked
                        // position is found.
                        boolean isPosition0 = false;
                        // 单选的子项
                        for (int i = 0; i < m.getSubItemList().size(); i++) {
                            FilterSubBean fs = m.getSubItemList().get(i);
                            if (position == i) {
                                setSureSelecter(false);
                                isPosition0 = true;
                                if (position == 0) {
                                    m.setHasSubChoose(false);
                                    fs.setIsSelect(true);
                                } else {
                                    // Example: clicking unselected option 2 adds the tag
                                    // "menuIndex_2"; clicking it again deselects it, reselects
                                    // option 0 and removes the tag.
                                    if (!fs.isSelect()) {
                                        // 单击非选择全部，没被选中的情况
                                        addTipItem(m.getMenu(),
                                                filterSubBean.getName(),
                                                currentMenuIndex + "_" + i);
                                        m.setHasSubChoose(true);
                                        setSureSelecter(true);
                                        fs.setIsSelect(true);
                                    } else {
                                        // 单击非选择全部，被选中情况的取消选中
                                        m.setHasSubChoose(false);
                                        fs.setIsSelect(false);
                                        m.getSubItemList().get(0)
                                                .setIsSelect(true);
                                        removeTipItem(currentMenuIndex + "_"
                                                + i);
                                    }
                                }
                            } else {
                                fs.setIsSelect(false);
                                removeTipItem(currentMenuIndex + "_" + i);
                            }
                        }
                        if (isPosition0) {
                            setLinkIdIntoMenuView(filterSubBean, m); // 设置本条菜单项的
                            // Pid跟link值接下来的child菜单做展示
                        }
                    }
                }
                // All non-cascade branches end here, so both lists and the delete-all state show
                // the new selection.
                notifyAllAdapter();
            }
        }
    }
}
