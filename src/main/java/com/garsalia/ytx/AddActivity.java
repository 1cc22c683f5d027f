/*
 * Builds a form screen from a FormBuilder passed in the launching intent. It is used both to add a
 * record (mode 0) and to show one in detail (mode 1), and it can later submit the form as a
 * multipart POST. onCreate reads the builder. For local forms, layoutItems decides which FormItems
 * are drawn into ll_container and which go into moreItems, so the user can pick them later through
 * ListMoreActivity. submit is static and is called from listener classes. It runs fillParams,
 * collects picture, attachment and upload files, and sends everything to the builder's submit URL.
 * In detail mode, startEdit and backClick switch editMode on and off; the back key only finishes
 * the screen once editMode is off.
 */
package com.garsalia.ytx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.CryptoUtils;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.form.AttachmentField;
import com.garsalia.frame.form.FormBuilder;
import com.garsalia.frame.form.FormItem;
import com.garsalia.frame.form.PictureField;
import com.garsalia.frame.form.SelectField;
import com.garsalia.frame.form.UploadField;
import com.garsalia.frame.log.Logger;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.utils.FileUtils;
import com.garsalia.ytx.utils.UserSession;
import com.garsalia.ytx.v3.model.FileItem;
import com.garsalia.ytx.view.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnefen.zhcrm.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 基于表单创建的添加页面
 * 
 */
public class AddActivity extends JYActivity {

	TitleFragment_Login titleFragment;
	// 表单自定义布局
	@InjectView(id = R.id.ll_container)
	private LinearLayout ll_container;

	// 布局参数
	FormBuilder layoutBuilder;

	// 更多视图
	@InjectView(click = "addMore", id = R.id.tv_more)
	TextView tv_more;

	@InjectView(click = "delete", id = R.id.btn_delete)
	Button btn_delete;
	
	// 更多列表项
	ArrayList<MoreItem> moreItems;

	// 全部元素列表
	ArrayList<FormItem> items;
	
	// 照片数据
	ArrayList<FileItem> pictures;
	// 附件数据
	ArrayList<AttachmentBean> attachments;
	
	// 最多显示视图数
	private int maxVisible = 8;

	// 提交页面类型
	String type = null;
	String subType = null;
	
	/**
	 * Set to true only by startEdit. backClick clears it, and while it is true in detail mode the
	 * back key leaves edit state instead of closing the screen.
	 */
	boolean editMode = false;
	
	/**
	 * Created in submit and dismissed in onDestroy if it is still showing.
	 */
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		FragmentManager fm = getSupportFragmentManager();
		titleFragment = (TitleFragment_Login)fm.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("添加");

		// 从上级页面获取数据
		layoutBuilder = (FormBuilder)getIntent().getSerializableExtra("AddLayoutBuilder");
		// A missing builder ends the screen at once, and the return keeps every later step from
		// touching a null builder.
		if (layoutBuilder == null) {
			DialogBuilder.showMessage(getActivity(), "数据错误！");
			finish();
			return;
		}
		
		int mode = layoutBuilder.getMode();
		type = layoutBuilder.getType();
		subType = layoutBuilder.getSubType();
		
		// Only a positive value replaces the default of 8, so zero or a negative value keeps 8.
		if(layoutBuilder.getMaxVisible() > 0) {
			maxVisible = layoutBuilder.getMaxVisible();
		}

		String title = layoutBuilder.getTitle();
		titleFragment.setTitle(title);
		titleFragment.setBackListener(new TitleBackListener(this));

		String buttonTitle = getString(R.string.btn_positive);
		// 模式 1 为详情，0 为添加
		if(mode == 1) {
			if(!TextUtils.isEmpty(title)) {
				titleFragment.setTitle(title);
			} else {
				titleFragment.setTitle("详细信息");
			}
			
			buttonTitle = "编辑";
			tv_more.setVisibility(View.GONE);
			btn_delete.setVisibility(View.VISIBLE);
		}
		
