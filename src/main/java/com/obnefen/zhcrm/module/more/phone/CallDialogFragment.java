/*
 * Shows a full-screen dialog that lets the user call a contact either through the phone's own
 * dialer or through CallUtils.placeCall. newInstance packs the callee id, name, phone, entry
 * module and an optional int array into the arguments; onCreateView reads them back, fills the
 * views and loads the user's terminal and call-back numbers from the application's userInfo.
 * Tapping the change text opens ModifyTerminalActivity with request code 1, and onActivityResult
 * then rereads those numbers. A button click either dials, places the call or closes the dialog.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.more.systemconfig.dialsettings.ModifyTerminalActivity;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

public class CallDialogFragment extends DialogFragment implements View.OnClickListener {

	private ImageView	closeView;
	private TextView	callPhoneView;
	private TextView	changePhoneView;
	private Button		localPhoneButton;
	private LinearLayout netPhoneButton;

	/**
	 * The user's terminal from userInfo.getTerminal(), with null turned into "". It is shown in
	 * callPhoneView and compared with calledPhone before a call is placed.
	 */
	private String		localPhoneNumber	= "";
	private TextView	calledNameView;
	private TextView	calledPhoneView;
	private String		calledName			= "";
	private String		calledPhone			= "";
	/**
	 * Answering number handed to placeCall: userInfo.getCallNumber(), or localPhoneNumber when
	 * that is exactly "". A null call number is kept as null, because only the empty string
	 * triggers the fallback.
	 */
	private String		selectedPhone		= "";

	private ImageView	headView;
	private String		callId				= "";
	private String		entryModule			= "";
	/**
	 * Stays null when the four-argument newInstance built the dialog; it is passed unchanged to
	 * placeCall.
	 */
	private int[]		callIds				= null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the ModifyTerminalActivity launch in onClick. The terminal may have
		// changed there, so both the shown terminal and selectedPhone's fallback are refreshed.
		// Results other than RESULT_OK leave every field as it was.
		if(requestCode == 1 && resultCode == getActivity().RESULT_OK) {
			localPhoneNumber = ((JYApplication) getActivity().getApplication()).userInfo.getTerminal();
			if(localPhoneNumber == null) {
				localPhoneNumber = "";
			}
			callPhoneView.setText(localPhoneNumber);
			selectedPhone = ((JYApplication) getActivity().getApplication()).userInfo.getCallNumber();
			if ("".equals(selectedPhone)) {
				selectedPhone = localPhoneNumber;
			}
		} else if(requestCode == 2 && resultCode == getActivity().RESULT_OK) {
			selectedPhone = ((JYApplication) getActivity().getApplication()).userInfo.getCallNumber();
			if ("".equals(selectedPhone)) {
				selectedPhone = localPhoneNumber;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A title-less full-window theme instead of a dialog theme, so the dialog covers the whole
		// screen.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_calling, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so no window background shows around the inflated
		// layout.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		closeView = (ImageView) view.findViewById(R.id.iv_close);
		closeView.setOnClickListener(this);

		callPhoneView = (TextView) view.findViewById(R.id.tv_call_phone);
		changePhoneView = (TextView) view.findViewById(R.id.tv_change_phone_text);
		changePhoneView.setOnClickListener(this);

		localPhoneButton = (Button) view.findViewById(R.id.btn_local_phone);
		localPhoneButton.setOnClickListener(this);

		netPhoneButton = (LinearLayout) view.findViewById(R.id.btn_net_phone);
		netPhoneButton.setOnClickListener(this);
		localPhoneNumber = ((JYApplication) getActivity().getApplication()).userInfo.getTerminal();
		if (localPhoneNumber == null) localPhoneNumber = "";
		callPhoneView.setText(localPhoneNumber);

		// Keys match those written by both newInstance overloads.
		callId = getArguments().getString("CALLID");
		entryModule = getArguments().getString("ENTRY_MD");
		callIds = getArguments().getIntArray("IDS_CRM");

		calledNameView = (TextView) view.findViewById(R.id.tv_called_name);
		calledPhoneView = (TextView) view.findViewById(R.id.tv_called_phone);

		headView = (ImageView) view.findViewById(R.id.iv_head);
		// The head image is loaded only for a non-empty callId; otherwise iv_head keeps the
		// layout's own image.
		if(!TextUtils.isEmpty(callId)) {
			ImageCacheHelper.display(callId, headView);
		}

		calledName = getArguments().getString("CALL_NAME");
		if(TextUtils.isEmpty(calledName)) {
			calledNameView.setVisibility(View.GONE);
		} else {
			calledNameView.setVisibility(View.VISIBLE);
			calledNameView.setText(calledName);
		}

		calledPhone = getArguments().getString("CALL_PHONE");
		calledPhoneView.setText(calledPhone);
		// A masked number such as "138****1234" greys out the local-call button and makes it
		// unclickable. The net-phone button is not touched by this check.
		if(calledPhone.contains("****")) {
			localPhoneButton.setBackgroundResource(R.drawable.icon_local_phone_disclick);
			localPhoneButton.setTextColor(getResources().getColor(R.color.color_3));
			localPhoneButton.setClickable(false);
		}else {
			localPhoneButton.setClickable(true);
		}

		selectedPhone = ((JYApplication) getActivity().getApplication()).userInfo.getCallNumber();
		if ("".equals(selectedPhone)) {
			selectedPhone = localPhoneNumber;
		}

		// The change-phone text and the placed-call button appear only when id "-55" is in list 1
		// of ObjectConfigCache.
		if(!ObjectConfigCache.isIdInList(1, "-55")) {
			changePhoneView.setVisibility(View.GONE);
			netPhoneButton.setVisibility(View.GONE);
		} else {
			changePhoneView.setVisibility(View.VISIBLE);
			netPhoneButton.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				dismiss();
				break;
			case R.id.tv_change_phone_text:
				// The result comes back to onActivityResult with request code 1.
				Intent intent = new Intent(getActivity(), ModifyTerminalActivity.class);
				intent.putExtra("FROM_DIALOG", true);
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_local_phone:
				// Dials the text in calledPhoneView, which holds calledPhone as set in
				// onCreateView. ACTION_CALL starts the call at once, without a dialer
				// confirmation, and needs the CALL_PHONE permission.
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + calledPhoneView.getText().toString())); 
				getActivity().startActivity(phoneIntent);
				dismiss();
				break;
			case R.id.btn_net_phone:
				// The terminal, not selectedPhone, is compared with the callee. When they are
				// equal, the toast says the answering number duplicates the called number, and the
				// dialog stays open.
				if (!localPhoneNumber.equals(calledPhone)) {
					CallUtils.placeCall(getActivity(), callId, calledName, calledPhone, entryModule, localPhoneNumber, selectedPhone, callIds);
					dismiss();
				} else {
					CommonUtils.showToast(getActivity(), "接听号码与呼叫的号码重复!");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Stores null under IDS_CRM, so callIds ends up null.
	 */
	public static CallDialogFragment newInstance(String callId, String calledName, String calledPhone, String entryModule) {
		CallDialogFragment callDialog = new CallDialogFragment();
		Bundle b = new Bundle();
		b.putString("CALLID", callId);
		b.putString("CALL_NAME", calledName);
		b.putString("CALL_PHONE", calledPhone);
		b.putString("ENTRY_MD", entryModule);
		b.putIntArray("IDS_CRM", null);
		callDialog.setArguments(b);
		return callDialog;
	}

	/**
	 * Same arguments as the four-argument form, plus idsCrm for placeCall.
	 */
	public static CallDialogFragment newInstance(String callId, String calledName, String calledPhone, String entryModule, int[] idsCrm) {
		CallDialogFragment callDialog = new CallDialogFragment();
		Bundle b = new Bundle();
		b.putString("CALLID", callId);
		b.putString("CALL_NAME", calledName);
		b.putString("CALL_PHONE", calledPhone);
		b.putString("ENTRY_MD", entryModule);
		b.putIntArray("IDS_CRM", idsCrm);
		callDialog.setArguments(b);
		return callDialog;
	}
}
