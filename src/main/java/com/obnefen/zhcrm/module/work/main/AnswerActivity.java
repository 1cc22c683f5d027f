/*
 * Hosts the comment, reply, @-mention and approval input screen for a work item, with its target
 * read from the launching Intent. onCreate reads the Intent extras, restores a saved draft and
 * decides from objectId whether the picture and attachment fields are built. Text typed into
 * ed_content is saved as a draft on every change, and the draft is cleared once finishWithResult
 * closes the screen. Sending goes one of two ways: a multipart request built by attachFiles plus
 * buildSubmitUrl, or a name/value post built by fillSubmitParams. Approval decisions go through
 * submitApproval to the flow endpoint instead.
 */
package com.obnefen.zhcrm.module.work.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a_2;
import com.b.a.i.b;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.AttachmentItem;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.PhotoField;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.face.FaceFragment;
import com.obnefen.zhcrm.module.features.face.FaceManager;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.utils.speech.VoiceInput;
import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论、回复、@等页面
 * 
 */
public class AnswerActivity extends JYActivity
{

	@InjectView(id = R.id.btn_agree)
	private Button btn_agree;

	@InjectView(id = R.id.ed_content)
	private EditText ed_content;

	@InjectView(id = R.id.keyboardLinearLayout)
	private KeyboardLinearLayout keyboardLinearLayout;

	@InjectView(id = R.id.ibtn_takePhoto)
	private ImageButton ibtn_takePhoto;

	@InjectView(id = R.id.ibtn_at)
	private ImageButton ibtn_at;

	@InjectView(id = R.id.linear_appvoral)
	private LinearLayout linear_appvoral;

	@InjectView(id = R.id.ll_content)
	private LinearLayout ll_content;

	/** 回复者 ids */
	private String userIds;
	/** 回复者姓名 */
	private String userName;
	/** 可@人员的 ids */
	private String givenUserIds;
	/** 跨办公圈ID **/
	private String officeIds;

	@InjectView(id = R.id.tv_at_someone)
	private TextView tv_at_someone;

	/** 统计输入数量 */
	@InjectView(id = R.id.tv_count)
	private TextView tv_count;

	@InjectView(id = R.id.ib_speech)
	private ImageButton ib_speech;

	private TitleFragment_Login titleFragment;

	/**
	 * Keyed "FiledImage" and "FiledFile" by initFieldViews; attachFiles casts these two entries
	 * back to PhotoField and AttachmentItem, so it needs initFieldViews to have run first.
	 */
	private HashMap<String, FormItem> fieldViews;
	private final int modeComment = 0;
	private final int modeApprove = 1;
	private final int modeRefuse = 2;
	private final int modeUndecided = 3;
	/**
	 * Stays -1 until submitApproval receives approve, refuse or undecided, and keeps its last
	 * value across calls; only modeRefuse turns proceResult into "0".
	 */
	private int decision = -1;
	private boolean isApproval = false;
	private InputMethodManager manager;
	private String objectId = "";
	private String dataId = "";
	ArrayList<FileItem> pictures;
	ArrayList<Attachment> attachments;
	String nextUserId;
	private ArrayList<Contact> selectedContacts;
	FaceFragment faceFragment;
	private String processName;
	VoiceInput speechInput;
	/**
	 * Preference key of the unsent text, built in onCreate as "work_" + objectId + "_" + dataId,
	 * for example "work_5_123".
	 */
	String draftKey = "";

	/**
	 * Set by updateAttachmentFlag in onCreate; submitComment uses it to choose between the
	 * multipart path and the plain name/value path.
	 */
	private boolean attachmentEnabled = false;

