/*
 * Lets the user tick additional entries from a list of CheckItem passed in as the "list" extra,
 * and closes at once when that list is missing or empty. Each row is a plain TextView built in
 * code, with a checkbox drawable on the right that reflects isChecked. Row clicks and the confirm
 * button are handled by separate listener classes that are given this activity.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.crm.customobject.model.CheckItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

import java.util.ArrayList;

public class ListMoreActivity extends JYActivity {


    @InjectView(id = R.id.lv)
    private ListView lv;
    /**
     * Read by the adapter on every bind; it points to the list taken from the intent extra.
     */
    ArrayList<CheckItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_more);
        TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        title.setTitle("添加更多条目");
        title.setCommitButton(getString(R.string.btn_positive), new ListMoreConfirmClickListener(ListMoreActivity.this));
        // Unchecked cast: the extra must be an ArrayList of CheckItem.
        items = (ArrayList<CheckItem>) getIntent().getSerializableExtra("list");
        if (items == null || items.isEmpty()) {
            // No adapter is attached in this case, and the activity closes straight away.
            finish();
        } else {
            lv.setAdapter(new ItemAdapter());
            lv.setOnItemClickListener(new ListMoreItemClickListener(ListMoreActivity.this));
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built only when there is none to reuse; recycled views keep their
            // layout and padding, so only the text and icon are updated below.
            if (convertView == null) {
                convertView = new TextView(getSelf());
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                ((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
                // Converts 10dp to pixels; for example, a density of 3.0 gives 30px of padding on
                // each side.
                int dpi10 = (int) (10 * getResources().getDisplayMetrics().density);
                convertView.setPadding(dpi10, dpi10, dpi10, dpi10);
                ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.cb_unchecked_disable), null);
            }
            TextView tv = (TextView) convertView;
            CheckItem c = items.get(position);
            tv.setText(c.getLabel());
            // The icon is set on every bind, because a recycled view still shows the previous
            // row's state.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    c.isChecked() ? getResources().getDrawable(R.drawable.cb_checked) : getResources().getDrawable(R.drawable.cb_unchecked_disable), null);
            return tv;

        }
    }

}
