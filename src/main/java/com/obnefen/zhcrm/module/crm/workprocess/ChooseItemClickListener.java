/*
 * Moves the chooser one level per tap. From the first level it reopens the chooser at the
 * business-type level, and from that level it reopens it at the workflow level. From any other
 * level it opens the workflow creation screen with the picked workflow and the business context
 * held by the activity.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class ChooseItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseCrmActivity activity;

    ChooseItemClickListener(ChooseCrmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.chooseType == activity.defaultChooseType) {
            Intent intent = new Intent(activity.getSelf(), ChooseCrmActivity.class);
            intent.putExtra("chooseType", activity.businessChooseType);
            // The tapped row travels to the next chooser instance as its JSON text in the subItem
            // extra.
            intent.putExtra("subItem", activity.items.get(position).toString());
            activity.startActivity(intent);
        } else if (activity.chooseType == activity.businessChooseType) {
            Intent intent = new Intent(activity.getSelf(), ChooseCrmActivity.class);
            intent.putExtra("chooseType", activity.workflowChooseType);
            intent.putExtra("subItem", activity.items.get(position).toString());
            intent.putExtra("relationObjectId", activity.businessObjectId);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity.getSelf(), AddWorkFlowActivity.class);
            // workflowId and processName come from the tapped workflow row. The relation extras
            // are read from the activity fields that the list callback set while loading this
            // level.
            intent.putExtra("workflowId", activity.items.get(position).optString("workflowId"));
            intent.putExtra("processName", activity.items.get(position).optString("workflowName"));
            intent.putExtra("relationDataId", activity.businessObjectTypeId);
            intent.putExtra("relationObjectId", activity.businessObjectId);
            intent.putExtra("relationObjectTypeName", activity.businessTypeName);

            activity.startActivity(intent);

            // After the creation screen is launched, a local broadcast with
            // action.workflow.refresh goes out and this chooser finishes, so it is no longer on
            // the back stack.
            activity.sendLocalBroadcast(new Intent("action.workflow.refresh"));
            activity.finish();
        }
    }
}
