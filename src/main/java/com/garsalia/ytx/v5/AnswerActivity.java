/*
 * Screen for writing a text reply to a work item or, when the "input.approval" extra is set, for
 * agreeing with, refusing or forwarding an approval with a comment. The work item arrives as a
 * serialized WorkDetailBean. It decides which endpoint a reply is posted to and which flow step an
 * approval answers. Replies and approvals each check the text length and content, build form
 * parameters, and pass them to HttpRequester with their own callback. Picks of the next approver
 * (request 101) and of an @ mention (request 102) come back through onActivityResult. That method
 * updates nextUserId, selectContacts or the reply target before anything is submitted.
 */
package com.garsalia.ytx.v5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.WorkDetailBean;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v2.SelectContactsActivity;
import com.garsalia.ytx.v5.fragment.FaceFragment;
import com.garsalia.ytx.v5.helper.InputHelper;
import com.garsalia.ytx.view.KeyboardLinearLayout;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AnswerActivity extends JYActivity {

	/**
	 * The reply target starts from the intent extras. replyTo is sent only when both values are
	 * non-empty, and the name, which begins with "@", is stripped from the start of approval
	 * comments.
	 */
	private String replyUserId, replyUserName;// 被评论/@的人的id及name

	@InjectView(id = R.id.ed_content)
	EditText ed_content;

	private TitleFragment_Login titleFragment;
	InputMethodManager inputMethodManager;
	@InjectView(id = R.id.keyboardLinearLayout)
	private KeyboardLinearLayout keyboardLinearLayout;
	@InjectView(id = R.id.ibtn_takePhoto)
	private ImageButton ibtn_takePhoto;
	@InjectView(id = R.id.ibtn_at)
	private ImageButton ibtn_at;

	@InjectView(id = R.id.tv_at_someone)
	private TextView tv_at_someone;

	@InjectView(id = R.id.tv_count)
	TextView tv_count;

	@InjectView(id = R.id.linear_appvoral)
	private LinearLayout linear_appvoral;

	@InjectView(id = R.id.btn_reply)
	private Button btn_reply;

	@InjectView(id = R.id.btn_agree)
	private Button btn_agree;
	@InjectView(click = "speakClick", id = R.id.ib_speech)
	private ImageButton ib_speech;

	FaceFragment faceFragment;
	InputHelper mentionHelper;

	/**
	 * commitAllowingStateLoss lets the hide go through even after the state has been saved, where
	 * a plain commit would throw.
	 */
	final void hideFaceFragment() {
		FragmentTransaction ftt = getSupportFragmentManager().beginTransaction();
		ftt.hide(faceFragment);
		ftt.commitAllowingStateLoss();
	}

	public final void submitReply() {
		// The limit is checked on the untrimmed text, so leading and trailing spaces count toward
		// the 300 characters.
		if (ed_content.getText().toString().length() > 300) {
			com.garsalia.frame.common.DialogBuilder.showMessage("字数限制为300字以内");
			return;
		}

		String str = ed_content.getText().toString().trim();
		if (str.length() == 0) {
			com.garsalia.frame.common.DialogBuilder.showMessage("对不起,您还没填写回复内容.");
			return;
		}
		// The endpoint depends on objectId. "-4" and any other positive id use the object URL, 1
		// and 2 use the primary URL, and null, empty, zero or other negative ids use the default
		// URL. For example, "7" fails the 1-or-2 test and takes the object branch.
		String api = "";
		if ("-4".equals(workDetailBean.getObjectId())) {
			api = ApiUrls.REPLY_OBJECT_URL;
		} else if (!TextUtils.isEmpty(workDetailBean.getObjectId())
				&& (Integer.parseInt(workDetailBean.getObjectId()) == 1 || Integer.parseInt(workDetailBean.getObjectId()) == 2)) {
			api = ApiUrls.REPLY_PRIMARY_URL;
		} else if (!TextUtils.isEmpty(workDetailBean.getObjectId()) && Integer.parseInt(workDetailBean.getObjectId()) > 0) {
			api = ApiUrls.REPLY_OBJECT_URL;
		} else {
			api = ApiUrls.REPLY_DEFAULT_URL;
		}

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("existsFile", "-2"));
		param.add(new BasicNameValuePair("dataId", workDetailBean.getDataId() + ""));
		if (!"-4".equals(workDetailBean.getObjectId())) {
			param.add(new BasicNameValuePair("objectId", workDetailBean.getObjectId() + ""));
		}
		param.add(new BasicNameValuePair("memo", str));
		// The id alone is not enough; a target with no name sends no replyTo.
		if (!TextUtils.isEmpty(replyUserId) && !TextUtils.isEmpty(replyUserName)) {
			param.add(new BasicNameValuePair("replyTo", replyUserId));
		}
		HttpRequester.request(api, param, new SubmitReplyCallback(this));
	}

	public final void submitApproval(int mode) {
		if (ed_content.getText().toString().length() > 300) {
			com.garsalia.frame.common.DialogBuilder.showMessage( "字数限制为300字以内");
			return;
		}
		String str = ed_content.getText().toString().trim();
		// A comment that begins with the mention name loses it. With the name "@Li", the comment
		// "@Li ok" becomes " ok", because the trim has already run.
		if (!TextUtils.isEmpty(replyUserName)) {
			if (str.startsWith(replyUserName)) {
				str = str.substring(replyUserName.length());
			}
		}
		// Only mode 4 rejects an empty comment; agree, refuse and forward can be submitted blank.
		if (str.length() == 0 && mode == 4) {
			com.garsalia.frame.common.DialogBuilder.showMessage( "对不起,您还没填写回复内容.");
			return;
		}
		// MODE_SEND and mode 4 leave proceType at its last value, which starts at -1, and any
		// unknown mode sends a null comment.
		switch (mode) {
		case MODE_SEND:
			str = "" + str;
			break;
		// Forward needs selectContacts to hold at least one contact from an earlier pick.
		case MODE_FORWARD:// 带上所选联系人的名字
			str = (TextUtils.isEmpty(str) ? "" : str);
			str = "" + selectContacts.get(0).getName() + "" + str;
			proceType = 1;
			break;
		case MODE_AGREE:// 同意
			str = "" + str;
			proceType = 2;
			break;
		case MODE_REFUSE:// 驳回
			str = "" + str;
			proceType = 3;
			break;
		case 4:
			str = (TextUtils.isEmpty(str) ? "" : str);
			break;
		default:
			str = null;
			break;
		}
		String api = ApiUrls.APPROVAL_SUBMIT_URL;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Only proceType 2 (agree) sends "0"; refuse, forward and the unset -1 all send "1".
		param.add(new BasicNameValuePair("proceResult", proceType == MODE_AGREE ? "0" : "1"));
		param.add(new BasicNameValuePair("proceComment", str));
		// nextUserId holds the last approver that was chosen or taken from the work item; it is
		// null if none was ever set.
		param.add(new BasicNameValuePair("nextUserId", nextUserId));
		param.add(new BasicNameValuePair("userIds", ""));
		param.add(new BasicNameValuePair("flowProceId", workDetailBean.getFlowProceId()));
		HttpRequester.request(api, param, new SubmitApprovalCallback(this));
	}

	public void answer_onclick(View view) {
		submitReply();
	}

	public void agree_onclick(View view) {
		// Approver ids form a comma-separated list. "12" submits straight to user 12, while
		// "12,15" opens the picker, limited to those ids with one choice allowed.
		if (TextUtils.isEmpty(workDetailBean.getApproverIds())) {// 无下一审批人，直接提交
			submitApproval(MODE_AGREE);
		} else if (workDetailBean.getApproverIds().split(",").length == 1) {// 只有一个审批人，直接提交
			nextUserId = workDetailBean.getApproverIds();
			submitApproval(MODE_AGREE);
		} else {// 选择审批人之后再提交
			Intent intent = new Intent(this, SelectContactsActivity.class);
			intent.putExtra("isShowAllNumber", false);
			intent.putExtra("isShowPosition", true);
			intent.putExtra("showType", 106);
			intent.putExtra("givenUserIds", workDetailBean.getApproverIds());
			intent.putExtra("maxChoiceCount", 1);
			startActivityForResult(intent, 101);
		}
	}

	public void refuse_onclick(View view) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否驳回该审批？");
		builder.setTitle("");
		// Only the negative button carries the refuse action; the other button has no listener and
		// just closes the dialog.
		builder.setNegativeButton("", new RefuseConfirmListener(this));
		builder.setPositiveButton("", null);
		builder.create().show();
	}

	String draftText, draftMemo;
	private int proceType = -1;
	private final int MODE_SEND = 0;
	private final int MODE_FORWARD = 1;
	private final int MODE_AGREE = 2;
	private final int MODE_REFUSE = 3;
	private String nextUserId;
	private ArrayList<Contact> selectContacts;// 选择人list
	private WorkDetailBean workDetailBean;
	private boolean inputApproval = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports success with result code 1, not RESULT_OK. The first chosen contact
		// becomes the next approver, and the agreement is submitted right away.
		if (requestCode == 101 && resultCode == 1) {// 选择审批人
			selectContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			if (selectContacts == null || selectContacts.size() == 0) {
				return;
			}
			Contact ent = selectContacts.get(0);
			nextUserId = ent.getUserId();
			submitApproval(MODE_AGREE);
		}

		// Both requests store their pick in selectContacts, so a later forward uses whichever
		// contact was chosen last.
		if (requestCode == 102 && data != null) {// 回复@
			selectContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			if (selectContacts == null || selectContacts.size() == 0) {
				return;
			}
			Contact ent = selectContacts.get(0);
			// The stored name includes "@" so that submitApproval can strip it as a prefix.
			replyUserName = "@" + ent.getName();
			replyUserId = ent.getUserId();
			tv_at_someone.setText(replyUserName);
			tv_at_someone.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Built by the field initializer, before onCreate runs, and attached to the layout in
	 * onCreate.
	 */
	private com.garsalia.ytx.view.OnKeyboardStateChangeListener keyboardListener = new KeyboardStateListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_answer);
		replyUserId = getIntent().getStringExtra("userId");
		replyUserName = getIntent().getStringExtra("userName");

		workDetailBean = (WorkDetailBean) getIntent().getSerializableExtra("workDetailBean");
		titleFragment = ((TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment));
		faceFragment = ((FaceFragment) getSupportFragmentManager().findFragmentById(R.id.faceFragment));
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The face panel starts hidden and is bound to the same text field as the text watcher and
		// the mention helper.
		hideFaceFragment();
		ed_content.addTextChangedListener(new ReplyTextWatcher(this));
		faceFragment.bindEditText(ed_content);
		inputApproval = getIntent().getBooleanExtra("input.approval", false);
		keyboardLinearLayout.setOnKeyboardStateChangeListener(keyboardListener);
		ibtn_takePhoto.setOnClickListener(new TakePhotoClickListener(this));
		ibtn_at.setOnClickListener(new AtClickListener(this));
		mentionHelper = new InputHelper(ed_content, this.getActivity());
		ib_speech.setOnClickListener(new SpeakClickListener(this));
		// Approval mode shows the approval button bar; otherwise the title gets a right button
		// handled by LoadCallback.
		if (inputApproval) {
			linear_appvoral.setVisibility(View.VISIBLE);
			titleFragment.setTitle("");
		} else {
			titleFragment.setTitle("");
			titleFragment.setRightButton("", new LoadCallback(this));
		}
		// A reply target passed in by the intent is shown at once, the same way an @ pick would
		// show it.
		if (!TextUtils.isEmpty(replyUserName)) {
			tv_at_someone.setText(replyUserName);
			tv_at_someone.setVisibility(View.VISIBLE);
		}
	}
}
