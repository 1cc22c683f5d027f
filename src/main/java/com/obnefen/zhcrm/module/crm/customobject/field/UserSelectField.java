/*
 * Form row with two ChooseUserFragment panels, one for receivers and one for cc: viewType 0 shows
 * both, 1 shows only receivers and 2 shows only cc. addViewAt looks up both fragments in the host
 * FragmentActivity, sets titles, modes and limits, and loads any preset hint. It must run before
 * canSelect or the fill methods, which all read the fragments. canSelect rejects a person found in
 * both panels and applies the required rule. fillRequestParams and fillJsonParams then write the
 * receiver and cc values, while fillJson adds nothing and always succeeds.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.features.contact.fragment.ChooseUserFragment;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSelectField extends FormItem {

    /**
     * Single-panel constructor. viewType 1 sets the receiver label and 2 the cc label, and mode 2
     * switches that panel's mode while any other mode leaves it at 1. count 0 limits the receiver
     * panel to one person.
     */
    public UserSelectField(String name, int mode, boolean fill,boolean canEdit, int viewType, int count, boolean multiChoice) {
        this.viewType = viewType;
        this.selectMode = mode;
        this.multiChoice = multiChoice;
        if (viewType == 1) {
            this.labelName = name;
            if (mode == 2) {
                chooseUserMode = 2;
            }
        } else if (viewType == 2) {
            this.ccName = name;
            if (mode == 2) {
                ccMode = 2;
            }
        }

        this.filled = fill;
        this.canEdit = canEdit;
        this.maxCount2 = count;
    }

    /**
     * 同时显示相关人和抄送人两个模块
     * @param label  接收人标签
     * @param recvMode  接收人模式
     * @param ccName  抄送名称
     * @param ccMode  抄送模式
     * @param fill 是否必选
     * @param canEdit 是否可选
     * @param count 为0时只能选择一人
     * @param multiChoice 是否可以选择自己
     */
    public UserSelectField(String label,int recvMode, String ccName, int ccMode, boolean fill, boolean canEdit, int count, boolean multiChoice) {
        // Both-panel constructor; each panel moves from its default mode 1 only when given 2.
        this.multiChoice = multiChoice;
        this.labelName = label;
        this.ccName = ccName;
        this.filled = fill;
        this.maxCount2 = count;
        this.canEdit = canEdit;
        if (recvMode == 2) {
            chooseUserMode = 2;
        }
        if (ccMode == 2) {
            this.ccMode = 2;
        }
        this.viewType = 0;
        this.inputType = 9;
    }

    /**
     * Passed to the receiver panel's setNeedChoiceSelf.
     */
    private boolean multiChoice;

    private ChooseUserFragment chooseUserFragment;
    private ChooseUserFragment ccFragment;

    private int chooseUserMode  = 1;
    private int ccMode = 1;
    private String ccName;
    /**
     * 0 gives a one-person limit and any other value gives 100000000; only the receiver panel gets
     * it.
     */
    private int maxCount2;
    private int viewType;  //类型 0。表示 两个模块 1.表示显示上面模块 ，2.表示 显示下面模块
    private int selectMode;
    /**
     * Parsed into the receiver panel during addViewAt, so it must be set before that call.
     */
    private String chooseUserHint;
    private String ccHint;
    @Override
    public void addViewAt(LinearLayout parent, Activity activity, int index) {
        view = View.inflate(activity, R.layout.item_text_select_user, null);
        // The activity must be a FragmentActivity, or the cast throws, and both fragment ids must
        // be found through its manager, because every later call uses them.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        chooseUserFragment = (ChooseUserFragment) manager.findFragmentById(R.id.chooseUser_fragment);
        chooseUserFragment.setMaxChoiceCount(maxCount2 == 0 ? 1 : 100000000);
        chooseUserFragment.setNeedChoiceSelf(multiChoice);
        ccFragment = (ChooseUserFragment) manager.findFragmentById(R.id.cc_fragment);
        FragmentTransaction ft;
        // Hiding one panel is committed allowing state loss, so the commit does not throw if the
        // activity has already saved its state.
        if (viewType == 0) {
            chooseUserFragment.setTitle(labelName);
            chooseUserFragment.setMode(chooseUserMode);
            ccFragment.setTitle(ccName);
            ccFragment.setMode(ccMode);
        } else if (viewType == 1){
            chooseUserFragment.setTitle(labelName);
            chooseUserFragment.setMode(chooseUserMode);
            ft = manager.beginTransaction();
            ft.hide(ccFragment);
            ft.commitAllowingStateLoss();
        } else if (viewType == 2) {
            ccFragment.setTitle(ccName);
            ccFragment.setMode(ccMode);
            ft = manager.beginTransaction();
            ft.hide(chooseUserFragment);
            ft.commitAllowingStateLoss();
        }

        // Preset ids are loaded only when non-empty; an empty hint leaves the panel blank.
        if (!TextUtils.isEmpty(chooseUserHint)) {
            chooseUserFragment.parseUserIds(chooseUserHint);
        }
        if (!TextUtils.isEmpty(ccHint)) {
            ccFragment.parseUserIds(ccHint);
        }

        // A negative index appends the row; viewIndex records the resulting child position either
        // way.
        if (index < 0) {
            parent.addView(view);
            viewIndex = parent.getChildCount() - 1;
        } else {
            parent.addView(view, index);
            viewIndex = index;
        }
    }

    /**
     * Takes effect only if called before addViewAt, which is where it is read.
     */
    public void setChooseUserHint(String chooseUserHint) {
        this.chooseUserHint = chooseUserHint;
    }

    @Override
    public boolean fillJson(JSONArray parameters) throws Exception {
        return true;
    }

    @Override
    public void onEvent(String s, int id) {
        super.onEvent(s, id);
    }

    @Override
    public boolean canSelect() {
        boolean can = false;
        if (viewType == 0) {   //设置两个控件不能重复

            List<Contact> cc = ccFragment.getSelectedItems();
            List<Contact> recv = chooseUserFragment.getSelectedItems();
            for (int i = 0; i < cc.size(); i++) {
                for (int j = 0; j < recv.size(); j++) {
                    if (!TextUtils.isEmpty(cc.get(i).getAlias()) && cc.get(i).getAlias().equals(recv.get(j).getAlias())) {
                        CommonUtils.showToast(chooseUserFragment.getActivity(), "抄送人和相关人不能重复");
                        return can;
                    }
                }
            }

        }
        // Only the receiver panel is checked for the required rule, except in the cc-only layout,
        // where the cc panel is checked. Otherwise the cc panel may stay empty.
        ChooseUserFragment required = viewType == 2 ? ccFragment : chooseUserFragment;
        if (filled && required.getSelectedItems().isEmpty()) { // 必选项
            CommonUtils.showInfoMsg("请选择" + (viewType == 2 ? ccName : labelName));
        } else {
            can = true;
        }
        return can;
    }

    public boolean fillRequestParams(com.b.a.i.b parameters) {
        // Returns false with parameters untouched when canSelect fails. Otherwise the receiver
        // branch is chosen in order: all-persons, then selected people, then approvalIds with an
        // empty value. cc follows only when its panel is not empty.
        boolean can = true;
        if (!canSelect()) {
            can = false;
        } else {
            if (chooseUserFragment.isAllPersons() == 1) {
                parameters.a("isEpr", "1");
            } else if(chooseUserFragment.getSelectedItems().size() > 0) {
                chooseUserFragment.fillRecvParams(parameters);
            } else {
                parameters.a("approvalIds", "");
            }
            if (!ccFragment.isEmpty()) {
                ccFragment.fillLookParams(parameters);
            }
        }
        return can;
    }

    public boolean fillJsonParams(JSONArray parameters) throws JSONException {
        // Uses the same order as fillRequestParams. All-persons is sent as {paramName: officeIds,
        // paramValue: "0"}, and no receivers as approvalIds with an empty value.
        boolean can = true;
        JSONObject json = new JSONObject();
        if (!canSelect()) {
            can = false;
        } else {
            if (chooseUserFragment.isAllPersons() == 1) {
                json.put("paramName", "officeIds");
                json.put("paramValue", "0");
                parameters.put(json);
            } else if(chooseUserFragment.getSelectedItems().size() > 0) {
                chooseUserFragment.appendApprovalJson(parameters);
            } else {
                json.put("paramName", "approvalIds");
                json.put("paramValue", "");
                parameters.put(json);
            }
            if (!ccFragment.isEmpty()) {
                ccFragment.appendCcJson(parameters);
            }
        }
        return can;
    }
}
