/*
 * Builds a themed dialog that lists phone entries under a title. Tapping a row cancels the dialog
 * and opens a call dialog. PhoneDialogBuilder collects the context, title, list, mode and source.
 * build inflates dialog_phone_normal_layout, attaches the click listener, fills the rows through
 * PhoneItemAdapter and sets the title text.
 */
package com.obnefen.zhcrm.module.crm.customobject.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneDialog extends Dialog {
    public PhoneDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The adapter is built over this same list, so row positions index the click listener's lookup
     * directly.
     */
    public static void fillList(Context context, RecordListview listview, ArrayList<JSONObject> list) {
        List<JSONObject> datas = list;
        final PhoneItemAdapter phoneItemAdapter = new PhoneItemAdapter(context, datas, R.layout.phone_dialog_item);
        listview.setAdapter(phoneItemAdapter);

    }

    @Override
    public void hide() {
        super.hide();
    }


    public static class PhoneDialogBuilder {
        Context context;
        private String title;
        ArrayList<JSONObject> list;
        /**
         * mode and source are read only by the click listener, which passes them to the call
         * dialog as a two-element array {mode, source}.
         */
        int mode;
        int source;

        public PhoneDialogBuilder(Context context) {
            this.context = context;
        }

        public PhoneDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PhoneDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PhoneDialog dialog = new PhoneDialog(context, R.style.Style_Dialog);
            View actionSheet = inflater.inflate(R.layout.dialog_phone_normal_layout, null);
            RecordListview listview = (RecordListview) actionSheet.findViewById(R.id.recordList);
            // The listener keeps this builder, so list, mode and source are read when a row is
            // tapped, not at build time.
            listview.setOnItemClickListener(new PhoneItemClickListener(this, dialog));
            PhoneDialog.fillList(context, listview, list);
            dialog.addContentView(actionSheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView = (TextView) actionSheet.findViewById(R.id.title);
            textView.setText(title);
            dialog.setContentView(actionSheet);
            return dialog;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setList(ArrayList<JSONObject> list) {
            this.list = list;
        }

        public void setSource(int source) {
            this.source = source;
        }

    }
}
