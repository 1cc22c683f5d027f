/*
 * Opens SelectContactsActivity to pick the record's new owner. It allows exactly one choice
 * (maxChoiceCount 1), shows positions and not all numbers. The pick returns to this activity's
 * onActivityResult with request code 200.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;

class SelectOwnerClickListener implements View.OnClickListener {
    final TransferActivity activity;

    SelectOwnerClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getSelf(),
                SelectContactsActivity.class);
        intent.putExtra("isShowAllNumber", false);
        intent.putExtra("isShowPosition", true);
        intent.putExtra("showType", 106);
        intent.putExtra("maxChoiceCount", 1);
        intent.putExtra("isNeedChoiceSelf", true);// 是否可以选择自己
        activity.startActivityForResult(intent, 200);
    }
}
