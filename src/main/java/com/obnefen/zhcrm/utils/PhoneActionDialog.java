/*
 * Click listener that opens a list dialog titled with the phone number and offering the
 * phone_actions_crm string array. PhoneActionListener handles the chosen item by reading this
 * object's package-private fields, including the dialog stored here.
 */
package com.obnefen.zhcrm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.obnefen.zhcrm.R;

/**
 * 点击电话号码时弹出的操作选择dialog
 */
public class PhoneActionDialog implements View.OnClickListener {
    private String[] actions;
    Context context;
    String phoneNumber;
    String location;
    int simSlotOne;
    int simSlotTwo;
    String contactName;
    AlertDialog dialog;

    /**
     * This form leaves contactName null and both SIM slot values at 0.
     */
    public PhoneActionDialog(Context context, String phoneNumber, String location) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.location = location;
        actions = context.getResources().getStringArray(R.array.phone_actions_crm);
    }

    public PhoneActionDialog(Context context, String phoneNumber, int simSlotOne, int simSlotTwo, String contactName, String location) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        actions = context.getResources().getStringArray(R.array.phone_actions_crm);
        this.simSlotOne = simSlotOne;
        this.simSlotTwo = simSlotTwo;
        this.contactName = contactName;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(phoneNumber);
        builder.setItems(actions, new PhoneActionListener(this));
        // Kept so PhoneActionListener can dismiss it; each click builds and stores a new dialog.
        dialog = builder.show();
    }
}
