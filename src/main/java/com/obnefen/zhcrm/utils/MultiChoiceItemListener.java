/*
 * List item listener for a dialog that can act as a multi-choice list, a single-choice list or
 * both. A row click flips the row's cb_check box (the same id that CheckableMessageAdapter binds)
 * and reports the new state with the row position. If a plain click listener is also set, it
 * receives the position and the dialog is cancelled.
 */
package com.obnefen.zhcrm.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.obnefen.zhcrm.R;

/*** 点击时监听多选框事件*/
final class MultiChoiceItemListener implements AdapterView.OnItemClickListener {
    final DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    final AlertDialog dialog;
    final DialogInterface.OnClickListener clickListener;

    MultiChoiceItemListener(DialogInterface.OnMultiChoiceClickListener multiChoiceListener, AlertDialog dialog, DialogInterface.OnClickListener clickListener) {
        this.multiChoiceListener = multiChoiceListener;
        this.dialog = dialog;
        this.clickListener = clickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (multiChoiceListener != null) {
            CheckBox cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
            cbCheck.setChecked(!cbCheck.isChecked());
            multiChoiceListener.onClick(dialog, position, cbCheck.isChecked());
        }
        if (clickListener != null) {
            clickListener.onClick(dialog, position);
            dialog.cancel();
        }
    }
}
