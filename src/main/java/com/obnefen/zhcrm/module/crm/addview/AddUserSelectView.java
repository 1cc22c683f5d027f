/*
 * A form row holding two SelectUserFragment pickers from the activity layout, a main user list and
 * a cc list. The constructors set viewMode, the labels and the choose types. addViewAt configures
 * the fragments, hides one of them if needed, and preloads ids given earlier through
 * setSelectedUserIds and setCcUserIds. canSelect checks for duplicates and for the required
 * picker, and addParams, addJsonParams and fillJson all call it first. Only addParams and
 * addJsonParams write the selection out.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.features.contact.fragment.SelectUserFragment;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserSelectView extends FormItem {
    private SelectUserFragment userFragment;
    private SelectUserFragment ccFragment;

    private String ccLabel;

    private String selectedUserIds;
    private String ccUserIds;

    private boolean multiSelect;
    private int selectMode;

    /**
     * Each choose type stays 1 unless the matching constructor argument is exactly 2.
     */
    private int userMode = 1;
    private int ccMode = 1;

    private int initMode;
    /**
     * 0 shows both pickers, 1 hides the cc picker, and 2 hides the main picker.
     */
    private int viewMode;

    /**
     * Always uses viewMode 0, with both pickers shown, and sets inputType 9. isSelectSelf is
     * passed to the main picker through setNeedChoiceSelf.
     */
    public AddUserSelectView(String personTitle, int personType, String ccTitle, int ccType, boolean mustFill, boolean canModify, int mode, boolean isSelectSelf) {
        this.multiSelect = isSelectSelf;
        this.labelName = personTitle;
        this.ccLabel = ccTitle;
        this.filled = mustFill;
        this.selectMode = mode;
        this.canEdit = canModify;

        if (personType == 2) {
            userMode = 2;
        }

        if (ccType == 2) {
            ccMode = 2;
        }

        viewMode = 0;
        this.inputType = 9;
    }

    /**
     * ccType becomes viewMode. A value of 1 gives the label and choose type to the main picker and
     * 2 gives them to the cc picker; other values set neither.
     */
    public AddUserSelectView(String label, int userType, boolean filled, boolean canEdit, int ccType, int mode, boolean isSelectSelf) {
        viewMode = ccType;
        initMode = userType;
        multiSelect = isSelectSelf;
        if (ccType == 1) {
            labelName = label;
            if (userType == 2) {
                userMode = 2;
            }
        } else if (ccType == 2) {
            ccLabel = label;
            if (userType == 2) {
                ccMode = 2;
            }
        }
        this.filled = filled;
        this.canEdit = canEdit;
        this.selectMode = mode;
    }

    /**
     * Requires a FragmentActivity whose layout holds both fragments by id. Hiding uses
     * commitAllowingStateLoss, so it does not throw when run after state is saved. Ids must be set
     * before this call to be preloaded.
     */
    @Override
    public void addViewAt(LinearLayout linearLayout, Activity activity, int position) {
        this.view = View.inflate(activity, R.layout.item_about_person_layout, null);

        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        userFragment = (SelectUserFragment) fm.findFragmentById(R.id.chooseUser_fragment);
        // selectMode 0 allows one pick; any other value allows 100000000.
        userFragment.setMaxChoiceCount(selectMode == 0 ? 1 : 100000000);
        userFragment.setNeedChoiceSelf(multiSelect);

        ccFragment = (SelectUserFragment) fm.findFragmentById(R.id.cc_fragment);

        userFragment.setMustVisible(filled);
        ccFragment.setMustVisible(false);

        if (viewMode == 0) {
            userFragment.setTitle(labelName);
            userFragment.setChooseType(userMode);

            ccFragment.setTitle(ccLabel);
            ccFragment.setChooseType(ccMode);
        } else if (viewMode == 1) {
            userFragment.setTitle(labelName);
            userFragment.setChooseType(userMode);

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.hide(ccFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else if (viewMode == 2) {
            ccFragment.setTitle(ccLabel);
            ccFragment.setChooseType(ccMode);

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.hide(userFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        if (!TextUtils.isEmpty(selectedUserIds)) {
            userFragment.loadSelectedUsers(selectedUserIds);
        }

        if (!TextUtils.isEmpty(ccUserIds)) {
            ccFragment.loadSelectedUsers(ccUserIds);
        }

        if (position < 0) {
            linearLayout.addView(view);
            this.viewIndex = linearLayout.getChildCount() - 1;
        } else {
            linearLayout.addView(view, position);
            this.viewIndex = position;
        }
    }

    public void setSelectedUserIds(String selectUserIds) {
        this.selectedUserIds = selectUserIds;
    }

    @Override
    public void onEvent(String event, int viewIndex) {
        super.onEvent(event, viewIndex);
    }

    /**
     * In viewMode 0, an alias that appears in both lists shows a toast and fails at once, before
     * the required check. For example, alias "u1" picked in both lists fails; an empty alias never
     * matches.
     */
    @Override
    public boolean canSelect() {
        boolean next = false;

        if (viewMode == 0) {
            List<Contact> accessList = ccFragment.getSelectedContacts();
            List<Contact> chooseList = userFragment.getSelectedContacts();

            for (int a = 0; a < accessList.size(); a++) {
                for (int b = 0; b < chooseList.size(); b++) {
                    if (!TextUtils.isEmpty(accessList.get(a).getAlias()) && accessList.get(a).getAlias().equals(chooseList.get(b).getAlias())) {
                        CommonUtils.showToast(userFragment.getActivity(), labelName + "和" + ccLabel + "不能重复");
                        return next;
                    }
                }
            }
        }

        // When filled, at least one user is required on the shown picker (the cc picker in viewMode
        // 2, otherwise the main one); both branches below return true, so an empty cc list never blocks.
        if (filled) {
            SelectUserFragment mustFragment = viewMode == 2 ? ccFragment : userFragment;
            String mustLabel = viewMode == 2 ? ccLabel : labelName;
            if (mustFragment.getSelectedContacts().isEmpty()) {
                CommonUtils.showInfoMsg("请选择" + mustLabel);
                next = false;
            } else {
                if (!ccFragment.isHidden() && ccFragment.getSelectedContacts().isEmpty()) {
                    next = true;
                } else {
                    next = true;
                }
            }
        } else {
            next = true;
        }
        return next;
    }


    /**
     * Fails only when canSelect fails. If isAllSelected returns 1, "isEpr" goes out as "1".
     * Otherwise the main fragment fills its own recipients, or "approvalIds" goes out empty when
     * nothing is picked. The cc picker adds its entries only when it has a selection.
     */
    public boolean addParams(com.b.a.i.b params) {
        boolean next = true;
        if (canSelect()) {
            if (userFragment.isAllSelected() == 1) {
                params.a("isEpr", "1", new boolean[0]);
            } else {
                if (userFragment.getSelectedContacts().size() > 0) {
                    userFragment.fillRecvParams(params);
                } else {
                    params.a("approvalIds", "", new boolean[0]);
                }
            }

            if (!ccFragment.isSelectedEmpty()) {
                ccFragment.fillLookParams(params);
            }
        } else {
            next = false;
        }
        return next;
    }

    /**
     * Follows the same branching as addParams, but a full selection becomes "officeIds" with value
     * "0". Each entry is an object with "paramName" and "paramValue".
     */
    public boolean addJsonParams(JSONArray jsonArr) throws JSONException {
        boolean next = true;

        JSONObject userObj = new JSONObject();
        if (canSelect()) {
            if (userFragment.isAllSelected() == 1) {
                userObj.put("paramName", "officeIds");
                userObj.put("paramValue", "0");
                jsonArr.put(userObj);
            } else {
                if (userFragment.getSelectedContacts().size() > 0) {
                    userFragment.fillRecvJson(jsonArr);
                } else {
                    userObj.put("paramName", "approvalIds");
                    userObj.put("paramValue", "");
                    jsonArr.put(userObj);
                }
            }

            if (!ccFragment.isSelectedEmpty()) {
                ccFragment.fillLookJson(jsonArr);
            }
        } else {
            next = false;
        }
        return next;
    }

    public void setCcUserIds(String ccUserIds) {
        this.ccUserIds = ccUserIds;
    }

    /**
     * Adds nothing to jsonArr; addJsonParams is what writes the selection.
     */
    @Override
    public boolean fillJson(JSONArray jsonArr) throws Exception {
        return canSelect();
    }
}
