/*
 * A section heading row with no input, of inputType 11, that only shows its label.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import org.json.JSONArray;

public class TitleField extends FormItem {
    public TitleField(String label) {
        labelName = label;
        inputType = 11;
    }

    /**
     * Appends the heading to the end of the layout and records that position.
     */
    @Override
    public void addToLayout(LinearLayout layout, Activity activity) {
        view = View.inflate(activity, R.layout.item_text_title, null);

        TextView textView = (TextView)view.findViewById(R.id.tv_name);
        textView.setText(labelName);

        layout.addView(view);
        viewIndex = layout.getChildCount() - 1;
    }

    /**
     * Adds nothing to the JSON and returns true.
     */
    @Override
    public boolean fillJson(JSONArray jsonArray) {
        return true;
    }

    /**
     * The index is ignored; the heading is appended through addToLayout.
     */
    @Override
    public void addViewAt(LinearLayout layout, Activity activity, int index) {
        addToLayout(layout, activity);
    }
}
