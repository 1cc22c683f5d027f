/*
 * Shows a labelled checkbox row for a yes/no field and marks it when required. It sends the
 * checked state as "1" or "0" through buildJson. addViewAt must run before fillJson, because
 * fillJson needs the CheckBox that addViewAt creates.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * check
 */
public class CheckItem extends FormItem {
    /**
     * Applied once, when the view is inflated. Later changes have no effect on a view that already
     * exists.
     */
    private boolean initialChecked;

    private CheckBox checkBox;

    public CheckItem(String labelName, String paramName, boolean initialChecked, boolean filled, boolean canEdit) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.initialChecked = initialChecked;
        this.filled = filled;
        this.canEdit = canEdit;
    }



    /**
     * Same as the base behaviour: append at the end of the layout.
     */
    @Override
    public void addToLayout(LinearLayout layout, Activity context) {
        addViewAt(layout,context,-1);
    }

    @Override
    public void addViewAt(LinearLayout layout, Activity context, int index) {
        view = View.inflate(context, R.layout.item_text_check, null);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);

        final ImageView ivMust = (ImageView) view.findViewById(R.id.iv_must);

        tvName.setText(labelName);

        checkBox = (CheckBox) view.findViewById(R.id.cb);
        checkBox.setChecked(initialChecked);

        // A negative index appends and records the last child position. Otherwise the row is
        // inserted at the given index.
        if(index<0){
            layout.addView(view);
            viewIndex = layout.getChildCount()-1;
        }else{
            layout.addView(view, index);
            viewIndex = index;
        }

        // The required marker follows filled: visible when filled is set, GONE otherwise.
        if (filled) {
            ivMust.setVisibility(View.VISIBLE);
        } else {
            ivMust.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean fillJson(JSONArray list) throws Exception {
        boolean ret = true;
        // Returns false and adds nothing when addViewAt has not run yet.
        if (checkBox == null) {
            ret = false;
        }else{
            // For example, a ticked box puts an object whose paramValue is "1" into the array.
            JSONObject jo = buildJson(checkBox.isChecked() ? "1" : "0");
            list.put(jo);
        }
        return ret;
    }
}
