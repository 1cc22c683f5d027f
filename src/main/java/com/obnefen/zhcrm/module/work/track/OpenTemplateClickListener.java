/*
 * Opens DataTemplateActivity from OutSideSignActivity when the bound view is clicked.
 */
package com.obnefen.zhcrm.module.work.track;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.WorkPresenter;

class OpenTemplateClickListener implements View.OnClickListener {

    final OutSideSignActivity activity;

    OpenTemplateClickListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // objectId "-3" matches the id TrackPoiItemClickListener passes to
        // FormField.createLocation. The presenter class goes in as a Serializable extra, which
        // works because Class implements Serializable.
        Intent intent = new Intent(activity.getSelf(), DataTemplateActivity.class);
        intent.putExtra("objectId", "-3");
        intent.putExtra("ClassName", WorkPresenter.class);
        activity.startActivity(intent);
    }

}