	/**
	 * Reads the current photos and attachments from the two form fields and puts them into params,
	 * returning the summed size of the local attachment files only, not of the pictures. Example:
	 * two photos plus attachments [local file of 300 bytes, uploaded "a1", uploaded "a2"] give
	 * Picture_0, Picture_1, Attachment_0, attachIds "a1,a2", existsFile "1", and the method
	 * returns 300.
	 */
	private int attachFiles(b params)
	{
		int bytes = 0;
		boolean attached = false;
		pictures = ((PhotoField) (fieldViews.get("FiledImage"))).getPhotos();
		attachments = ((AttachmentItem) fieldViews.get("FiledFile")).getAttachments();

		if (pictures != null)
		{
			if (!pictures.isEmpty())
			{
				for (int i = 0; i < pictures.size(); i++)
				{
					FileItem item = pictures.get(i);
					// Keys follow the list index, so the first photo is sent as Picture_0.
					params.a("Picture_" + i, new File(item.getPath()));
					attached = true;
				}
			}
		}
		if (attachments != null)
		{
			if (!attachments.isEmpty())
			{
				String attachIds = null;
				for (int i = 0; i < attachments.size(); i++)
				{
					// 已上传的附件只提交 id，其余上传本地文件
					if (attachments.get(i).getLocalPath() != null || attachments.get(i).getSourceType() == 0)
					{
						// The suffix is the index in the full attachment list, so uploaded entries
						// leave gaps: Attachment_0 followed by Attachment_2.
						params.a("Attachment_" + i, new File(attachments.get(i).getLocalPath()));
						bytes += attachments.get(i).getFileSize();
						attached = true;
					}
					else
					{
						if (attachIds == null)
						{
							attachIds = attachments.get(i).getAttachmentId();
						}
						else
						{
							attachIds += "," + attachments.get(i).getAttachmentId();
						}
					}
				}
				if (attachIds != null)
				{
					params.a("attachIds", attachIds);
				}
			}
		}
		// Becomes "1" only if some local picture or file went into params; attachments given only
		// by id still leave it at "0".
		params.a("existsFile", attached ? "1" : "0");
		return bytes;
	}

	/**
	 * A resultCode of 0 only shows the toast and keeps the screen open. A resultCode of -1 returns
	 * RESULT_OK with no "result" extra, and any other code is also sent back as the "result"
	 * extra. The draft is cleared only when the screen actually closes.
	 */
	void finishWithResult(String tipMessage, int resultCode)
	{
		CommonUtils.showToast(this, tipMessage);
		if (resultCode != 0)
		{
			Intent intent = new Intent();
			if (resultCode != -1)
				intent.putExtra("result", resultCode);
			setResult(RESULT_OK, intent);
			finish();
			if (!TextUtils.isEmpty(draftKey))
			{
				UserPreferences.saveValue(draftKey, "");
			}
		}
	}

