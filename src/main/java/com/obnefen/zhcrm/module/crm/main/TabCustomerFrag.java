/*
 * Builds the CRM customer tab: a fixed set of menu entries is assembled, matched against the
 * object configuration cache, extended with self-defined objects, and rendered into three tiers of
 * views. onCreateView goes through createView, which inflates the layout and then calls setup
 * (loadItems, then renderLists) and bindScroll. The items list is shared state whose positions
 * carry meaning: index 0 is the header, 1 to 4 the horizontal row, 5 onward the vertical list.
 * Each rendered view is tagged with its index in items and shares one click listener.
 */
package com.obnefen.zhcrm.module.crm.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.data.CustomObjectItem;
import com.obnefen.zhcrm.module.crm.saleschart.SaleChartListActivity;
import com.obnefen.zhcrm.module.crm.salestarget.TargetDetailActivity;
import com.obnefen.zhcrm.widget.scrollview.JYScrollView;

import java.util.ArrayList;
import java.util.List;

public class TabCustomerFrag extends JYFragment {
    @InjectView(id = R.id.sv_scroll)
    private JYScrollView sv_scroll;
    @InjectView(id = R.id.tv_top)
    private TextView tv_top;
    @InjectView(id = R.id.ll_lists)
    private LinearLayout ll_lists;
    @InjectView(click = "targetClick", id = R.id.iv_help)
    private ImageView iv_help;
    @InjectView(id = R.id.rl_tab_head)
    RelativeLayout rl_tab_head;
    @InjectView(id = R.id.rl_top)
    RelativeLayout rl_top;
    /**
     * Ordered menu entries. The first five positions must line up with tabNames so that config
     * titles can be mapped by index, and positions 0 to 7 are always the fixed entries added in
     * loadItems.
     */
    List<CustomObjectItem> items;
    private View.OnClickListener clickListener = new TabClickListener(this);
    /**
     * Titles of the five standard objects in the same order as items 0 to 4. loadItems uses the
     * position of a match here as the index into items.
     */
    private static String[] tabNames = new String[] {"客户", "销售线索", "销售机会", "联系人", "成交记录"};

    /**
     * Maps a position to a list icon. Positions 0 to 8 each get their own drawable, and any other
     * value, including 9 and negatives, falls back to img_list_09.
     */
    public static int iconResForIndex(int index) {
        int result = R.drawable.img_list_09;
        switch (index) {
            case 0:
                result = R.drawable.img_list_10;
                break;
            case 1:
                result = R.drawable.icon_tab_work_common;
                break;
            case 2:
                result = R.drawable.icon_zdy_kfgl;
                break;
            case 3:
                result = R.drawable.img_list_03;
                break;
            case 4:
                result = R.drawable.img_list_04;
                break;
            case 5:
                result = R.drawable.img_list_05;
                break;
            case 6:
                result = R.drawable.img_list_06;
                break;
            case 7:
                result = R.drawable.img_list_07;
                break;
            case 8:
                result = R.drawable.img_list_08;
                break;
            default:
                break;
        }
        return result;
    }

    private View createView() {
        // Inflation comes before setup and bindScroll, which both work on the view fields of this
        // layout.
        View view = inflateLayout(R.layout.v5_tab_fm_custom_new_layout);
        setup();
        bindScroll();
        return view;
    }

    private void loadItems() {
        // Rebuilds items from scratch, so repeated calls do not duplicate entries. The last three
        // fixed entries are created without an object number.
        items = new ArrayList<>();
        items.add(new CustomObjectItem("客户", "5", R.drawable.btn_custom_top_btn_selector));
        items.add(new CustomObjectItem("销售线索", "4", R.drawable.icon_xsxs_kfgl));
        items.add(new CustomObjectItem("销售机会", "6", R.drawable.icon_xsjh_kfgl));
        items.add(new CustomObjectItem("联系人", "7", R.drawable.icon_lxr_kehugl));
        items.add(new CustomObjectItem("成交记录", "8", R.drawable.icon_deal_success));
        items.add(new CustomObjectItem("客户公海", R.drawable.icon_kehugh_kfgl));
        items.add(new CustomObjectItem("线索公海", R.drawable.icon_xsgh_kfgl));
        items.add(new CustomObjectItem("销售图表", R.drawable.icon_xstb_kfgl, SaleChartListActivity.class));
        // When the cache returns numbers, standard objects keep their fixed slot and only take the
        // configured number, while self-defined ones are appended after the fixed eight in cache
        // order. A null result leaves the defaults untouched.
        String[] objectNumbers = ObjectConfigCache.getObjectNumbers(0);
        if (objectNumbers != null) {
            int maxCustomCount = 0;
            for (String objectNumber : objectNumbers) {
                boolean isCustomObject = ObjectConfigCache.isSelfDefine(objectNumber);
                String objectName = ObjectConfigCache.getTitle(objectNumber);
                if (!isCustomObject) {
                    // A non-custom title that matches none of tabNames changes nothing.
                    for (int i = 0; i < tabNames.length; i++) {
                        if (tabNames[i].equals(objectName)) {
                            items.get(i).objectNumber = objectNumber;
                            break;
                        }
                    }
                } else {
                    maxCustomCount = maxCustomCount + 1;
                    // Icons count down from the end. The first custom object gives (10-1)%10 = 9,
                    // which falls to the default img_list_09. The second gives 8 (img_list_08),
                    // and the tenth gives 0 (img_list_10). The eleventh gives -1 under Java's
                    // remainder, which falls back to img_list_09 again.
                    items.add(new CustomObjectItem(objectName, objectNumber, iconResForIndex((10 - maxCustomCount)
                            % 10)));
                }
                // Number 8 belongs to the deal record entry at index 4, so its label takes the
                // configured title, even when that title differs from the one in tabNames.
                if (objectNumber.equals("8")) {
                    items.get(4).name = objectName;
                }
            }
        }
    }

