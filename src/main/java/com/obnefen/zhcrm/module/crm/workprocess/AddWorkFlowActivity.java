/*
 * Screen that builds a workflow-start form from server configuration and submits it. onCreate
 * reads the workflow and related-object ids from the intent, wires the title commit button, and
 * hands the form container to a DynamicFormController. It then requests the workflow
 * configuration, whose reply ConfigLoadCallback handles. On commit the first form item is read as
 * the process name, and the remaining visible items are serialised by collectParams and posted to
 * ADD_WORKFLOW. A second path, submitBusinessWorkflow, runs when the user-selection screen returns
 * under request code 111 and posts the values held in formData.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.field.ChoiceField;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.customobject.field.FormGroupView;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.UserSelectField;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWorkFlowActivity extends JYActivity{
	private String relationObjectTypeName;

	private String workflowId;

	private String relationDataId;

	@InjectView(id = R.id.ll_container)
	private LinearLayout ll_container;

	private LinearLayout moreAddLayout = null; // 更多信息按钮

	/**
	 * Form items in display order; index 0 is treated as the process-name input, and collectParams
	 * skips it.
	 */
	ArrayList<FormItem> fieldList;

	private int layoutIndex = 0;

	private boolean hasChanged = false;

	String processName;

	String relationObjectId;

	String processStatus = null;

	private TitleFragment_Login titleFragment;

	/**
	 * Values read by submitBusinessWorkflow; onActivityResult writes the chosen approver and
	 * carbon-copy user ids into it just before that call.
	 */
	JSONObject formData;

	String taskId;

	String taskIdStr;

	String triggerOperate;

	JSONArray paramsArray;

	DynamicFormController formHelper;

	/**
	 * Inflates a new more-info layout into the field, then starts the configuration request.
	 */
	private void initWorkFlowForm() {
		moreAddLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);
		loadWorkFlowInfo();
	}


	class SubmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing can be submitted until fieldList has been populated.
			if (fieldList == null) {
				return;
			}
			// The cast requires index 0 to be a CustomFieldInput and throws ClassCastException
			// otherwise.
			CustomFieldInput name = (CustomFieldInput) fieldList.get(0);
			processName = name.getInputValue();
			submitWorkFlow();
		}

	}

	/**
	 * Writes every visible item after index 0 into a "params" array on form. It returns false as
	 * soon as one item reports failure or an exception is thrown, and form is then left without
	 * "params". isSubmitData only changes how a FormGroupView whose formType is not 1 is written:
	 * collectData when true, fillJson when false. Example: fields [name, hidden text, choice] let
	 * only the choice item contribute, through ChoiceField.collectValue.
	 */
	private boolean collectParams(JSONObject form, boolean isSubmitData) {
		try {
			JSONArray params = new JSONArray();
			int i = 0;
			boolean lastSucceed = true;
			for (FormItem item : fieldList) {
				if (i == 0 ) {
					i++;
					continue;
				}				
				if (item.visible) {
					if (item instanceof UserSelectField && !lastSucceed) {
						return false;
					}
					// A group of type 1 contributes its linked ids rather than its field values.
					if (item instanceof FormGroupView && ((FormGroupView)item).formType ==  1) {
						lastSucceed = ((FormGroupView)item).collectLinkedId(params);
					} else if (item instanceof FormGroupView){
						if (isSubmitData) {
							lastSucceed = ((FormGroupView)item).collectData(params);
						} else {
							lastSucceed = item.fillJson(params);
						}					
					} else if (item instanceof ChoiceField) {
						lastSucceed = ((ChoiceField)item).collectValue(params);
					} else {
						lastSucceed = item.fillJson(params);
					}
					if (!lastSucceed) {
						return false;
					} 
				}		
				i++;
				
			}
			// Reached only when every visible item succeeded, so a partial array is never
			// attached.
			form.put("params", params);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void submitWorkFlow() {
		// This first pass only validates: the throwaway object is discarded, and nothing is posted
		// if any item fails.
		if (collectParams(new JSONObject(),true)) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("workflowId", workflowId));
			params.add(new BasicNameValuePair("taskId", taskId));
			params.add(new BasicNameValuePair("taskIdStr", taskIdStr));
			// A form holding only the name field sends an empty params list without walking the
			// items again.
			if (fieldList.size() == 1) {
				params.add(new BasicNameValuePair("paramsJson", "{\"params\":[]}"));
			} else {
				// The paramsJson and dataJson passes differ only for FormGroupView items whose
				// formType is not 1.
				JSONObject form = new JSONObject();
				collectParams(form,true);
				params.add(new BasicNameValuePair("paramsJson", form.toString()));
			}
			if (fieldList.size() == 1) {
				params.add(new BasicNameValuePair("dataJson", "{\"params\":[]}"));
			} else {
				JSONObject form = new JSONObject();
				collectParams(form,false);
				params.add(new BasicNameValuePair("dataJson", form.toString()));
			}
			params.add(new BasicNameValuePair("submitType", "1"));
			params.add(new BasicNameValuePair("processName", processName));//流程名称
			params.add(new BasicNameValuePair("triggerOperate", triggerOperate));

			NetUtils.postAsync(ApiConfig.ADD_WORKFLOW, params,
					new AddWorkFlowCallback(this));
		}
	}

	/**
	 * Builds the request from formData, where optString turns missing keys into empty strings; the
	 * result of collectParams is not used here.
	 */
	private void submitBusinessWorkflow() {
		collectParams(new JSONObject(),false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("businessObjectId", relationObjectId));
		params.add(new BasicNameValuePair("businessObjectTypeId", relationDataId));
		params.add(new BasicNameValuePair("businessObjectTypeName", relationObjectTypeName));
		params.add(new BasicNameValuePair("paramsJson", formData.optString("paramsJson")));
		params.add(new BasicNameValuePair("workflowId", workflowId));
		params.add(new BasicNameValuePair("taskId", taskId));
		params.add(new BasicNameValuePair("taskIdStr", taskIdStr));
		params.add(new BasicNameValuePair("dataJson", formData.optString("dataJson")));
		params.add(new BasicNameValuePair("processName", processName));//流程名称
		params.add(new BasicNameValuePair("processType", "1"));
		params.add(new BasicNameValuePair("submitType", "1"));
		params.add(new BasicNameValuePair("status", formData.optString("status")));
		params.add(new BasicNameValuePair("parentFlowId", "-1"));
		params.add(new BasicNameValuePair("nextTaskId", formData.optString("nextTaskId")));//下一个节点的id
		params.add(new BasicNameValuePair("nextTaskIdStr", formData.optString("nextTaskIdStr")));//下一节ID
		params.add(new BasicNameValuePair("carbonCopyUserId", formData.optString("carbonCopyUserId")));//抄送人
		params.add(new BasicNameValuePair("nextUserId", formData.optString("nextUserId")));//审批人
		params.add(new BasicNameValuePair("isUpdateTrigger", formData.optString("isUpdateTrigger")));//是否触发
		params.add(new BasicNameValuePair("triggerOperate", triggerOperate));

			NetUtils.postAsync(ApiConfig.SUBMIT_BUSINESS_WORKFLOW, params,
					new SubmitResultCallback(this));
	}

	/**
	 * Requests the configuration by the intent's workflowId with device fixed at 1;
	 * ConfigLoadCallback receives the reply asynchronously.
	 */
	private void loadWorkFlowInfo() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("workflowId", getIntent().getStringExtra("workflowId")));
		params.add(new BasicNameValuePair("device", "1"));

		NetUtils.postAsync(ApiConfig.WORKFLOW_INFO, params, new ConfigLoadCallback(
				this));
	}

	/**
	 * Hides the soft keyboard when a focused view has a window token, then finishes with the
	 * shared transition. The false result is what onKeyDown returns for the back key.
	 */
	private boolean exitActivity() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && getCurrentFocus() != null
				&& getCurrentFocus().getApplicationWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		finish();
		overridePendingTransition(R.anim.activity_in_animation,
				R.anim.activity_out_animation);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 carries the selected users: userids becomes nextUserId and cc_userids
		// becomes carbonCopyUserId, then the submission is posted. A null result submits nothing.
		if (requestCode == 111) {
			if (data != null) {
				String cc_userids = data.getStringExtra("cc_userids");
				String userids = data.getStringExtra("userids");
				try {
					formData.put("carbonCopyUserId", cc_userids);
					formData.put("nextUserId", userids);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				submitBusinessWorkflow();
			}
		} else {
			// Every other request code belongs to form fields and goes to the controller.
			formHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("添加工作流");
		titleFragment.setCommitClickListener(new SubmitClickListener());
		processName = getIntent().getStringExtra("processName");
		relationObjectId = getIntent().getStringExtra("relationObjectId");
		relationDataId = getIntent().getStringExtra("relationDataId");
		workflowId = getIntent().getStringExtra("workflowId");
		relationObjectTypeName =  getIntent().getStringExtra("relationObjectTypeName");
		moreAddLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);
		// fieldList, hasChanged and layoutIndex are passed as they stand now, so later
		// reassignment of these activity fields does not reach the controller.
		formHelper = new DynamicFormController(ll_container, getSelf(), fieldList,
				hasChanged, moreAddLayout, layoutIndex, relationObjectId);
		initWorkFlowForm();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each item gets its onShow call before the list is emptied on teardown.
		if (fieldList != null && !fieldList.isEmpty()) {
			for (FormItem item : fieldList) {
				item.onShow();
			}
			fieldList.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through exitActivity so the keyboard is hidden before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return exitActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
