/*
 * Decides by the button's own trimmed label. 确定 and 保存 submit. 编辑 retitles the screen, switches to
 * edit mode and relabels the button 保存, so the next click submits.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.Button;

class SaveButtonClickListener implements View.OnClickListener {

    final AddActivity activity;

    SaveButtonClickListener(AddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Button save = (Button) v;
        String text = save.getText().toString().trim();
        if ("确定".equals(text)) {
            activity.submit();
        } else if ("编辑".equals(text)) {
            activity.titleFragment.setTitle("编辑信息");
            activity.showEditMode();
            save.setText("保存");
        } else if ("保存".equals(text)) {
            activity.submit();
        }
    }
}
