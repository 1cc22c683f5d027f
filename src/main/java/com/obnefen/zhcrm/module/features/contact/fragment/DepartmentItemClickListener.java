/*
 * Handles a pick in the department popup. It shows a loading view, starts
 * LoadDepartmentContactsTask on a new thread, writes a readable path into the office path field
 * and closes the popup. The loaded contacts come back later through the fragment's handler as
 * message 125.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.ScopeOption;

import java.util.List;

class DepartmentItemClickListener implements AdapterView.OnItemClickListener {
	
	final AddressBookContentFragment fragment;
	final List departments;
	
	DepartmentItemClickListener(AddressBookContentFragment fragment, List departments) {
		this.fragment = fragment;
		this.departments = departments;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		ScopeOption department = (ScopeOption) departments.get(position);
		fragment.loadingLayout.showLoading("正在加载该部门的联系人…");
		new Thread(new LoadDepartmentContactsTask(this, department)).start();
		if (department.getScopeType() == -1) { // 所有人
			fragment.officePathEdit.setText("所有人");
		} else {
			// The scope id is a '/'-separated chain of scope types. Each part is matched against
			// every department's scope type, and the matching name is appended. For example, '1/5'
			// gives 'NameOf1 > NameOf5'. A part with no match adds nothing.
			StringBuffer path = new StringBuffer();
			String[] tem = department.getScopeId().split("/");
			for (int i = 0; i < tem.length; i++) {
				for (ScopeOption scope : (List<ScopeOption>) departments) {
					if (tem[i].equals("" + scope.getScopeType())) {
						path.append(scope.getScopeName());
						if (i != tem.length - 1)
							path.append(" > ");
						break;
					}
				}
			}
			fragment.officePathEdit.setText(path.toString());
		}
		fragment.officePopup.dismiss();
	}
}
