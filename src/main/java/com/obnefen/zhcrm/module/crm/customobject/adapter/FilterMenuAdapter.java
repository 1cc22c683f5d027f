/*
 * Backs a drag-sortable list of filter menus split into a shown section and a hidden section.
 * Positions 0 and showCount hold the two section titles, so shown items sit at 1 to showCount-1
 * and hidden items come after showCount. Drags go through workingMenus: resetWorkingMenus copies
 * menus into it, and moveItem reorders that copy, adjusts showCount and copies the result back
 * into menus. Because workingMenus starts empty, resetWorkingMenus must run before the first
 * moveItem. Taps on a row's icon instead move the item across the boundary directly in menus, and
 * since the caller's own list is edited, the caller sees both kinds of change.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.Logger;
import com.obnefen.zhcrm.module.home.adapter.BaseDragAdapter;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;

import java.util.ArrayList;

public class FilterMenuAdapter extends BaseDragAdapter {

    private ArrayList<FiliterMenu> menus;
    private Context context;
    private int dragPosition = -1;
    private boolean editable = true;
    private boolean lockDrag = false;
    /**
     * Index of the hidden-section title row, which is also one more than the number of shown
     * items, since row 0 is the shown title.
     */
    private int showCount = 0;
    private ArrayList<FiliterMenu> workingMenus = new ArrayList<>();

    public FilterMenuAdapter(Context context, ArrayList<FiliterMenu> menus,int showCount) {
        this.context = context;
        this.menus = menus;
        this.showCount = showCount;
    }

    @Override
    public int getShowCount() {
        return showCount;
    }

    @Override
    public void setDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
    }

    @Override
    public void moveItem(int oldPosition, int newPosition) {
        final FiliterMenu item = (FiliterMenu) getWorkingItem(oldPosition);
        // Moving down inserts after the target before removing the old index, so the target is not
        // shifted; a shown item moved past the shown section lands at showCount + 1, just below the
        // hidden section title.
        if (oldPosition < newPosition) {
            // For example, with showCount 4 and rows [T0,A,B,C,T1,D], dragging A from 1 to 5
            // inserts it at 5 and removes index 1, giving [T0,B,C,T1,A,D]; showCount then drops to
            // 3.
            if(newPosition >= showCount && oldPosition < showCount){
                workingMenus.add(showCount+1,item);
            }else {
                workingMenus.add(newPosition + 1, item);
            }
            workingMenus.remove(oldPosition);
        } else {
            workingMenus.add(newPosition, item);
            workingMenus.remove(oldPosition + 1);
        }
        // Moving a shown item into the hidden section shrinks the shown section by one; moving a
        // hidden item up into the shown section grows it by one.
        if(newPosition >= showCount && oldPosition < showCount){
            Logger.log("---- showCount = "+showCount);
            showCount--;
            Logger.log("---- showCount--, showCount = "+showCount);
        } else if(oldPosition > showCount && newPosition <= showCount){
            showCount++;
        }
        // The rows are copied one by one into the same list object, so getCount and getView, which
        // read menus, show the new order.
        menus.clear();
        for(FiliterMenu menu:workingMenus){
            menus.add(menu);
        }
    }

    @Override
    public void onItemDropped(int oldPosition, int newPosition, boolean result) {
        editable = true;
    }

    @Override
    public void setLockDrag(boolean lockDrag) {
        this.lockDrag = lockDrag;
    }

    public Object getWorkingItem(int position) {
        return workingMenus.get(position);
    }

    public ArrayList<FiliterMenu> getMenus() {
        return menus;
    }

    @Override
    public int getFixedCount() {
        return 0;
    }

    @Override
    public void resetWorkingMenus() {
        workingMenus.clear();
        for(FiliterMenu menu : menus){
            workingMenus.add(menu);
        }
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus == null ? null : menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call rather than reusing convertView, so the visibility
        // changes made below never carry over to another position.
        View view = LayoutInflater.from(context).inflate(R.layout.drag_list_item, null);
        TextView title = (TextView) view.findViewById(R.id.tv_content);
        TextView menu = (TextView) view.findViewById(R.id.drag_list_item_text);
        ImageView ivClick = (ImageView) view.findViewById(R.id.iv_click);
        FiliterMenu item = menus.get(position);
        // Title rows show only their text; the whole rl_item block is hidden.
        if (position == 0 || position == showCount) {
            title.setText(item.getMenu());
            title.setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_item).setVisibility(View.GONE);
        } else {
            if (position < showCount) {
                menu.setText(item.getMenu());
                ivClick.setImageResource(R.drawable.icon_del);
                ivClick.setOnClickListener(new ItemToggleListener(position));
            } else {
                menu.setText(item.getMenu());
                ivClick.setImageResource(R.drawable.icon_config_add);
                ivClick.setOnClickListener(new ItemToggleListener(position));
                view.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
            }
        }

        // The row at dragPosition keeps its place but hides ll_show while dragging is editable and
        // unlocked.
        if (editable && position == dragPosition && !lockDrag) {
            view.findViewById(R.id.ll_show).setVisibility(View.INVISIBLE);
        }

        return view;
    }

    class ItemToggleListener implements View.OnClickListener {

        int position;

        public ItemToggleListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (editable) {
                // To hide an item, with showCount 4 and [T0,A,B,C,T1,D], tapping B at 2 removes it
                // and inserts it at 4, giving [T0,A,C,T1,B,D]; the decrement makes showCount 3,
                // which again points at T1.
                if(position <= showCount) {//隐藏
                    FiliterMenu item =  menus.remove(position);
                    item.setIsShow(false);
                    menus.add(showCount,item);
                    showCount--;
                }else {//显示
                    FiliterMenu item =  menus.remove(position);
                    menus.add(showCount,item);
                    item.setIsShow(true);
                    showCount++;
                }
                notifyDataSetChanged();
            }
        }
    }
}
