/*
 * Feeds FilterSubBean rows to an Android list widget and draws each one as a main item, an
 * add-submenu row, a linked row or a clear row, depending on its choose type. Two lists back it:
 * mMenuList holds the full data and subTempList holds a subset built by refreshAdapter. When
 * subTempList has entries, getCount, getItem and getView all read from it, and otherwise from
 * mMenuList, so the three stay in step.
 */
package com.obnefen.zhcrm.widget.filtrate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import java.util.ArrayList;

public class SubMenuAdapter extends BaseAdapter {
    /**
     * Acts as a gate in getCount: while it is 0 and subTempList is empty, the adapter reports no
     * rows even if mMenuList has data.
     */
    private int invisibleMenuSize = 0;
    private boolean isUseFilter = false;
    private ArrayList<FilterSubBean> mMenuList = new ArrayList<>();
    private ArrayList<FilterSubBean> subTempList = new ArrayList<>();
    private Context mContext;

    public SubMenuAdapter(int invisibleMenuSize, ArrayList<FilterSubBean> mMenuList,boolean isUseFilter, Context mContext) {
        this.invisibleMenuSize = invisibleMenuSize;
        this.mMenuList = mMenuList;
        this.isUseFilter = isUseFilter;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Example: a subset of 2 gives 2; an empty subset with invisibleMenuSize 3 and 5 menu
        // items gives 5; the same with invisibleMenuSize 0 gives 0.
        if (subTempList != null && subTempList.size() > 0) {
            count = subTempList.size();
        } else {
            if (invisibleMenuSize != 0 && mMenuList != null && !mMenuList.isEmpty()) {
                if (!isUseFilter || invisibleMenuSize != 0) {
                    count = mMenuList.size();
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return subTempList != null && subTempList.size() > 0 ? subTempList.get(position) : mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterSubBean filterSubBean = subTempList != null && subTempList.size() > 0 ? subTempList.get(position) : mMenuList.get(position);
        if (convertView == null) {
            // A recycled row keeps the visibility left by the previous item, which is why each
            // branch below resets the views it shows or hides.
            convertView = View.inflate(mContext, R.layout.view_menu_sub_item, null);
        }
        TextView tvSubMenu = (TextView) convertView.findViewById(R.id.tv_subMenu);
        TextView linkTextView = (TextView) convertView.findViewById(R.id.tv_link_text);
        ImageView ivColor = (ImageView) convertView.findViewById(R.id.iv_icon);
        LinearLayout addSubLin = (LinearLayout) convertView.findViewById(R.id.addSub_lin);
        LinearLayout clearLin = (LinearLayout) convertView.findViewById(R.id.lin_clear);
        TextView addSubNameTv = (TextView) convertView.findViewById(R.id.addSubName_tv);
        tvSubMenu.setText(filterSubBean.getName());
        if(filterSubBean.getChoosetype() == 1){  //新增子菜单
            linkTextView.setVisibility(View.GONE);
            ivColor.setVisibility(View.VISIBLE);
            tvSubMenu.setVisibility(View.GONE);
            addSubLin.setVisibility(View.VISIBLE);
            clearLin.setVisibility(View.GONE);
            addSubNameTv.setText(filterSubBean.getOtherLabName());
        }else if(filterSubBean.getChoosetype() == 2){//关联菜单
            ivColor.setVisibility(View.GONE);
            tvSubMenu.setVisibility(View.VISIBLE);
            linkTextView.setVisibility(View.VISIBLE);
            linkTextView.setText(filterSubBean.getLinkName());
            addSubLin.setVisibility(View.GONE);
            clearLin.setVisibility(View.GONE);
        }else if(filterSubBean.getChoosetype() == 3){//清空子菜单
            clearLin.setVisibility(View.VISIBLE);
            addSubLin.setVisibility(View.GONE);
            tvSubMenu.setVisibility(View.GONE);
            ivColor.setVisibility(View.GONE);
        }else {//主菜单
            linkTextView.setVisibility(View.GONE);
            ivColor.setVisibility(View.VISIBLE);
            addSubLin.setVisibility(View.GONE);
            tvSubMenu.setVisibility(View.VISIBLE);
            clearLin.setVisibility(View.GONE);
        }
       // The icon shows as selected only for selected items that are not add-submenu rows; in
       // every other case it is reset to unselected.
       if(filterSubBean.isSelect() && filterSubBean.getChoosetype()!=1){
           ivColor.setSelected(true);
       }else {
           ivColor.setSelected(false);
       }
        return convertView;
    }

    /**
     * The isUseFilter argument steers only this rebuild, and the field set in the constructor,
     * which getCount reads, stays unchanged. A null mData becomes an empty list.
     */
    public void refreshAdapter(ArrayList<FilterSubBean> mData,String subLinkId,boolean isUseFilter) {
        subTempList.clear();
        if(mData!=null){
            mMenuList = mData;
        }else {
            mMenuList = new ArrayList<>();
        }
        // Without filtering, only the first item goes into the subset, so a single row is shown.
        if(!isUseFilter && mData!=null && mData.size()!=0){
            subTempList.add(mData.get(0));
        }else {
            // With filtering and a link id, the first item is always kept and each later item must
            // match the id. Example: A, B (sub link 5), C (sub link 7) with subLinkId "5" give A,
            // B. An empty id leaves the subset empty, so getCount and getItem fall back to
            // mMenuList.
            if (!TextUtils.isEmpty(subLinkId)) {
                int index = 0;
                for (FilterSubBean filterSubBean : mMenuList) {
                    if(index == 0){
                        subTempList.add(filterSubBean);
                        index++;
                        continue;
                    }
                    if (subLinkId.equals(filterSubBean.getSubLinkId())) {
                        subTempList.add(filterSubBean);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
