/*
 * Confirm-to-call dialog that shows a configured phone label with a cancel button and a call
 * button. onCreate loads the layout, fills the label from ConfigResources, gives both buttons the
 * same listener class, which switches on the clicked view's id, and widens the window to 90% of
 * the screen. The call button dials the configured number through the context passed to the
 * constructor, then closes the dialog.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ConfigResources;

public class CallChoiceDialog extends Dialog {

	private Button cancelButton;
	private Button callButton;
	private Context context;
	private LayoutInflater inflater;
	
	public CallChoiceDialog(Context context,int id) {
		super(context,id);
		this.context = context;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_dialog);

		setCanceledOnTouchOutside(true);//点击区域外可消失

		TextView textView1 = (TextView) this.findViewById(R.id.textView1);
		textView1.setText(ConfigResources.getString(context, "phone_num_show"));
		
		cancelButton = (Button)findViewById(R.id.cancel_button1);
		callButton = (Button)findViewById(R.id.call_button2);

		cancelButton.setOnClickListener(new CallChoiceClickListener());
		callButton.setOnClickListener(new CallChoiceClickListener());
		
		Window dialogWindow = this.getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = dialogWindow.getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is 90% of the display width, truncated by the cast; for example, a 1080 px
		// display gives 972.
		lp.width = (int)(dm.widthPixels * 0.9); 			//宽度
	
		// The attributes must be written back with setAttributes for the new width to take effect.
		dialogWindow.setAttributes(lp);		
	
	}
	
	class CallChoiceClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_button1: //取消关闭
				CallChoiceDialog.this.cancel();
				break;
			case R.id.call_button2:	//拨打电话
				// ACTION_CALL places the call without showing the dialer screen, and the platform
				// allows it only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + ConfigResources.getString(context, "phone_num_need")));
				context.startActivity(intent);
				CallChoiceDialog.this.cancel();
				break;
			default:
				break;
			}
		}

	}
	
	
}
