/*
 * Toggles the fragment's people grid between shown and hidden when the title is tapped, switching
 * the title icon to match: down when shown, normal when hidden. With an empty examiners list the
 * tap does nothing, so a grid hidden for having no entries stays hidden.
 */
package com.obnefen.zhcrm.module.work.main.fragment;

import android.view.View;

import com.obnefen.zhcrm.R;

//点击标题展开或收起网格的监听器
class TitleClickListener implements View.OnClickListener {

    final GridViewFragment fragment;

    TitleClickListener(GridViewFragment gridViewFragment) {
        this.fragment = gridViewFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.examiners.size()!=0) {

            if (fragment.gv_examiner.getVisibility() == View.VISIBLE) {
                fragment.gv_examiner.setVisibility(View.GONE);
                fragment.tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cell_normal, 0, 0, 0);
            } else {
                fragment.gv_examiner.setVisibility(View.VISIBLE);
                fragment.tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cell_down, 0, 0, 0);
            }
        }

    }
}
