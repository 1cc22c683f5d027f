/*
 * Screen with two user pickers, one for approvers and one for carbon-copy recipients, configured
 * from intent extras. The userids and cc_userids extras carry preset ids; AddWorkFlowActivity
 * reads the same keys back under request code 111. Three flags decide whether each picker is
 * hidden, fixed read-only, or open for choice. The confirm button is handled by
 * UserSelectConfirmListener.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.contact.fragment.ChooseUserFragment;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

public class ChooseWorkFlowUserActivity extends JYActivity {
    private TitleFragment_Login titleFragment;

    /**
     * In onCreate, empty or "-1" counts as no preset id.
     */
    private String userIds = "";

    private String ccUserIds = "";

    ChooseUserFragment approvalUserFragment;//审批人选择

    ChooseUserFragment ccUserFragment;//抄送人选择

    private boolean isNeedCarbonCopyTarget = false;

    boolean isNeedApproverTarget = false;

    /**
     * When true, the approver picker is not limited to one choice, and any preset list is shown
     * read-only.
     */
    private boolean isNeedVerify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_activity_choose_approval);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("选择审批人");
        titleFragment.setCommitButton("确定", new UserSelectConfirmListener(this));
        userIds = getIntent().getStringExtra("userids");
        ccUserIds = getIntent().getStringExtra("cc_userids");
        isNeedCarbonCopyTarget = getIntent().getBooleanExtra("isNeedCarbonCopyTarget", false);
        isNeedApproverTarget = getIntent().getBooleanExtra("isNeedApproverTarget", false);
        isNeedVerify = getIntent().getBooleanExtra("isNeedVerify", false);
        approvalUserFragment = (ChooseUserFragment) getSupportFragmentManager().findFragmentById(R.id.frag_chooseApproval);
        approvalUserFragment.setTitle("审批人");
        approvalUserFragment.setNeedChoiceSelf(true);
        // Without verification only one approver may be picked.
        if (!isNeedVerify) {
            approvalUserFragment.setMaxChoiceCount(1);
        }

        ccUserFragment = (ChooseUserFragment) getSupportFragmentManager().findFragmentById(R.id.frag_chooseCCUSer);
        ccUserFragment.setTitle("抄送人(可不选)");
        ccUserFragment.setNeedChoiceSelf(true);
        // The approver picker is configured case by case. No preset ids and no approver required
        // hides it. One preset id, or any presets with isNeedVerify, are shown fixed. Several
        // preset ids use mode 3, limited to those ids. Otherwise mode 1 applies. Example: userids
        // "7,9" with isNeedVerify false splits into 2 ids and reaches mode 3.
        if ((TextUtils.isEmpty(userIds) || "-1".equals(userIds)) && !isNeedApproverTarget) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(approvalUserFragment);
            // commitAllowingStateLoss lets the hide go through even if instance state has already
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else if (!TextUtils.isEmpty(userIds) && !"-1".equals(userIds) && (userIds.split(",").length == 1 || isNeedVerify)) {
            approvalUserFragment.parseUserIds(userIds);
            approvalUserFragment.setReadOnly(true);
        } else if (!TextUtils.isEmpty(userIds) && !"-1".equals(userIds)) {
            approvalUserFragment.setMode(3);
            approvalUserFragment.setGivenUserIds(userIds);
        } else {
            // Reached only when there are no preset ids but an approver is required.
            approvalUserFragment.setMode(1);
        }

        // A required carbon-copy target overrides any preset ids and opens free choice in mode 1.
        // Otherwise preset ids are shown read-only, and having none hides the picker.
        if (isNeedCarbonCopyTarget) {
            ccUserFragment.setMode(1);
        } else if (!TextUtils.isEmpty(ccUserIds) && !"-1".equals(ccUserIds)) {
            ccUserFragment.parseUserIds(ccUserIds);
            ccUserFragment.setReadOnly(true);
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(ccUserFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