	/**
	 * Called early in onCreate so the emoji panel starts hidden; commitAllowingStateLoss lets the
	 * transaction run even after the state has been saved.
	 */
	final void hideFaceFragment()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(faceFragment);
		transaction.commitAllowingStateLoss();
	}

	class SelectContactsClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{

			// The ids are re-read from the Intent on each click, so the picker is always limited
			// to what the launcher passed in.
			givenUserIds = getIntent().getStringExtra("userIds");
			officeIds = getIntent().getStringExtra("officeIds");
			boolean noData = true;
			Intent intent = new Intent(getSelf(), SelectContactsActivity.class);
			// An officeIds of "0" opens the picker with no limiting extras at all; otherwise at
			// least one of the two id extras must be non-empty, or only the "无可@人员" toast is
			// shown.
			if ("0".equals(officeIds))
			{
				noData = false;
			}
			else
			{
				if (!TextUtils.isEmpty(givenUserIds))
				{
					intent.putExtra("givenUserIds", givenUserIds);
					noData = false;
				}
				if (!TextUtils.isEmpty(officeIds))
				{
					intent.putExtra("givenOfficeIds", officeIds);
					noData = false;
				}
			}
			if (noData)
				CommonUtils.showToastShort(getSelf(), "无可@人员");
			else
			{
				// Contacts already mentioned are passed as a set so the picker shows them as
				// checked; the trailing empty element from the "a1,a2," form is dropped by split.
				if (!TextUtils.isEmpty(userIds))
				{
					HashSet<String> set = new HashSet<String>();
					String[] temp = userIds.split(",");
					for (int i = 0; i < temp.length; i++)
						set.add(temp[i]);
					intent.putExtra("defaultCheckSet", set);
				}
				intent.putExtra("isShowAllNumber", false);
				intent.putExtra("isShowPosition", true);
				// The request code 102 is matched in onActivityResult to rebuild the mention text.
				startActivityForResult(intent, 102);
			}

		}

	}

	class SubmitClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			submitComment();
		}

	}

	/**
	 * Chooses the endpoint from objectId and fills params for the multipart path, then returns the
	 * result of ApiConfig.buildUrl. Examples: "-4" uses WORK_COMMENT_URL with no objectId param;
	 * "10", "1", "2" or "-9" use APPROVAL_REPLY_URL; another positive id such as "5" uses
	 * WORK_COMMENT_URL; "-1" uses WORK_REPLY_URL. The schedule flag overrides all of these with
	 * SCHEDULE_ANSWER_URL.
	 */
	public String buildSubmitUrl(b params, String memo)
	{
		String url = "";
		if (objectId != null && !getIntent().getBooleanExtra("isScheduleAnswer", false))
		{
			if ("-4".equals(objectId))
			{
				url = ApiConfig.WORK_COMMENT_URL;
			}
			else if (!TextUtils.isEmpty(objectId) && objectId.equals("10") || Integer.parseInt(objectId) == 1
					|| Integer.parseInt(objectId) == 2 || objectId.equals("-9"))
			{
				url = ApiConfig.APPROVAL_REPLY_URL;
			}
			else if (!TextUtils.isEmpty(objectId) && Integer.parseInt(objectId) > 0)
			{
				url = ApiConfig.WORK_COMMENT_URL;
			}
			else
			{
				url = ApiConfig.WORK_REPLY_URL;
			}
			params.a("dataId", "" + dataId);
			if (!"-4".equals(objectId))
			{
				params.a("objectId", "" + objectId);
			}
			params.a("memo", memo);
			// replyTo is sent only when a mention name is also set, so ids with no name are not
			// sent.
			if (!TextUtils.isEmpty(userIds) && !TextUtils.isEmpty(userName))
				params.a("replyTo", userIds);
		}
		else if (getIntent().getBooleanExtra("isScheduleAnswer", false))
		{// 日程：准备拜访 提交心得
			url = ApiConfig.SCHEDULE_ANSWER_URL;
			params.a("objectId", objectId);
			params.a("dataId", dataId);
			params.a("memo", memo);
			params.a("replyTo", userIds);
		}

		return ApiConfig.buildUrl(url, null);
	}

	/**
	 * Uses the same objectId-to-endpoint mapping as buildSubmitUrl, but for the plain post path.
	 * It checks "-9" first, also sends existsFile "-2" and processName, and returns the raw url
	 * without passing it through ApiConfig.buildUrl.
	 */
	public String fillSubmitParams(List<NameValuePair> params, String memo)
	{
		String url = "";
		if (objectId != null && !getIntent().getBooleanExtra("isScheduleAnswer", false))
		{
			if (objectId.equals("-9"))
			{
				url = ApiConfig.APPROVAL_REPLY_URL;
			}
			else if ("-4".equals(objectId))
			{
				url = ApiConfig.WORK_COMMENT_URL;
			}
			else if (!TextUtils.isEmpty(objectId) && objectId.equals("10") || Integer.parseInt(objectId) == 1
					|| Integer.parseInt(objectId) == 2)
			{
				url = ApiConfig.APPROVAL_REPLY_URL;
			}
			else if (!TextUtils.isEmpty(objectId) && Integer.parseInt(objectId) > 0)
			{

				url = ApiConfig.WORK_COMMENT_URL;
			}
			else
			{
				url = ApiConfig.WORK_REPLY_URL;
			}
			params.add(new BasicNameValuePair("existsFile", "-2"));
			params.add(new BasicNameValuePair("dataId", "" + dataId));
			params.add(new BasicNameValuePair("processName", "" + processName));
			if (!"-4".equals(objectId))
			{
				params.add(new BasicNameValuePair("objectId", "" + objectId));
			}
			params.add(new BasicNameValuePair("memo", memo));
			if (!TextUtils.isEmpty(userIds) && !TextUtils.isEmpty(userName))
				params.add(new BasicNameValuePair("replyTo", userIds));
		}
		else if (getIntent().getBooleanExtra("isScheduleAnswer", false))
		{// 日程：准备拜访 提交心得
			url = ApiConfig.SCHEDULE_ANSWER_URL;
			params.add(new BasicNameValuePair("objectId", objectId));
			params.add(new BasicNameValuePair("dataId", dataId));
			params.add(new BasicNameValuePair("memo", memo));
			params.add(new BasicNameValuePair("replyTo", userIds));
		}
		return url;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 1 for request 101 turns the first selected contact into the next approver
		// and at once submits a refusal, then sets the home reload flag.
		if (requestCode == 101 && resultCode == 1)
		{
			selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			if (selectedContacts == null || selectedContacts.size() == 0)
				return;
			nextUserId = selectedContacts.get(0).getAlias();
			submitApproval(modeRefuse);
			JYApplication.getInstance().homeReloadFlag = 1;
		}
		if (requestCode == 102 && data != null)
		{
			selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			if (selectedContacts == null || selectedContacts.size() == 0)
				return;
			// Rebuilds the mention from the new selection only, so contacts A and B give userName
			// "@A@B" and userIds "a1,a2," with a trailing comma.
			userName = "";
			userIds = "";
			for (Contact contact : selectedContacts)
			{
				userName += ("@" + contact.getName());
				userIds += (contact.getAlias() + ",");
			}

			tv_at_someone.setText(userName);
			tv_at_someone.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Posts an approval step to FLOW_PROCEED_URL. The 500-character limit is checked on the
	 * untrimmed text, before the leading mention is stripped; a decide value of 4 requires a
	 * non-empty memo. Any decide value not handled by the switch sends a null proceComment.
	 */
	public void submitApproval(int decide)
	{
		if (ed_content.getText().toString().length() > 500)
		{
			CommonUtils.showInfoMsg("字数限制为500字以内");
			return;
		}
		String memo = ed_content.getText().toString().trim();
		// Example: with userName "@A", the text "@A ok" becomes " ok".
		if (!TextUtils.isEmpty(userName) && memo.startsWith(userName))
		{
			// This drops the leading @ name string when the text starts with the mention.
			memo = memo.substring(userName.length());
		}
		if (memo.length() == 0 && decide == 4)
		{
			CommonUtils.showInfoMsg("对不起,您还没填写回复内容.");
			return;
		}
		switch (decide)
		{
			case modeApprove:
				if (TextUtils.isEmpty(memo))
					memo = "";
				decision = modeApprove;
				break;
			case modeRefuse:
				decision = modeRefuse;
				break;
			case modeUndecided:
				decision = modeUndecided;
				break;
			case modeComment:
			// A comment (0) or 4 leaves decision unchanged, so proceResult follows whatever
			// decision was last set, or "1" if none was.
			case 4:
				break;
			default:
				memo = null;
				break;
		}
		String url = ApiConfig.FLOW_PROCEED_URL;

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// flowProceId is taken from dataId.
		params.add(new BasicNameValuePair("proceResult", decision == modeRefuse ? "0" : "1"));
		params.add(new BasicNameValuePair("proceComment", memo));
		params.add(new BasicNameValuePair("nextUserId", nextUserId));
		params.add(new BasicNameValuePair("userIds", ""));
		params.add(new BasicNameValuePair("flowProceId", dataId));

		NetUtils.postAsync(url, params, new AnswerSubmitCallback(AnswerActivity.this));
	}

	/**
	 * Checks that the text is non-empty and within the limit, then sends it through one of two
	 * paths. The multipart path runs attachFiles before buildSubmitUrl, because the total file
	 * size it returns is passed to GoalUtils.calcMaxRows for the request chain.
	 */
	public void submitComment()
	{
		if (ed_content.getText().toString().length() > 500)
		{
			CommonUtils.showInfoMsg("字数限制为500字以内");
			return;
		}
		final String memo = ed_content.getText().toString().trim();
		if (memo.length() == 0)
		{
			CommonUtils.showInfoMsg("对不起,您还没填写回复内容.");
			return;
		}
		if (attachmentEnabled)
		{
			b params = new b();
			int totalBytes = attachFiles(params);
			String url = buildSubmitUrl(params, memo);
			AppLog.debug("-------answerDetail----url----------", url);
			a_2.a(url).a(GoalUtils.calcMaxRows(totalBytes)).a(this).a(params)
					.a(new AnswerJsonCallback(this, getString(R.string.String_work_loading_tip)));

		}
		else
		{

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = fillSubmitParams(params, memo);
			NetUtils.postAsync(url, params, new AnswerNetCallback(AnswerActivity.this));
		}
	}

	public void agree_onclick(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否同意该审批？");
		builder.setTitle("提示");
		// Confirming the dialog runs AnswerContactsClickListener.
		builder.setNegativeButton("确定", new AnswerContactsClickListener(AnswerActivity.this));
		builder.setPositiveButton("取消", null);
		builder.create().show();
	}

	public void answer_onclick(View view)
	{
		submitComment();
	}

	/**
	 * Adds the picture and attachment fields to ll_content under the keys that attachFiles later
	 * reads. Only onCreate calls this, and only when attachments are enabled and the screen is not
	 * in approval mode.
	 */
	public void initFieldViews()
	{
		fieldViews = new HashMap<String, FormItem>();
		FormItem item = new PhotoField("图片", "FiledImage",
				ObjectConfigCache.getImageMaxSize(), 103, false, true);
		fieldViews.put("FiledImage", item);
		item.addToLayout(ll_content, this);

		item = new AttachmentItem("附件", "FiledFile", 1, 50000, false,
				true);
		fieldViews.put("FiledFile", item);
		item.addToLayout(ll_content, this);
	}

	private KeyboardLinearLayout.onKybdsChangeListener keyboardStateListener = new AnswerKeyboardListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_answer);

		// The reply target arrives under the extra "userId", while SelectContactsClickListener
		// reads a different extra, "userIds", for the pickable people.
		userIds = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		objectId = getIntent().getStringExtra("objectId");
		dataId = getIntent().getStringExtra("dataId");
		nextUserId = getIntent().getStringExtra("nextUserId");
		processName = getIntent().getStringExtra("processName");
		// This key always begins with "work_", so the isEmpty checks on it in this class always
		// pass.
		draftKey = "work_" + objectId + "_" + dataId;
		AppLog.info("AnswerActivity", draftKey);

		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		faceFragment = (FaceFragment) getSupportFragmentManager().findFragmentById(R.id.faceFragment);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Runs after faceFragment is looked up, since hideFaceFragment reads that field.
		hideFaceFragment();

		ed_content.addTextChangedListener(new InputWatcher());

		faceFragment.setEditText(ed_content);
		isApproval = getIntent().getBooleanExtra("input.approval", false);
		keyboardLinearLayout.setOnkbdStateListener(keyboardStateListener);
		ibtn_takePhoto.setOnClickListener(new FaceToggleListener());
		if ("-9".equals(objectId))
		{
			// The @ button is hidden for "-9" and in approval mode, but its click listener is
			// still set.
			ibtn_at.setVisibility(View.GONE);
		}
		ibtn_at.setOnClickListener(new SelectContactsClickListener());
		speechInput = new VoiceInput(ed_content, getSelf());
		ib_speech.setOnClickListener(new AnswerClickListener(this));
		if (isApproval)
		{
			linear_appvoral.setVisibility(View.VISIBLE);
			titleFragment.setTitle("审批");
			ibtn_at.setVisibility(View.GONE);
		}
		else
		{
			titleFragment.setTitle("评论");
			titleFragment.setCommitButton("发送", new SubmitClickListener());
		}

		if (!TextUtils.isEmpty(userName))
		{
			tv_at_someone.setText(userName);
			tv_at_someone.setVisibility(View.VISIBLE);
		}
		// Restores the saved draft and converts its expression codes into images through
		// FaceManager before putting it in the box.
		if (!TextUtils.isEmpty(draftKey))
		{
			SpannableString spannableString = FaceManager.getInstance().parseExpressions(ed_content.getContext(),
					UserPreferences.getValue(draftKey));
			AppLog.info("AnswerActivity-onCreate", spannableString.toString());
			ed_content.setText(spannableString);
		}

		if (updateAttachmentFlag() && !isApproval)
		{
			initFieldViews();
		}
	}

	/**
	 * Returns true only for objectId "1", "-2", "2", "-1", "-3" or "-9"; any other value,
	 * including null, gives false, and the result is also stored in attachmentEnabled.
	 */
	public boolean updateAttachmentFlag()
	{
		if (!("1".equals(objectId) || "-2".equals(objectId) || "2".equals(objectId)
				|| "-1".equals(objectId) || "-3".equals(objectId)) && !"-9".equals(objectId))
		{
			attachmentEnabled = false;
		}
		else
		{
			attachmentEnabled = true;
		}
		return attachmentEnabled;
	}

	public void refuse_onclick(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否驳回该审批？");
		builder.setTitle("提示");
		// Confirming the rejection runs AnswerCancelClickListener.
		builder.setNegativeButton("确定", new AnswerCancelClickListener(AnswerActivity.this));
		builder.setPositiveButton("取消", null);
		builder.create().show();
	}

	/**
	 * Shows or hides the emoji panel; the soft keyboard is closed in both cases so the two do not
	 * overlap.
	 */
	class FaceToggleListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (faceFragment.isHidden())
			{
				manager.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
				transaction.show(faceFragment);
			}
			else
			{
				manager.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
				transaction.hide(faceFragment);
			}
			transaction.commitAllowingStateLoss();
		}
	}

	class InputWatcher implements TextWatcher
	{

		@Override
		public void afterTextChanged(Editable s)
		{
			// Every edit rewrites the stored draft, so leaving the screen without sending keeps
			// the text for the next open.
			if (!TextUtils.isEmpty(draftKey))
			{
				UserPreferences.saveValue(draftKey, ed_content.getText().toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String input = ed_content.getText().toString();
			if (input.length() == 0)
			{
				tv_count.setText("");
			}
			else
			{
				// Example: 37 characters show "37/500"; an empty box clears the counter.
				tv_count.setText(input.length() + "/" + 500);
			}

		}
	}
}
