/*
 * Opens ContactsDetailsActivity for the owner of the ObjectChooseUserActivity, passing ownerId
 * under the "userid" key that ChooseUserItemClickListener also uses for a member's alias.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.Intent;
import android.view.View;

class ChooseUserDetailsListener implements View.OnClickListener {
    private final ObjectChooseUserActivity activity;

    ChooseUserDetailsListener(ObjectChooseUserActivity objectChooseUserActivity) {
        this.activity = objectChooseUserActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.getSelf(), ContactsDetailsActivity.class);
        intent.putExtra("userid", this.activity.ownerId);
        this.activity.startActivity(intent);
    }
}
