/*
 * Toggles an office option and cascades the change to the rows directly after it whose scope id
 * starts with its own, treating them as its children. checkedOffices gains or loses the affected
 * options. isCheckAll follows the special everyone entry, which is recognised by a fixed name and
 * scope type -1. Both confirm buttons then show the total of checked contacts and offices.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.ScopeOption;

import java.util.List;

/**
 * 部门列表单击事件
 */
class OfficeItemClickListener implements AdapterView.OnItemClickListener {
    final SelectContactsActivity activity;

    OfficeItemClickListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScopeOption o = activity.officeAdapter.getOffice(position);
        boolean selected = o.isSelected();
        o.setSelected(!selected);
        List<ScopeOption> officeList = activity.officeAdapter.getOffices();
        // Children must follow the parent contiguously; the scan stops at the first row without
        // the parent's prefix. For parent id 12 followed by ids 123, 124 and 2, rows 123 and 124
        // change and the scan stops at 2.
        int index = position + 1;
        if (index < officeList.size() ) {
            // The everyone entry does not cascade to the rows after it.
            if (!("\u6240\u6709\u4eba".equals(o.getScopeName())&& o.getScopeType()==-1)) {
                // 处理子元素
                for (; index < officeList.size(); index++) {
                    // 子元素
                    ScopeOption Child = officeList.get(index);
                    // 子元素如果不包含父节点字符则跳出查找循环
                    if (!Child.getScopeId().startsWith(o.getScopeId())) {
                        break;
                    } else {
                        // When unchecking, every child is removed and unset regardless of its own
                        // state.
                        if (selected) {
                            activity.checkedOffices.remove(Child);
                        } else {
                            if (!Child.isSelected()) {
                                activity.checkedOffices.add(Child);
                            } else {
                                // When checking, an already checked child is skipped so it is not
                                // added to checkedOffices twice.
                                continue;
                            }

                        }
                        Child.setSelected(!selected);
                    }
                }

            }
        }

        if (selected) {// 去除所勾选的部门
            if ("\u6240\u6709\u4eba".equals(o.getScopeName())&&o.getScopeType()==-1) {
                activity.isCheckAll = false;
            }
            activity.checkedOffices.remove(o);
        } else {// 选中部门
            if ("\u6240\u6709\u4eba".equals(o.getScopeName())&&o.getScopeType()==-1) {// 选中所有人
                activity.isCheckAll = true;
            }
            activity.checkedOffices.add(o);
        }
        activity.officeAdapter.notifyDataSetChanged();
        activity.btn_confirm.setText("\u786e\u5b9a [" + (activity.checkedContacts.size() + activity.checkedOffices.size()) + " ]");
        activity.btn_confirm_office.setText("\u786e\u5b9a [" + (activity.checkedContacts.size() + activity.checkedOffices.size()) + " ]");

    }
}
