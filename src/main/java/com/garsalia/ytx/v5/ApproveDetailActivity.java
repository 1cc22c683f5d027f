/*
 * Shows one work item's detail screen and the reply records under it. onCreate takes the WorkBean
 * from the intent, or builds a placeholder from just a wid. showDetailFragment then puts the
 * fragment for the item's work type into frame_context, sets the title and picks the action
 * buttons. updateSubmitButton, showReplyButton and updateTaskButtons all reuse the same bottom
 * bars, choosing labels from the item's status and whether the logged-in user is its creator or
 * approver. Actions go back to the server through submitStatus or postRequest, and the record list
 * reloads through the RecordAdapter after an answer is returned.
 */
package com.garsalia.ytx.v5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.adapter.RecordAdapter;
import com.garsalia.ytx.bean.AnswerRecordBean;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.SessionExpiryChecker;
import com.garsalia.ytx.v4.face.FaceConverter;
import com.garsalia.ytx.v4.view.LinkTouchMovementMethod;
import com.garsalia.ytx.v5.fragment.ApproveDetailFragment;
import com.garsalia.ytx.v5.fragment.ApproveDetailView;
import com.garsalia.ytx.v5.fragment.CRMDetailFrament;
import com.garsalia.ytx.v5.fragment.InstructionDetailFragment;
import com.garsalia.ytx.v5.fragment.ProjectManagerDetailFragment;
import com.garsalia.ytx.v5.fragment.ReportDetailFragment;
import com.garsalia.ytx.v5.fragment.ShareDetailFragment;
import com.garsalia.ytx.v5.fragment.SignDetailFragment;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApproveDetailActivity extends JYActivity {
	/**
	 * Reply record list; its header shows the answer type and the reply count.
	 */
	@InjectView(id = R.id.lv_answer)
	RecordListview lv_record;
	ArrayList<AnswerRecordBean> answers;
	RecordAdapter adapter;
	WorkBean workBean;
	/**
	 * Fragment last placed by showDetailFragment; it stays unchanged, and so null on first use,
	 * for work types the switch does not handle.
	 */
	ApproveDetailView currentFragment;
	@InjectView(id = R.id.relative_1)
	RelativeLayout relative_1;
	@InjectView(id = R.id.linear_1)
	LinearLayout linear_1;
	@InjectMultiViews(index = 2, fields = { "btn_submit_1", "btn_submit_2",
			"btn_answer", "btn_finish", "btn_discard" }, ids = {
			R.id.btn_submit_1, R.id.btn_submit_2, R.id.btn_answer,
			R.id.btn_finish, R.id.btn_discard })
	Button btn_submit_1, btn_submit_2, btn_answer, btn_finish, btn_discard;
	/**
	 * Cleared by resetReplyPending; nothing shown here sets it to true.
	 */
	boolean replyPending = false;
	private TextView answerTypeView;
	TextView replyCountView;
	private TitleFragment_Login titleFragment;

	/** 仅传入 wid 时为 true，单据详情尚未加载 */
	boolean placeholderWork;
	/**
	 * Does nothing while placeholderWork is set, so a screen opened with only a wid stays empty
	 * until resetPlaceholderWork is called and this method runs again. It also returns if the
	 * activity is finishing, so no fragment is committed into a dying activity.
	 */
	final void showDetailFragment() {
		if(placeholderWork){
			return;
		}
		if (isFinishing()) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		
		// The fragments receive the item under the key "workbean", which differs from the
		// "WorkBean" intent key read in onCreate.
		bundle.putSerializable("workbean", workBean);
		// Types 1, 2, 3 and 7 share ApproveDetailFragment and get approval buttons. Types 5, 6, 8,
		// 9 and 11 get a reply button. Type 4 gets neither a title nor buttons here. Any other
		// type adds no fragment, but the transaction is still put on the back stack and committed
		// below.
		switch (workBean.getWorkType()) {
		/** 请假 **/
		case 1:
		/** 报销，与请假页面一样 **/
		case 2:
		/** 外出 **/
		case 7:
			/** 事项审批 **/
		case 3:
			ApproveDetailFragment detailFragment = new ApproveDetailFragment();
			detailFragment.setArguments(bundle);
			ft.replace(R.id.frame_context, detailFragment);
			currentFragment = detailFragment;
			
			// Picks the title only; the same fragment class renders all four types.
			switch (workBean.getWorkType()) {
			case 1:
				titleFragment.setTitleText("请假审批");
				break;
			case 2:
				titleFragment.setTitleText("报销审批");
				break;
			case 3:
				titleFragment.setTitleText("事项审批");
				break;
			case 7:
				titleFragment.setTitleText("外出审批");
				break;
			}
			// Must run after the fragment is chosen, because it reads the item's status and people
			// to decide whether relative_1 is shown.
			updateSubmitButton();
			break;
		/** 指令 **/
		case 4:
			InstructionDetailFragment instrFragment = new InstructionDetailFragment();
			instrFragment.setArguments(bundle);
			ft.replace(R.id.frame_context, instrFragment);
			currentFragment = instrFragment;
			break;
		/** 签到 **/
		case 5:
			titleFragment.setTitleText("签到");
			SignDetailFragment signFragment = new SignDetailFragment();
			signFragment.setArguments(bundle);
			ft.replace(R.id.frame_context, signFragment);
			currentFragment = signFragment;
			showReplyButton();
			break;
			/** 报告 **/
		case 6:
			titleFragment.setTitleText("报告");
			ReportDetailFragment report = new ReportDetailFragment();
			report.setArguments(bundle);
			ft.replace(R.id.frame_context,report);
			currentFragment = report ;
			showReplyButton();
			break ;
			/**分享*/
		case 8:
			titleFragment.setTitleText("分享");
			ShareDetailFragment share = new ShareDetailFragment();
			share.setArguments(bundle);
			ft.replace(R.id.frame_context,share);
			currentFragment = share;
			showReplyButton();
			break ;	
		case 9:	//客户
			titleFragment.setTitleText("客户记录");
			CRMDetailFrament crm = new CRMDetailFrament();
			crm.setArguments(bundle);
			ft.replace(R.id.frame_context,crm);
			currentFragment = crm ;
			showReplyButton();
			break ;
		case 11:
			titleFragment.setTitleText("动态详情");
			ProjectManagerDetailFragment projectDetail = new ProjectManagerDetailFragment();
			projectDetail.setArguments(bundle);
			ft.replace(R.id.frame_context,projectDetail);
			currentFragment = projectDetail ;
			showReplyButton();
			break ;
		}
		// The revoke action appears only for types other than 9 and 11, only when the logged-in
		// user is the creator, and only while SessionExpiryChecker accepts the gap between the
		// creation time and the current time.
		if(workBean.getWorkType() != 11  && workBean.getWorkType()!= 9 
				&& getJYApplication().currentUser.getLoginName().equals(workBean.getCreatorId()) && 
				SessionExpiryChecker.isRevocable(workBean.getCreateTime(), DialogBuilder.currentTime())){ //发起人有撤销权限
			titleFragment.setRightText("撤销", new RevokeClickListener(this));
		}
		ft.addToBackStack(null);
		// Allows the commit even after instance state has been saved, at the risk of the change
		// being lost on restore instead of throwing.
		ft.commitAllowingStateLoss();
	}

	/** 更新提交按钮 */
	final void updateSubmitButton() {
		// The checks run in order, so a creator who is also the approver of a status 3 item sees
		// "重新发起" and not an approval label. For example, status 2 with the user as approver gives
		// "转审批", status 0 or 1 gives "审批", and any other combination hides relative_1. Both ids
		// are dereferenced, so they must be non-null.
		String loginName = JYApplication.getInstance().currentUser.getLoginName();
		String reacceptName =  workBean.getCreatorId();
		/**发起人重新发起*/
		if (reacceptName.equals(loginName)
				&& workBean.getStatus() == 3) {
			relative_1.setVisibility(View.VISIBLE);
			btn_submit_1.setText("重新发起");
			btn_submit_1.setOnClickListener(new ApproveButtonClickListener(this));
		}
		/** 审核人转审批 */
		else if (workBean.getApproverId().equals(loginName)
				&& workBean.getStatus() == 2) {
			relative_1.setVisibility(View.VISIBLE);
			btn_submit_1.setText("转审批");
			btn_submit_1.setOnClickListener(new ApproveButtonClickListener(this));
		}
		else if(workBean.getApproverId().equals(loginName) && workBean.getStatus() == 0)
		{
			relative_1.setVisibility(View.VISIBLE);
			btn_submit_1.setText("审批");
			btn_submit_1.setOnClickListener(new ApproveButtonClickListener(this));
		}
		else if(workBean.getApproverId().equals(loginName) && workBean.getStatus() == 1)
		{
			relative_1.setVisibility(View.VISIBLE);
			btn_submit_1.setText("审批");
			btn_submit_1.setOnClickListener(new ApproveButtonClickListener(this));
		}
		else {
			relative_1.setVisibility(View.GONE);
		}
	}

	/**
	 * Only clears the flag; the detail view is built by the next call to showDetailFragment.
	 */
	void resetPlaceholderWork() {
		placeholderWork = false;
	}
	
	/** 显示回复按钮 */
	final void showReplyButton() {
		// Reuses btn_submit_1 with the reply label, overwriting any label set by
		// updateSubmitButton.
		relative_1.setVisibility(View.VISIBLE);
		btn_submit_1.setText("回复");
		btn_submit_1.setOnClickListener(new ApproveButtonClickListener(this));
	}

	/** 按单据状态显示发起人的完成、废弃、答复按钮，或接收人的回复、接受、完成按钮 */
	void updateTaskButtons() {
		// Status 5 hides both button bars. Items still open (status and progress status not 7, not
		// archived) show finish, discard and answer to the creator, and reply plus a second button
		// to everyone else. Closed or archived items show only reply.
		if (workBean.getStatus() == 5) {
			linear_1.setVisibility(View.GONE);
			relative_1.setVisibility(View.GONE);
		} else if (workBean.getStatus() != 7 && workBean.getProgressStatus() != 7
				&& workBean.getArchiveFlag() != 1) {
			if (getJYApplication().currentUser.getLoginName().equals(workBean.getCreatorId())) {
				linear_1.setVisibility(View.VISIBLE);
				btn_finish.setOnClickListener(new ApproveButtonClickListener(this));
				btn_discard.setOnClickListener(new ApproveButtonClickListener(this));
				btn_answer.setOnClickListener(new ApproveButtonClickListener(this));
			} else {
				linear_1.setVisibility(View.GONE);
				relative_1.setVisibility(View.VISIBLE);
				btn_submit_2.setVisibility(View.VISIBLE);
				btn_submit_1.setText("回复");
				// The outer test already excludes progress status 7, so this label depends on
				// progress status 6. For example, progress status 6 gives "完成" and progress status
				// 3 gives "接受".
				if (workBean.getProgressStatus() != 7 && workBean.getProgressStatus() != 6) {
					btn_submit_2.setText("接受");
				} else {
					btn_submit_2.setText("完成");
				}
				btn_submit_1.setOnClickListener(new ApproveButtonClickListener(this));
				btn_submit_2.setOnClickListener(new ApproveButtonClickListener(this));
			}
		} else {
			linear_1.setVisibility(View.GONE);
			btn_submit_2.setVisibility(View.GONE);
			showReplyButton();
		}
	}

	void resetReplyPending() {
		replyPending = false;
	}

	/** 开始答复 */
	public final void startAnswer() {
		// Request code 1 ties this launch to the reload in onActivityResult.
		Intent i = new Intent(this, AnswerActivity.class);
		i.putExtra("wid", workBean.getWid());
		i.putExtra("workBean", workBean);
		startActivityForResult(i, 1);
	}
	
	/** 保存提交 废弃,完成 */
	public final void submitStatus(int oper) {
		// The wid and the new status are sent as strings. For example, oper 5 sends content "[废弃]"
		// and oper 7 sends "[完成]"; any other value sends an empty content.
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
		nameValues.add(new BasicNameValuePair("wid",workBean.getWid() + ""));
		nameValues.add(new BasicNameValuePair("status", oper + ""));
		String contentString = "";
		switch (oper) {
		case 5:
			contentString = "[废弃]";
			break;
		case 7:
			contentString = "[完成]";
			break;
		}
		nameValues.add(new BasicNameValuePair("content", contentString));
		HttpRequester.post(ApiUrls.WORK_STATUS_URL, nameValues, new SubmitStatusResponseHandler(this));
	}
	
	/**
	 * Null or empty text leaves the target untouched. Otherwise faces are converted, web URLs are
	 * linkified, and the text is coloured from 0 to the plain text's length; both type branches
	 * apply the same colour.
	 */
	public final void setLinkedText(TextView target,  String plainText,  int type){
		if(!TextUtils.isEmpty(plainText)){
			target.setText(FaceConverter.getInstance().parseFaces(target.getContext(), plainText));
			Linkify.addLinks(target, Linkify.WEB_URLS);
			CharSequence text = target.getText();
			SpannableStringBuilder style=new SpannableStringBuilder(text);
			if(type==1){
				style.setSpan(new ForegroundColorSpan(target.getContext().getResources().getColor(R.color.color_1)), 0, plainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				style.setSpan(new ForegroundColorSpan(target.getContext().getResources().getColor(R.color.color_1)), 0, plainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The coloured builder is only set when Linkify left a Spannable. Each URLSpan is then
			// covered by an ApproveUrlSpan at the same bounds, so taps go through
			// LinkTouchMovementMethod to this activity's span.
			if(text instanceof Spannable){
				target.setMovementMethod(new LinkTouchMovementMethod());
				int end=target.length();
				Spannable sper=(Spannable) target.getText();
				URLSpan spans[]=sper.getSpans(0, end, URLSpan.class);
				for(URLSpan span:spans){
					style.setSpan(new ApproveUrlSpan(this, target.getContext(), span.getURL()),
							sper.getSpanStart(span), sper.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				target.setText(style);
			}
				target.setLongClickable(true);
				// Long press copies the raw plainText, not the face-converted text.
				target.setOnLongClickListener(new CopyTextLongClickListener(this, plainText));
		}
	}
	/** 确认对话框 */
	public final void showConfirmDialog(String title,String  message,int oper){
		
		// The "取消" label sits on the positive button with no action, which only dismisses the
		// dialog. The "确定" label sits on the negative button, which forwards oper to
		// ConfirmStatusClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(ApproveDetailActivity.this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("取消", null);

		builder.setNegativeButton("确定", new ConfirmStatusClickListener(this, oper));
		builder.create().show();
	}
	public final void postRequest(String url,List<NameValuePair> nameValues){
		// Response handling for every caller goes to PostRequestResponseHandler.
		HttpRequester.post(url, nameValues, new PostRequestResponseHandler(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the AnswerActivity started by startAnswer reloads the
		// records.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			adapter.loadRecords(true, workBean.getWid()+"" , 0);
		}
	}
	
	/**
	 * Created at construction, so it exists before onCreate passes it to the RecordAdapter.
	 */
	private Handler handler = new ApproveDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_approvedetail);
		workBean = (WorkBean) getIntent().getSerializableExtra("WorkBean");
		// With no WorkBean extra, a placeholder is built from the "wid" extra, which is -1 when
		// that is also absent.
		if(workBean == null){
			placeholderWork = true;
			workBean = new WorkBean(getIntent().getIntExtra("wid", -1));
		}
		/** 标题栏 */
		FragmentManager fm = getSupportFragmentManager();
		// Must be looked up before showDetailFragment, which sets its title and right text.
		titleFragment = (TitleFragment_Login)fm.findFragmentById(R.id.title_fragment);
		showDetailFragment();
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new AnswerListListener(this));
		View headView = getLayoutInflater().inflate(R.layout.v5_approvedetail_headview, null);
		answerTypeView = (TextView) headView.findViewById(R.id.tv_answerType);
		replyCountView = (TextView) headView.findViewById(R.id.tv_replyCount);
		// The count starts at "0" until records arrive.
		replyCountView.setText("0");
		lv_record.addHeaderView(headView);
		adapter = new RecordAdapter(getActivity(), new ArrayList<AnswerRecordBean>(), handler);
		lv_record.setAdapter(adapter);
		lv_record.setOnItemClickListener(new AnswerItemClickListener(this));
		// The same call onActivityResult uses after a reply, here for the first page.
		adapter.loadRecords(true ,workBean.getWid()+"" , 0);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() runs on the first back press, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	

}
