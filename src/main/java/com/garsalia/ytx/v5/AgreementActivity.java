/*
 * Shows an existing agreement, edits one, or creates one for an opportunity, depending on the
 * integer "type" extra. The detail fragment does the displaying and editing. onCreate sets up the
 * title bar and the delete button for the chosen mode, and any unknown mode closes the screen at
 * once. Title-bar and delete clicks go to AgreementListener. Results for request code 2 come back
 * through onActivityResult.
 */
package com.garsalia.ytx.v5;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.AgreementBean;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v5.fragment.AgreementDetailFragment;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;

public class AgreementActivity extends JYActivity {
	/**
	 * Only read in mode 3, where a missing extra gives -1; the other modes leave it at 0.
	 */
	int opportunityId;
	AgreementBean agreementBean;
	int type = 0;

	@InjectView(id = R.id.btn_delagreement)
	private Button btn_delagreement;
	AgreementDetailFragment detailFragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		// With RESULT_OK and data, the returned agreement replaces the current one and is redrawn
		// in place. With RESULT_OK but no data, two local broadcasts ask other screens to refresh,
		// and this screen closes.
		if (requestCode == 2 && resultCode == RESULT_OK && result != null) {
			agreementBean = (AgreementBean) result.getSerializableExtra("agreementBean");
			detailFragment.showAgreement(agreementBean);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			this.sendLocalBroadcast(new Intent("OpportunityInfoActivity"));
			this.sendLocalBroadcast(new Intent("ACTION_UPDATE_RECORD_LIST"));
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_agreementdetail);
		// Only on a fresh start, so an activity rebuilt from saved state keeps the shared list's
		// earlier contents.
		if (savedInstanceState == null) {
			if (JYApplication.sharedList != null) {
				JYApplication.sharedList.clear();
			} else {
				JYApplication.sharedList = new ArrayList<>();
			}
		}
		TitleFragment_Login title = ((TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment));
		detailFragment = ((AgreementDetailFragment) getSupportFragmentManager().findFragmentById(
				R.id.agreementDetailFragment));
		// Modes: 1 views an agreement, 2 edits one passed in, and 3 creates a new one for an
		// opportunity.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 3:// 商机新增合同
			title.setTitle("");
			detailFragment.setEditMode();
			detailFragment.initNewAgreement();
			this.opportunityId = getIntent().getIntExtra("opportunityId", -1);
			title.setRightText("");
			title.setRightClickListener(new AgreementListener(this));
			break;
		case 1:// 合同详情
			agreementBean = (AgreementBean) getIntent().getSerializableExtra("agreementBean");
			title.setTitle("");
			detailFragment.showAgreement(agreementBean);
			// The edit action is offered only to users who have neither the sub-customer limit nor
			// the restricted flag; everyone else can only view.
			if (!UserSession.hasLimit("LIMIT_TO_SUBCUSTOM") && !UserSession.isRestricted()) {
				title.setRightText("");
				title.setRightClickListener(new AgreementListener(this));
			}
			// 8 is View.GONE, so the view mode never offers delete.
			btn_delagreement.setVisibility(8);
			break;
		case 2:// 修改合同
			title.setTitle("");
			agreementBean = (AgreementBean) getIntent().getSerializableExtra("agreementBean");
			detailFragment.setEditMode();
			detailFragment.fillAgreement(agreementBean);
			title.setRightText("");
			title.setRightClickListener(new AgreementListener(this));
			// 0 is View.VISIBLE; delete uses a new AgreementListener, just like the title action.
			btn_delagreement.setVisibility(0);
			btn_delagreement.setOnClickListener(new AgreementListener(this));
			break;
		default:
			finish();
			break;
		}
	}

}
