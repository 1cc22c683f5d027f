/*
 * Base class for form rows whose value is picked on another screen and shown in a tappable
 * TextView. addViewAt builds the row, marks it required or not, inserts it into the form, seeds
 * the text from description and calls refreshValue last. A tap on a clickable row highlights it,
 * reports index to chooser and calls openSelector. onFocus clears the highlight, and onRefresh
 * makes the row read-only.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

/*
 *@description 添加自定义选择item-基类
 */
public abstract class AddSelectItemView extends FormItem implements View.OnClickListener {
    /**
     * Cleared for rows that are not visible and by onRefresh. While it is false, taps do nothing.
     */
    protected boolean clickable = true;
    protected LinearLayout rowLayout;
    protected Activity activity;

    public TextView valueText;
    protected ImageView mustIcon;

    /**
     * widthType 1 uses item_select_work_view, and any other value uses item_select_time_view. A
     * negative position appends the row and records the last child index; otherwise the row is
     * inserted at that position. activity is stored before refreshValue, which subclasses use to
     * start screens.
     */
    @Override
    public void addViewAt(LinearLayout linearLayout, Activity activity, int position) {
        this.view = View.inflate(activity,
                widthType == 1 ? R.layout.item_select_work_view : R.layout.item_select_time_view,
                null);

        ((TextView) view.findViewById(R.id.tv_name)).setText(labelName);
        valueText = (TextView) view.findViewById(R.id.tv_select);
        rowLayout = (LinearLayout) view.findViewById(R.id.lin_row);
        mustIcon = (ImageView) view.findViewById(R.id.iv_must);
        valueText.setOnClickListener(this);

        if (filled) {
            mustIcon.setVisibility(View.VISIBLE);
        } else {
            mustIcon.setVisibility(View.INVISIBLE);
        }

        if (position < 0) {
            linearLayout.addView(view);
            this.viewIndex = linearLayout.getChildCount() - 1;
        } else {
            linearLayout.addView(view, position);
            this.viewIndex = position;
        }

        String value = "";

        if (!TextUtils.isEmpty(this.description)) {
            value = this.description;
        }

        valueText.setText(value);
        this.activity = activity;

        if (!this.visible) {
            clickable = false;
            valueText.setCompoundDrawables(null, null, null, null);
        }

        refreshValue();
    }

    @Override
    public void onEvent(String value, int viewIndex) {
        super.onEvent(value, viewIndex);
        if (!TextUtils.isEmpty(value) && valueText != null) {
            valueText.setText(value);
        }

    }

    protected abstract void openSelector();

    protected abstract void refreshValue();

    @Override
    public void onFocus() {
        super.onFocus();
        if (rowLayout != null) {
            rowLayout.setSelected(false);
        }
    }

    @Override
    public void onRefresh() {
        if (valueText != null) {
            clickable = false;
            mustIcon.setVisibility(View.INVISIBLE);
            valueText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Returns "-" when there is no text view or its text is empty.
     */
    @Override
    public String getDisplayText() {
        String result = "-";
        if (valueText != null && !TextUtils.isEmpty(valueText.getText().toString())) {
            result = valueText.getText().toString();
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        if (clickable) {
            rowLayout.setSelected(true);
            if (chooser != null) {
                chooser.onIndexSelected(index);
            }

            openSelector();
        }

    }
}
