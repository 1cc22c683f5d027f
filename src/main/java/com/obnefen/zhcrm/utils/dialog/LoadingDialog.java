/*
 * Builds a loading dialog with an optional title and message, and shows it immediately. create
 * does all the setup outside onCreate: it inflates the layout, hides the title and divider when
 * the title is empty, and shows the dialog before returning it. showLoadingDialog is a shortcut
 * that uses the application's current context and makes the dialog non-cancelable with no cancel
 * listener.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Style_Dialog);
	}

	public static LoadingDialog create(Context context, CharSequence title,
			CharSequence message, boolean progress, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context);

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_loding, null);

		TextView txTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView txContent = (TextView) view.findViewById(R.id.tv_content);
		View line = view.findViewById(R.id.line);

		if (!TextUtils.isEmpty(title)) {
			txTitle.setText(title);
		} else {
			txTitle.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		// An empty message leaves the layout's own text in place.
		if (!TextUtils.isEmpty(message)) {
			txContent.setText(message);
		}

		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	// 显示进度条
	public static LoadingDialog showLoadingDialog(
			CharSequence title , CharSequence message) {
		Context context = JYApplication.getInstance().currentContext;

		return create(context, title, message, false, false, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog even when it is not cancelable. dismiss does not call the
		// OnCancelListener, and returning true consumes every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.isShowing()) {
			this.dismiss();
		}
		return true;
	}

}
