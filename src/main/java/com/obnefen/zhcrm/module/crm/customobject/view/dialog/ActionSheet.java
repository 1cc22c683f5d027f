/*
 * Builds a themed dialog that lists address entries as JSON objects under a title. Tapping a row
 * closes the dialog and opens a map screen. ActionSheetBuilder collects the context, a type and an
 * id, the title and the list, and build wires these into the inflated layout.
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

public class ActionSheet extends Dialog {
	public ActionSheet(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The adapter is built over this same list. Its row positions are therefore the positions the
	 * click listener uses for its lookup.
	 */
	public static void fillList(Context context, RecordListview listview, ArrayList<JSONObject> list) {
		List<JSONObject> datas = list;
		AddressAdapter addressAdapter = new AddressAdapter(context, datas, R.layout.address_dialog_item);
		listview.setAdapter(addressAdapter);
	}

	public static class ActionSheetBuilder {
		Context context;
		private String title;
		ArrayList<JSONObject> list;
		String type;
		String id;

		/**
		 * type and id are read only by the click listener: type "5" picks the nearby-customers
		 * screen, and id is passed to it.
		 */
		public ActionSheetBuilder(Context context, String type, String id) {
			this.context = context;
			this.type = type;
			this.id = id;
		}

		public ActionSheetBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ActionSheet build() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ActionSheet dialog = new ActionSheet(context, R.style.Style_Dialog);
			View actionSheet = inflater.inflate(R.layout.dialog_phone_normal_layout, null);
			RecordListview listview = (RecordListview) actionSheet.findViewById(R.id.recordList);
			// The listener keeps this builder, so it reads list, type and id when a row is tapped,
			// not now.
			listview.setOnItemClickListener(new ActionSheetItemClickListener(this,dialog));
			ActionSheet.fillList(context, listview, list);
			dialog.addContentView(actionSheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView textView = (TextView) actionSheet.findViewById(R.id.title);
			textView.setText(title);
			dialog.setContentView(actionSheet);
			return dialog;
		}

		public void setList(ArrayList<JSONObject> list) {
			this.list = list;
		}
	}

}
