/*
 * Feeds the row of filter menu tabs to an AdapterView. It shows visibleMenuSize tabs from the
 * start of the menu list, plus one trailing add tab when isUseFilter is set. The tab at
 * currentMenuIndex is highlighted and, if it is a range menu, its FiliterMenu is handed to the
 * shared RangeBar while drawing. refreshAdapter swaps the list and selection and redraws, while
 * updateVisibleCount only changes the count.
 */
package com.obnefen.zhcrm.widget.filtrate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.widget.rangebar.RangeBar;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    private boolean isUseFilter; //底部menu是否有添加按钮加号
    private int currentMenuIndex; //选中menu位置
    /**
     * Must not exceed the menu list size, because getView reads positions 0 to visibleMenuSize-1
     * from the list.
     */
    private int visibleMenuSize; //显示的个数

    private int selectedColor; //标题被选中颜色
    private int normalColor;
    private String addFilterItme;
    private ArrayList<FiliterMenu> mMenuList = null; //筛选栏数据
    private int menuLayoutId; //menu内部布局
    private Context mContext;
    private RangeBar rangebar;
    public MenuAdapter(boolean isUseFilter, int visibleMenuSize, Context context, int menu_layout, int normalColor,String addFilterItme, ArrayList<FiliterMenu> menuList,int currentMenuIndex,int selectedColor, RangeBar rangebar) {
        this.isUseFilter = isUseFilter;
        this.visibleMenuSize = visibleMenuSize;
        this.mContext = context;
        this.menuLayoutId = menu_layout;
        this.normalColor = normalColor;
        this.addFilterItme = addFilterItme;
        this.mMenuList = menuList;
        this.currentMenuIndex = currentMenuIndex;
        this.selectedColor = selectedColor;
        this.rangebar = rangebar;
    }

    @Override
    public int getCount() {
        // With isUseFilter and 4 visible menus the count is 5, and position 4 is the add tab.
        return isUseFilter ? visibleMenuSize+1 : visibleMenuSize;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the menus themselves are read from mMenuList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled views are reused, so each branch sets the background, text and icon again.
        if (view == null) {
            view = View.inflate(mContext, menuLayoutId, null);
        }

        // Every position is a menu tab unless the add tab is enabled and this is the slot just
        // past the visible menus.
        if (!isUseFilter  || position != visibleMenuSize) {
            FiliterMenu sName = mMenuList.get(position);
            View view_menu_line = view.findViewById(R.id.view_menu_line);
            if (position == currentMenuIndex) {
                // The RangeBar is updated as a side effect of drawing the selected tab, so it is
                // set again each time that row is redrawn.
                if ("range".equals(sName.getFiledType()) ){
                    rangebar.setMenu(sName);
                }
                view.setBackgroundColor(selectedColor);
                // The divider is hidden under the selected tab and shown under the others.
                view_menu_line.setVisibility(View.GONE);
            } else {
                view.setBackgroundColor(normalColor);
                view_menu_line.setVisibility(View.VISIBLE);
            }
            TextView tv = (TextView) view.findViewById(R.id.tv_menu);
            tv.setTextColor(mContext.getResources().getColor(R.color.color_22));
            ImageView iv = (ImageView) view.findViewById(R.id.iv_menu);
            tv.setText(sName.getMenu());
            // INVISIBLE keeps the icon's space in the layout when there is no sub choice.
            if(sName.isHasSubChoose()){
                iv.setVisibility(View.VISIBLE);
            }else{
                iv.setVisibility(View.INVISIBLE);
            }
        }
        else {
            view.setBackgroundColor(normalColor);
            TextView tv = (TextView) view.findViewById(R.id.tv_menu);
            tv.setTextColor(mContext.getResources().getColor(R.color.fontColor_9));
            tv.setText(addFilterItme);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_menu);
            iv.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public void refreshAdapter(ArrayList<FiliterMenu> list,int currentMenuIndex){
        // A null list keeps the previous list, but the selected index is still updated and the
        // view redrawn.
        if(list!=null){
            mMenuList = list;
        }
        this.currentMenuIndex = currentMenuIndex;
        notifyDataSetChanged();
    }

    public void updateVisibleCount(int count){
        // Does not call notifyDataSetChanged, so the new count shows only at the next redraw, such
        // as after refreshAdapter.
        this.visibleMenuSize = count;
    }
}
