/*
 * Drives the form's single action button by its label. Confirm and save submit the form. Edit
 * switches the form into edit mode and relabels the button as save, so the next click submits.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.Button;

class AddObjectButtonListener implements View.OnClickListener {

    final AddObjectActivity activity;

    AddObjectButtonListener(AddObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Button btn = (Button) view;
        // The label is trimmed so that padding around the text does not block a match; a label
        // that matches none of the three does nothing.
        String action = btn.getText().toString( ).trim( );
        if ("确定".equals(action)) {
            // Builder kind 2 submits through submit; every other kind goes through submitAll.
            if (activity.layoutBuilder.getKind() == 2) {
                activity.submit( );
            } else {
                activity.submitAll( );
            }
        } else if ("编辑".equals(action)) {
            activity.titleFragment.setTitle("编辑信息");
            activity.enterEditMode( );
            Button button = (Button) view;
            button.setText("保存");
        } else if ("保存".equals(action)) {
            if (activity.layoutBuilder.getKind() == 2) {
                activity.submit( );
            } else {
                activity.submitAll( );
            }
        }

    }
}
