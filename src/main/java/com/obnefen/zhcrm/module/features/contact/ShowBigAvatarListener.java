/*
 * Opens BigImageActivity for the contact shown in ContactsDetailsActivity, passing the getSortKey
 * value as the image path together with the small image and the alias; when that value is empty, a
 * message is shown instead.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.module.features.contact.view.BigImageActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

class ShowBigAvatarListener implements View.OnClickListener {
    private final ContactsDetailsActivity activity;

    ShowBigAvatarListener(ContactsDetailsActivity contactsDetailsActivity) {
        this.activity = contactsDetailsActivity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(this.activity.contact.getSortKey())) {
            // currentContext is pointed at this activity before the message is shown.
            this.activity.getJYApplication().currentContext = this.activity;
            CommonUtils.showInfoMsg("该用户未设置头像,无法查看大头像!");
            return;
        }
        Intent intent = new Intent(this.activity, BigImageActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("path", this.activity.contact.getSortKey());
        intent.putExtra("smallImg", this.activity.smallImage);
        intent.putExtra("userId", this.activity.contact.getAlias());
        this.activity.startActivity(intent);
    }
}
