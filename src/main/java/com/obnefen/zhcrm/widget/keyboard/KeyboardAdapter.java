package com.obnefen.zhcrm.widget.keyboard;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

/**
 * 拨号盘按键: twelve keys in phone order; a tap inserts its character at the cursor of the
 * keyboard's input field.
 */
class KeyboardAdapter extends BaseAdapter {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    final JYKeyboardView keyboardView;
    private final Context context;

    KeyboardAdapter(JYKeyboardView keyboardView, Context context) {
        this.keyboardView = keyboardView;
        this.context = context;
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled keys are reused; only the text and the click listener change per position.
        TextView key = (TextView) convertView;
        if (key == null) {
            key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(24);
            key.setTextColor(context.getResources().getColor(R.color.color_22));
            key.setBackgroundResource(R.drawable.keyboard_key_selector);
            // Keys are 56dp tall, for example 112 px at density 2.
            int height = (int) (56 * context.getResources().getDisplayMetrics().density);
            key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        final String text = KEYS[position];
        key.setText(text);
        // The listener is replaced each time because a recycled key may have shown another
        // character.
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = keyboardView.phoneInput.getText();
                // getSelectionStart is -1 when there is no selection; the key is then inserted at
                // the start.
                int index = Math.max(keyboardView.phoneInput.getSelectionStart(), 0);
                editable.insert(index, text);
            }
        });
        return key;
    }
}