    private void renderLists() {
        // Clearing first lets renderLists run again without stacking old rows.
        if (ll_lists.getChildCount() > 0) {
            ll_lists.removeAllViews();
        }
        // 客户
        CustomObjectItem customObjectItem = items.get(0);
        tv_top.setText(customObjectItem.name);
        Drawable topDrawable = getResources().getDrawable(customObjectItem.iconRes);
        tv_top.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        tv_top.setTag(0);
        tv_top.setOnClickListener(clickListener);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Icon edge of 41dp in pixels, e.g. 82 px at density 2.0.
        int size = (int) (dm.density * 41f); // 图标大小
        // 销售线索、销售机会、联系人、成交记录
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Four equal columns across the screen for items 1 to 4, e.g. a 1080 px wide screen gives
        // 270 px each.
        int width = dm.widthPixels / 4;
        for (int i = 1; i < 5; i++) {
            TextView textView = (TextView) View.inflate(getActivity(), R.layout.item_crm_horizontal, null);
            textView.setWidth(width);
            customObjectItem = items.get(i);
            textView.setText(customObjectItem.name);
            Drawable drawable = getResources().getDrawable(customObjectItem.iconRes);
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            // The tag is the item's index in items, as for every view built in this method.
            textView.setTag(i);
            textView.setOnClickListener(clickListener);
            linearLayout.addView(textView);
        }
        ll_lists.addView(linearLayout);
        View line = new View(getActivity());
        // Thick gap between the horizontal row and the vertical list. layoutParams is reused below
        // for the gap after index 7.
        int height = (int) getResources().getDimension(R.dimen.padding_6);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        line.setLayoutParams(layoutParams);
        // color: @color/backgroundcolor
        line.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
        ll_lists.addView(line);
        int end = items.size();
        // 竖形列表
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Thin dividers are indented 60dp, e.g. 120 px at density 2.0.
        dividerParams.leftMargin = (int) (60f * dm.density);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.right_arrow);
        for (int i = 5; i < end; i++) {
            TextView textView = (TextView) View.inflate(getActivity(), R.layout.item_crm_vertical, null);
            customObjectItem = items.get(i);
            textView.setText(customObjectItem.name);
            Drawable drawable = getResources().getDrawable(customObjectItem.iconRes);
            drawable.setBounds(0, 0, (int) (34f * dm.density), (int) (34f * dm.density));
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, rightDrawable, null);
            textView.setTag(i);
            textView.setOnClickListener(clickListener);
            ll_lists.addView(textView);
            // After the sales chart entry at index 7, a thick gap separates the fixed entries from
            // the appended custom ones, but only when custom ones exist (end above 8). Other rows
            // get a thin indented divider, except the last row, which gets none.
            if (i == 7 && 8 != end) {
                line = new View(getActivity());
                line.setLayoutParams(layoutParams);
                line.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
                ll_lists.addView(line);
            } else if (i != end - 1) {
                line = new View(getActivity());
                line.setLayoutParams(dividerParams);
                line.setBackgroundColor(getResources().getColor(R.color.color_8));
                ll_lists.addView(line);
            }
        }
        // A closing thick gap is added only with ten or more items, that is, at least two custom
        // objects. With exactly nine items none is added.
        if (end > 9) {
            line = new View(getActivity());
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            line.setLayoutParams(layoutParams);
            line.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            ll_lists.addView(line);
        }
    }

    /**
     * Order matters here, because renderLists reads items at fixed positions 0 to 4 and so needs
     * loadItems to have filled them.
     */
    public void setup() {
        loadItems();
        renderLists();
    }

    public void bindScroll() {
        sv_scroll.setOnSrollListener(new ScrollListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Named as the click handler in iv_help's annotation, and opens the sales target detail
     * screen.
     */
    public void targetClick(View v) {
        startActivity(new Intent(getActivity(), TargetDetailActivity.class));
    }

}
