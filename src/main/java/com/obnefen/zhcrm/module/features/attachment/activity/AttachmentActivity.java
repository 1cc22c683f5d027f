/*
 * Opens and hosts the attachment list screen for a business object. The two static starters map
 * the object type to a "file_type" code, store the object id as "receiveDLBeans" and launch this
 * activity. On first creation, initTitleAndList reads the "type" extra to choose between the add
 * list (mode 0) and the receive list (mode 1). The receive list is then either filled from a ready
 * "downLoadArray" string or loaded over the network by id. In add mode, the title's add button
 * opens the file chooser, and the back key confirms the selection before leaving.
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.attachment.fragment.AddAttachmentListFragment;
import com.obnefen.zhcrm.module.features.attachment.fragment.ReceiveAttachmentListFragment;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;

public class AttachmentActivity extends JYActivity {

	private ReceiveAttachmentListFragment receiveFragment;
	AddAttachmentListFragment addFragment;
	int mode;
	private TitleFragment_Login titleFragment;

	/**
	 * 根据对象类型打开附件列表
	 *
	 * @param context
	 * @param objType
	 *            对象类型
	 * @param objInfo
	 *            附件所属对象的id
	 */
	public static void startAddAttachment(Context context, String objType,
			String objInfo) {
		// Both starters put "type" 1, so the receive list is opened; the object type only chooses
		// file_type: "-1" gives 1, "1" or "2" gives 3, "-2" gives 4, "-9" gives 5, and anything
		// else (including null, since the literal's equals is called) gives 2.
		Intent intent = new Intent(context, AttachmentActivity.class);
		intent.putExtra("type", 1);
		if ("1".equals(objType)) {
			intent.putExtra("file_type", 3);
		} else if ("-2".equals(objType)) {
			intent.putExtra("file_type", 4);
		} else if ("2".equals(objType)) {
			intent.putExtra("file_type", 3);
		} else if ("-1".equals(objType)) {
			intent.putExtra("file_type", 1);
		} else if ("-9".equals(objType)) {
			intent.putExtra("file_type", 5);
		} else {
			intent.putExtra("file_type", 2);
		}
		intent.putExtra("receiveDLBeans", objInfo);
		context.startActivity(intent);
	}

	/**
	 * 根据对象类型打开附件列表
	 *
	 * @param context
	 * @param objType
	 *            对象类型
	 * @param objInfo
	 *            附件所属对象的id
	 */
	public static void startReceiveAttachment(Context context, String objType,
			String objInfo) {
		final Intent intent = new Intent(context, AttachmentActivity.class);
		intent.putExtra("type", 1);
		// Same mapping as startAddAttachment, written with "1" and "2" merged into one branch.
		if ("-1".equals(objType)) {
			intent.putExtra("file_type", 1);
		} else if ("1".equals(objType) || "2".equals(objType)) {
			intent.putExtra("file_type", 3);
		} else if ("-2".equals(objType)) {
			intent.putExtra("file_type", 4);
		} else if ("-2".equals(objType)) {
			intent.putExtra("file_type", 4);
		} else if ("-9".equals(objType)) {
			intent.putExtra("file_type", 5);
		} else {
			intent.putExtra("file_type", 2);
		}
		intent.putExtra("receiveDLBeans", objInfo);
		context.startActivity(intent);
	}

	/**
	 * 初始化标题栏和附件列表Fragment
	 */
	private void initTitleAndList() {


		// A missing "type" extra defaults to 0, the add list.
		mode = getIntent().getIntExtra("type", 0);
		FragmentManager fm = getSupportFragmentManager();
		if (null == titleFragment) {
			// The title fragment comes from the layout, so this needs setContentView to have run
			// first.
			titleFragment = (TitleFragment_Login) fm.findFragmentById(R.id.title_fragment);
		}
		titleFragment.setBackClickListener(new FinishClickListener(this));

		final FragmentTransaction ft = fm.beginTransaction();
		switch (mode) {
			case 0:
				titleFragment.setHelpButton(R.drawable.btn_add_selector, new AddClickListener());
				if (null == addFragment) {
					addFragment = new AddAttachmentListFragment();
				}
				ft.replace(R.id.ll_view, addFragment);
				titleFragment.setTitle("附件列表");
				break;
			case 1:
				if (null == receiveFragment) {
					receiveFragment = new ReceiveAttachmentListFragment();
				}
				ft.replace(R.id.ll_view, receiveFragment);
				// The title count is taken from the fragment before any data arrives, and is shown
				// through the R.string.String_attachment_title format.
				setTitleCount(receiveFragment.getItemCount());
				String receiveDLBeans = getSelf().getIntent().getStringExtra("receiveDLBeans");
				String downLoadArray = getIntent().getStringExtra(
						"downLoadArray");
				// A ready list string wins; only without it is the object id required and a
				// network load started.
				if (!TextUtils.isEmpty(downLoadArray)) {
					receiveFragment.handleListResponse(downLoadArray);
				} else {
					if (TextUtils.isEmpty(receiveDLBeans)) {
						CommonUtils.showToast(getSelf(),
								"数据错误，请您重试！");
						// Finishing returns before commit, so no list fragment transaction is
						// applied on this path.
						finish();
						overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
						return;
					}
					if (NetworkChecker.isNetworkAvailable(getSelf())) {
						// receiveDLBeans must be a decimal integer id here; Integer.parseInt
						// throws NumberFormatException otherwise, e.g. "42" loads attachments of
						// object 42 with the stored file_type.
						int id = Integer.parseInt(receiveDLBeans);
						receiveFragment.loadAttachments(id, getIntent()
								.getIntExtra("file_type", 0));
					} else {
						// Without network the screen closes silently, again skipping the commit
						// below.
						finish();
						overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
						return;
					}
				}
				break;
		}
		// Any mode other than 0 or 1 commits an empty transaction, leaving ll_view as the layout
		// defines it.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 设置标题显示数量
	 *
	 * @param count
	 *            文件数量
	 */
	public void setTitleCount(int count) {
		// May be called before initTitleAndList has cached the title fragment, so it is looked up
		// here too.
		if (null == titleFragment) {
			titleFragment = (TitleFragment_Login) getSupportFragmentManager()
					.findFragmentById(R.id.title_fragment);
		}
		// The count is formatted into the string resource, so the resource must take one integer
		// argument.
		String title = getString(R.string.String_attachment_title, count);
		titleFragment.setTitle(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_attachment);
		/**
		 * 仅在首次创建时初始化
		 */
		if (savedInstanceState == null) {
			// On recreation the FragmentManager restores the fragments itself, so building them
			// again would stack duplicates.
			initTitleAndList();
		} else {
			// After recreation the restored add list is looked up again, so back still confirms
			// the selection.
			mode = getIntent().getIntExtra("type", 0);
			if (0 == mode) {
				addFragment = (AddAttachmentListFragment) getSupportFragmentManager().findFragmentById(R.id.ll_view);
			}
		}
	}

	class AddClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (null != addFragment)
				addFragment.openFileChooser();
		}
	}

	/**
	 * 拦截系统返回键操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only add mode with a live add fragment confirms; the event is then still passed to the
		// default handling, which performs the normal back action.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& 0 == mode
				&& null != addFragment) {
			addFragment.confirmSelection();
		}
		return super.onKeyDown(keyCode, event);
	}

}
