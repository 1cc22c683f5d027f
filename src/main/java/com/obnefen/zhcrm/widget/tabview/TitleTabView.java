/*
 * A horizontal row of equal-width Button tabs configured from XML attributes: a comma-separated
 * name list, text color, text size, and left, center and right background drawables, with bundled
 * resources used for any color or drawable left unset. initView reads the attributes and calls
 * createTab, which rebuilds every child and selects the first. lastClickTab tracks the selected
 * tab. A tab click, check or checkWithoutClick moves the selected state to the new tab, but only a
 * click, including the one check simulates, notifies the OnTabClickListener.
 */
package com.obnefen.zhcrm.widget.tabview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.AttrIds;
import com.obnefen.zhcrm.R;

public class TitleTabView extends LinearLayout {
    /**
     * Invoked after the tapped tab has been marked selected.
     */
    public interface OnTabClickListener {
        /**
         * @param position 索引
         * @param tabName 指定位置名称
         */
        void onTabClick(int position, String tabName);
    }

    Context mContext;
    ColorStateList mTextColor;
    Drawable mTabLeftSelector, mTabCenterSelector, mTabRightSelector;
    /**
     * Set by createTab to the first button and moved on each selection, so the previous tab can be
     * deselected.
     */
    private View lastClickTab;
    float mTabHeight;
    float mTabTextSize;
    private boolean isNeedDivider;
    private String[] nameArray;
    private OnTabClickListener mTabClickListener;

    /**
     * Captures the index and name of one tab when it is created, so the callback reports them
     * without looking up the view.
     */
    public class TabClickListener implements View.OnClickListener {
        private int position;
        private String tabName;

        public TabClickListener(int position, String tabName) {
            this.position = position;
            this.tabName = tabName;
        }

        public void onClick(View view) {
            // 按钮恢复默认
            lastClickTab.setSelected(false);
            view.setSelected(true);
            lastClickTab = view;

            if (mTabClickListener != null) {
                mTabClickListener.onTabClick(position, tabName);
            }
        }
    }

    private TitleTabView(Context context) {
        super(context);
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void createTab(String[] names) {
        // 清空所有child,重现绘制视图
        this.removeAllViews();
        for (int i = 0; i < names.length; i++) {
            Button tabButton = new Button(mContext);
            // Width 0 with weight 1 makes all tabs share the row width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            // 除了第一个,其余添加分割线
            if (isNeedDivider && i != 0) {
                // The 1dp gap lets the row's background, set in initView, show between tabs as a
                // divider line.
                params.leftMargin = dipToPixels(mContext, 1);
            }
            tabButton.setLayoutParams(params);
            tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            tabButton.setText(names[i]);
            tabButton.setTextColor(mTextColor);
            tabButton.setGravity(Gravity.CENTER);
            tabButton.setSingleLine();
            int padding = dipToPixels(mContext, 5);
            tabButton.setPadding(0, padding, 0, padding);
            // A single name gets only the left drawable, and two names get the left and right
            // drawables. The first tab always starts selected.
            if (i == 0) {
                tabButton.setBackgroundDrawable(mTabLeftSelector);
                // 第一个选中
                tabButton.setSelected(true);
                lastClickTab = tabButton;
            } else if (i == names.length - 1) {
                tabButton.setBackgroundDrawable(mTabRightSelector);
            } else {

                // Each middle tab gets its own drawable copy so their selected states are
                // independent; the left and right drawables are each used by one button.
                tabButton.setBackgroundDrawable(mTabCenterSelector.getConstantState().newDrawable());
            }

            tabButton.setOnClickListener(new TabClickListener(i, names[i]));
            this.addView(tabButton);
        }
    }

    /**
     * Rounds to nearest, e.g. 5 dp at density 1.5 gives 8.
     */
    private static int dipToPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                AttrIds.Styleable.TitleTabView);

        // Attributes are read by position in the styleable array. The names attribute is required
        // here because split is called on it directly, e.g. "Day,Week,Month" gives three tabs.
        String tabNames = ta.getString(0);
        nameArray = (tabNames).split(",");
        ColorStateList colos = ta
                .getColorStateList(1);
        // The fallback is 16sp converted to pixels; createTab sets the size in pixels.
        float tabsize = ta.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, context.getResources().getDisplayMetrics()));

        // -1 marks that no height was set.
        float height = ta.getDimension(3, -1);
        Drawable tabBg = ta
                .getDrawable(4);
        Drawable tabLeft = ta
                .getDrawable(5);
        Drawable tabCenter = ta
                .getDrawable(6);
        Drawable tabRight = ta
                .getDrawable(7);

        // The array is recycled once all values have been read; the fallbacks below come from
        // resources, not from the array.
        ta.recycle();
        colos = colos == null ? getResources().getColorStateList(
                R.drawable.title_tabview_textcolor_selector) : colos;
        tabBg = tabBg == null ? getResources().getDrawable(R.drawable.title_tabview_bg) : tabBg;
        tabLeft = tabLeft == null ? getResources().getDrawable(
                R.drawable.title_tabview_left_selector) : tabLeft;
        tabCenter = tabCenter == null ? getResources().getDrawable(
                R.drawable.title_tabview_center_selector) : tabCenter;
        tabRight = tabRight == null ? getResources().getDrawable(
                R.drawable.title_tabview_right_selector) : tabRight;

        // 设置默认属性
        this.setOrientation(HORIZONTAL);
        setBackgroundDrawable(tabBg);
        int tabPadding = dipToPixels(context, 1);
        // The 1dp padding frames the tabs with the row background.
        setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
        
        mContext = context;
        mTextColor = colos;
        mTabTextSize = tabsize;
        mTabLeftSelector = tabLeft;
        mTabCenterSelector = tabCenter;
        mTabRightSelector = tabRight;
        mTabHeight = height;
        // isNeedDivider is still false at this point, because setDivider can only be called after
        // construction, so the first build never has gaps.
        createTab(nameArray);
    }

    public void check(int position){
        View view = this.getChildAt(position);
        if (view != null){
            // Runs the tab's TabClickListener, so the selection moves and the listener fires; a
            // position with no child does nothing.
            view.performClick();
        }
    }

    /**
     * Moves the selection exactly as a click would but does not notify the listener.
     */
    public void checkWithoutClick(int position){
        View view = this.getChildAt(position);
        if (view != null){
            // 按钮恢复默认
            lastClickTab.setSelected(false);
            view.setSelected(true);
            lastClickTab = view;
        }
    }

    public void setDivider() {
        // Takes effect only when tabs are next built, through setTabNames.
        this.isNeedDivider = true;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.mTabClickListener = onTabClickListener;
    }

    public void setTabNames(String[] names) {
        // Rebuilds every tab and resets the selection to the first tab without calling the
        // listener.
        createTab(names);
    }

}