		// In detail mode the right-hand button labelled 编辑 is set only when the builder is in
		// fixed mode. Otherwise detail mode shows the delete button and no right-hand button here.
		if(mode == 0 || layoutBuilder.isFixedMode()) {
			btn_delete.setVisibility(View.GONE);
			titleFragment.setRightButton(buttonTitle, new SaveListener(this));
		}

		// A local form is laid out at once. A remote form posts the builder's params with device=1
		// added, and layout is left to LoadCallback.
		if (!layoutBuilder.isRemote()) {
			items = layoutBuilder.getItems();
			if (items != null && !items.isEmpty()) {
				layoutItems();
			} else {
				DialogBuilder.showMessage(getActivity(), "数据错误！");
				finish();
			}
		} else {
			List<NameValuePair> params = layoutBuilder.getParams();
			String url = layoutBuilder.getPostUrl();
			params.add(new BasicNameValuePair("device", "1"));
			HttpRequester.post(url, params, new LoadCallback(this));
		}
	}
	
	/**
	 * Walks items once and splits them into groups that end at each type-11 title or at the last
	 * item. Required items are counted, while optional and plain items are queued in moreItems. At
	 * each group end the group is flushed: chosen items are rendered in list order and removed
	 * from moreItems. Example in mode 0 with maxVisible 8, where a group has 2 required and 10
	 * plain items: validItemCount is already 2, so 6 plain items are rendered to reach 8, and 4
	 * stay in moreItems.
	 */
	final void layoutItems() {
		if (items == null || items.isEmpty()) {
			return;
		}
		
		moreItems = new ArrayList<MoreItem>();
		// 组内有效元素计数
		int validItemCount = 0;
		// groupItemCount counts required items and optionalCount counts optional ones in the
		// current group. Their sum limits how many plain items the flush will draw.
		int groupItemCount = 0;
		int optionalCount = 0;
		int groupStartIndex = -1;
		for (int i = 0; i < items.size(); i++) {
			FormItem formItem = items.get(i);

			if (formItem.isRequired) {
				validItemCount++;
				groupItemCount++;
			} else {
				if (formItem.isOptional) {
					optionalCount++;
					moreItems.add(new MoreItem(i, formItem.label));
				} else if (formItem.viewType != 11) {
					moreItems.add(new MoreItem(i, formItem.label));
				} else {
					// 第一个元素就是标题
					if (validItemCount == 0 && i == 0) {
						formItem.render(ll_container, getActivity());
						groupStartIndex = i;
						continue;
					} else if (validItemCount == 0 && i == groupStartIndex + 1) {
						// 紧接在前一标题后的标题
						groupStartIndex = i;
						continue;
					}
				}
			}

			// 类型 11 为分组标题
			if (formItem.viewType == 11
					|| i == items.size() - 1) {
				for (int j = groupStartIndex + 1; j <= i; j++) {
					FormItem groupItem = items.get(j);

					// 不可删除、且在详情模式下不可编辑的元素不显示
					if (!groupItem.isDeletable
							&& !(layoutBuilder.getMode() == 1 && groupItem
									.canEdit())) {
						if (groupItem.isOptional) {
							optionalCount--;
						}
						removeMoreItem(j);
						continue;
					} else if(layoutBuilder.getMode() == 1 && groupItem.canEdit()) {
						// 都显示
						groupItem.render(ll_container, getActivity());
						groupItem.resetState();
						removeMoreItem(j);
						validItemCount++;
					} else if(layoutBuilder.getMode() == 0) {
						// 显示必填项
						if(groupItem.isRequired) {
							groupItem.render(ll_container, getActivity());
							continue;
						}
						
						// 可选项优先显示
						if (validItemCount < maxVisible && groupItem.isOptional) {
							groupItem.render(ll_container, getActivity());
							removeMoreItem(j);
							validItemCount++;
						} else if (validItemCount < maxVisible
								&& (groupItemCount + optionalCount) < maxVisible
								&& groupItem.viewType != 11) {
							groupItem.render(ll_container, getActivity());
							removeMoreItem(j);
							validItemCount++;
						}
					}
				}

				// 重置数
				validItemCount = 0;
				groupItemCount = 0;
				optionalCount = 0;
				if (i != items.size() - 1) {
					FormItem fi = items.get(i);
					if (fi.viewType == 11) {
						groupStartIndex = i;
						fi.render(ll_container, getActivity());
					}
				}
			}
		}

		
		// Runs after all rendering, because it reads each item's viewIndex to find its row.
		refreshPaddingViews();
	}
	
	/**
	 * Removes only the first queued entry whose form index matches. An unknown index leaves the
	 * list unchanged.
	 */
	private void removeMoreItem(int index) {
		if(moreItems == null || moreItems.isEmpty()) {
			return;
		}
		
		for(int i = 0; i < moreItems.size(); i++) {
			if(moreItems.get(i).index == index) {
				moreItems.remove(i);
				break;
			}
		}
	}

	/**
	 * 添加照片和附件参数
	 * 
	 * @param params
	 *            请求参数
	 * @return 上传附件的总大小
	 */
	private int addFileParams(RequestParams params) {
		// Type "1" skips every file part and the existsFile flag, and returns 0.
		int totalSize = 0;
		if (!"1".equals(type)) {
			boolean hasFile = false;
			if (pictures != null && !pictures.isEmpty()) {
				for (int i = 0; i < pictures.size(); i++) {
					FileItem picture = pictures.get(i);
					// Parts are named by list position, such as Picture_0 and Picture_1.
					params.addBodyParameter("Picture_" + i, new File(picture.getPath()));
					hasFile = true;
				}
			}

			if (attachments != null && !attachments.isEmpty()) {
				// 已上传附件的id
				String attachIds = null;
				for (int i = 0; i < attachments.size(); i++) {
					AttachmentBean attachment = attachments.get(i);
					// An attachment with no local path and a nonzero state is sent only by id. For
					// example, ids a and b become attachIds "a,b". Every other attachment is sent
					// as a file and adds its size to the total that sets the upload timeout.
					if (attachment.getPath() == null && attachment.getState() != 0) {
						if (attachIds == null) {
							attachIds = attachment.getId();
						} else {
							attachIds = attachIds + "," + attachment.getId();
						}
					} else {
						// The part number is the attachment's list position, so the numbers can
						// have gaps. For example, Attachment_0 and Attachment_2 are sent when
						// entry 1 is sent only by id.
						params.addBodyParameter("Attachment_" + i, new File(attachment.getPath()));
						totalSize += attachment.getSize();
						hasFile = true;
					}
				}

				if (attachIds != null) {
					params.addBodyParameter("attachIds", attachIds);
				}
			}

			// The flag is "1" when at least one picture or attachment file part was added in this
			// call.
			params.addBodyParameter("existsFile", hasFile ? "1" : "0");
		}

		return totalSize;
	}
	
	/**
	 * 提交参数
	 * 
	 * @param paramsObject
	 *            参数列表
	 * @return true或false (表示是否填写正确)
	 */
	private boolean fillParams(JSONObject paramsObject) {
		// Fills a "params" JSON array from every rendered item. The first item whose addParams
		// returns false, or any exception, makes the method return false and submit stop before
		// any request.
		try {
			JSONArray params = new JSONArray();
			boolean formNotempty = true;

			for (FormItem item : items) {
				if (item instanceof UploadField) {
					// Upload fields add their params here only when the builder is editable. When
					// it is not, submit adds their files instead.
					if(layoutBuilder.isEditable()) {
						UploadField uf = (UploadField) item;
						formNotempty = uf.addUploadParams(params);
					}

					if (!formNotempty) {
						return false;
					}
					
					continue;
				}
				
				// Items that were never rendered have a negative viewIndex and contribute nothing.
				if(item.viewIndex < 0) {
					continue;
				}
				
				formNotempty = item.addParams(params);
				if (!formNotempty) {
					return false;
				}
			}
			
			// 类型为 -3 时附加位置和设备信息
			if ("-3".equals(type)) {
				double curx = layoutBuilder.getLongitude();
				double cury = layoutBuilder.getLatitude();
				// The six extra entries are added only when neither coordinate is -1.
				if(cury != -1 && curx != -1) {
					// 设备序列号
					String deviceId = UserSession.getDeviceId(getActivity());
					// 设备型号
					String deviceName = Build.MODEL;
					// 当前时间戳
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss"); 
		            Date curDate = new Date(System.currentTimeMillis());
		            String timestamp = formatter.format(curDate);
		            // x坐标
		            String sx = curx + "";
		            
		            JSONObject param1 = new JSONObject();
		            param1.put("paramName", "index_x");
		            param1.put("paramValue", curx);
		            params.put(param1);
		            
		            JSONObject param2 = new JSONObject();
		            param2.put("paramName", "index_y");
		            param2.put("paramValue", cury);
		            params.put(param2);
		            
					JSONObject param3 = new JSONObject();
					param3.put("paramName", "deviceId");
					param3.put("paramValue", deviceId);
					params.put(param3);
					
					JSONObject param4 = new JSONObject();
					param4.put("paramName", "deviceName");
					param4.put("paramValue", deviceName);
					params.put(param4);
					
					JSONObject param5 = new JSONObject();
					param5.put("paramName", "timestamp");
					param5.put("paramValue", timestamp);
					params.put(param5);
					
					JSONObject param6 = new JSONObject();
					param6.put("paramName", "encodeData");
					// The encoded string joins the longitude text, device id, model and timestamp;
					// latitude is not part of it.
					param6.put("paramValue", CryptoUtils.encode(sx + deviceId
							+ deviceName + timestamp));
					params.put(param6);
				}
			}

			paramsObject.put("params", params);
			

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 刷新位于底部的空白元素（某些元素紧挨着需要去除间隔）
	 */
	private void refreshPaddingViews() {
		// The "more" link is hidden only when moreItems exists and is empty.
		if (moreItems != null && moreItems.isEmpty()) {
			hideView(tv_more);
		}
		
		ArrayList<FormItem> visItems = new ArrayList<FormItem>();
		// visItems keeps the rendered items in form order, so each item's neighbour here is the
		// next row actually shown.
		for(int i = 0; i < items.size(); i++) {
			FormItem item = items.get(i);
			if(item.viewIndex == -1) {
				continue;
			}
			
			visItems.add(item);
		}
		
		// A type-2 row loses its bottom padding when the next shown row is of type 2, 9 or 11.
		// Example: for shown types 2, 2, 5, only the first row's padding is hidden.
		for (int i = 0; i < visItems.size(); i++) {
			FormItem item = (FormItem) visItems.get(i);
			if(item.viewType != 2) {
				continue;
			}
			
			if(i + 1 >= visItems.size()) {
				continue;
			}
			
			FormItem nextItem = visItems.get(i + 1);
			if (nextItem.viewType == 2 || nextItem.viewType == 9 || nextItem.viewType == 11) {
				// This relies on viewIndex being the row's child position in ll_container.
				View itemView = ll_container.getChildAt(item.viewIndex);
				if(itemView != null) {
					View paddingBottonView = itemView.findViewById(R.id.paddingBottomView);
					hideView(paddingBottonView);
				}
			}
		}
	
	}

	// 提交表单
	static void submit(AddActivity activity) {
		// The order matters. Fields are validated first, then file sources are gathered, the
		// loading dialog is shown, customer params may replace the generic ones, and the body is
		// built. A failure in fillParams or in any upload field returns before the dialog appears.
		JSONObject paramsObject = new JSONObject();
		boolean result = activity.fillParams(paramsObject);
		Logger.log(" ------paramJson data = " + paramsObject.toString());
		if (!result) {
			return;
		}

		RequestParams params = new RequestParams();
		for (FormItem item : activity.items) {
			if (item.viewIndex == -1) {
				continue;
			}

			// If the form has more than one attachment or picture field, the last rendered one
			// supplies the list.
			if (item instanceof AttachmentField) {
				activity.attachments = ((AttachmentField) item).getAttachments();
				continue;
			}

			if (item instanceof PictureField) {
				activity.pictures = ((PictureField) item).getPictures();
				continue;
			}

			if (item instanceof UploadField && !activity.layoutBuilder.isEditable()) {
				result &= ((UploadField) item).addUploadFiles(params);
			}
		}

		if (!result) {
			return;
		}

		// LoadingDialog.showDialog takes no context, so the application's current activity and
		// context are set just before it.
		activity.getJYApplication().currentActivity = (JYActivity) activity.getActivity();
		activity.getJYApplication().currentContext = activity.getActivity();
		activity.loadingDialog = LoadingDialog.showDialog("", activity.getString(R.string.String_work_loading_tip));

		String url = activity.layoutBuilder.getSubmitUrl();
		// Customer submissions drop the generic "params" array and send customerParams and
		// contactsParams instead.
		if (url.startsWith(ApiUrls.CUSTOMER_ADD_URL)) {
			paramsObject.remove("params");
			activity.fillCustomerParams(paramsObject);
			Logger.log(" ------paramJson data = " + paramsObject.toString());
		}

		activity.layoutBuilder.addRequestParams(params);
		int totalSize = activity.addFileParams(params);
		// Params mode 2 sends each paramName/paramValue pair as its own body field. Any other mode
		// sends the whole object as one paramsJson field.
		if (activity.layoutBuilder.getParamsMode() == 2) {
			// 逐项作为请求参数提交
			JSONArray paramArray = paramsObject.optJSONArray("params");
			for (int i = 0; i < paramArray.length(); i++) {
				JSONObject param = paramArray.optJSONObject(i);
				params.addBodyParameter(param.optString("paramName"), param.optString("paramValue"));
			}
		} else {
			params.addBodyParameter("paramsJson", paramsObject.toString());
		}

		// The timeout is derived from the total attachment size returned by addFileParams.
		HttpUtils http = new HttpUtils(FileUtils.getUploadTimeout(totalSize));
		// The cache expiry is 1048576 ms.
		http.configCurrentHttpCacheExpiry(1048576L);
		Logger.log("-------- url： " + url);
		http.send(HttpRequest.HttpMethod.POST, url, params, new AddResCallback(activity, paramsObject));
	}

	/**
	 * 提交客户信息
	 * 
	 * @param params
	 *            参数列表
	 */
	final void fillCustomerParams(JSONObject params) {
		// Every item, rendered or not, adds its params to a running array, and addParams results
		// are ignored. Each title after index 0 stores the array so far, including that title, as
		// customerParams and starts a new one. The last item stores what remains as
		// contactsParams. Example: for title, a, b, title2, c, customerParams covers the first
		// four items and contactsParams covers c.
		try {
			JSONArray valueArray = new JSONArray();
			for (int i = 0; i < items.size(); i++) {
				FormItem fItem = items.get(i);
				fItem.addParams(valueArray);

				if (fItem.viewType == 11 && i != 0) {
					params.put("customerParams", valueArray);
					valueArray = new JSONArray();
				}
				
				if(i == items.size() - 1) {
					params.put("contactsParams", valueArray);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final boolean backClick() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		if (inputMethodManager != null && getCurrentFocus()!= null && getCurrentFocus().getApplicationWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), 2);
		}
		
		// Back while editing in detail mode returns to view state and consumes the key. Rendered
		// items are shown again unless isHidden is set, and isHidden marks items added from
		// "more".
		if(layoutBuilder.getMode() == 1 && editMode){			
			 titleFragment.setRightText("编辑");
			 titleFragment.setTitle("详细信息");
			 
			 // 隐藏不可编辑
			 if(items != null){
				editMode = false;
				tv_more.setVisibility(View.GONE);
				
				for (FormItem item : items) {
					if(item.viewIndex != -1){
						 item.resetState();
						 item.setVisibility(item.isHidden ? View.GONE : View.VISIBLE);
					}
				}
				
				btn_delete.setVisibility(View.GONE);
			}
			
			return true;
		}else{
			// Returning false after finish leaves the key event unconsumed.
			finish();
			overridePendingTransition(R.anim.activity_in_animation,
					R.anim.activity_out_animation);
			
			return false;
		}			
	}

	// 进入编辑状态
	static void startEdit(AddActivity activity) {
		// Deletable items that were rendered become visible and editable. Every non-deletable item
		// is hidden while editing.
		if (activity.items == null) {
			return;
		}

		if (activity.moreItems != null && activity.moreItems.isEmpty()) {
			activity.hideView(activity.tv_more);
		} else {
			activity.showView(activity.tv_more);
		}

		activity.editMode = true;
		for (FormItem item : activity.items) {
			if (item.isDeletable) {
				if (item.viewIndex != -1) {
					item.setVisibility(View.VISIBLE);
					item.enterEditState();
				}
				continue;
			}

			item.setVisibility(View.GONE);
		}

		// The delete button follows the builder's canDelete, not the mode.
		if (activity.layoutBuilder.canDelete()) {
			activity.btn_delete.setVisibility(View.VISIBLE);
		} else {
			activity.btn_delete.setVisibility(View.GONE);
		}
	}

	// 点击更多内容
	public void addMore(View v) {
		// Request code 2 is matched in onActivityResult, which renders the picked items.
		if (moreItems == null || moreItems.isEmpty()) {
			DialogBuilder.showToast("没有更多条目！");
			return;
		}

		Intent intent = new Intent(getActivity(), ListMoreActivity.class);
		intent.putExtra("list", moreItems);
		startActivityForResult(intent, 2);
	}

	// 删除该条项目
	public void delete(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否删除这条记录？");
		builder.setTitle("提示");
		// The confirm label 确定 sits on the negative button and runs DeleteConfirmListener; the
		// positive button 取消 only closes the dialog.
		builder.setNegativeButton("确定", new DeleteConfirmListener(this));
		builder.setPositiveButton("取消", null);
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return backClick();
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	// 从其他页面返回的更新值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 10001 with OK is checked before the data null check, so it closes this screen
		// even without an intent and passes OK up to the caller.
		if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
			return;
		}

		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		switch (requestCode) {
		case 2: {
			ArrayList<MoreItem> indexs = (ArrayList<MoreItem>) data.getSerializableExtra("indexs");
			Logger.log("------- indexArray = " + indexs);
			if (indexs == null || indexs.size() <= 0) {
				return;
			}
			
			// For each picked entry, the insert position is the number of rendered items before
			// its form index. Example: if items 0, 1 and 3 are rendered, picking 4 inserts at
			// position 3.
			for (MoreItem mi : indexs) {
				int index = mi.index;

				// 实际添加的下标顺序
				int insertIndex = 0;
				for (int i = 0; i < index; i++) {
					FormItem fItem = items.get(i);
					if(fItem.viewIndex != -1){
						insertIndex++;
					}
				}

				FormItem fItem = items.get(index);
				// isHidden makes backClick hide this item again when detail edit mode ends.
				fItem.isHidden = true;
				fItem.renderAt(ll_container, getActivity(), insertIndex);
				removeMoreItem(index);
			}
			
			refreshPaddingViews();
			break;
		}
		case 1:
		case 104: {
			// Only a SelectField at a valid itemIndex is updated. Code 1 sets the selected list
			// from dataSet, and code 104 sets the text from name.
			int index = data.getIntExtra("itemIndex", -1);
			Logger.log("------- index = " + index);
			if (index < 0) {
				return;
			}

			FormItem fItem = items.get(index);
			if (!(fItem instanceof SelectField)) {
				return;
			}

			if (requestCode == 1) {
				ArrayList names = (ArrayList) data.getSerializableExtra("dataSet");
				((SelectField)fItem).setSelectedItems(names);
			} else if (requestCode == 104) {
				String content = data.getStringExtra("name");
				((SelectField)fItem).setContent(content);
			}

			break;
		}

		}
	}
	
@Override
protected void onDestroy() {
	super.onDestroy();
	
	// Each item is released before the list is cleared, and a still-open loading dialog is
	// dismissed.
	if(items != null && !items.isEmpty()) {
		for (FormItem item : items) {
			item.release();
		}
		
		items.clear();
	}
	
	if(loadingDialog != null) {
		loadingDialog.dismiss();
		loadingDialog = null;
	}
}
}
