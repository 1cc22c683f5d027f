/*
 * Calls CustomObjectLauncher.launchByType with info's objectId, the current object id and a
 * one-item option list made of the current record's id and name, with false as the final flag.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.config.CustomObjectLauncher;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 查看对应数据
 */
class ShowRecordClickListener implements android.view.View.OnClickListener {
    final ObjectOverViewFragment fragment;
    final JSONObject info;

    ShowRecordClickListener(ObjectOverViewFragment objectOverViewFragment, JSONObject info) {
        this.fragment = objectOverViewFragment;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        ArrayList<SelectOption> options = new ArrayList<>();
        options.add(new SelectOption(fragment.superDataId, fragment.objectName));
        CustomObjectLauncher.launchByType(info.optString("objectId"),
                fragment.superObjectId, options, false);
    }
}
