package com.obnefen.zhcrm.module.conversation.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

class NoticePopupItemClickListener implements AdapterView.OnItemClickListener {
	final NoticeMsgListActivity activity;

	NoticePopupItemClickListener(NoticeMsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SelectOption option = activity.filterItems.get(position);
		// The popup's tag says which filter is open, and with no tag only the reload runs.
		String popupType = (String) activity.ll_popup.getTag();
		if (!TextUtils.isEmpty(popupType)) {
			if ("noticeType".equals(popupType)) {
				// 选择通知类型
				activity.tv_notice_type.setText(option.getValue());
				activity.noticeType = option.getKey();
			}
			else if ("readStatus".equals(popupType)) {
				// 选择通知状态
				activity.tv_read_status.setText(option.getValue());
				// Read-status keys must be numeric, or parseInt throws.
				activity.readStatus = Integer.parseInt(option.getKey());
			}
		}
		activity.hideFilterPopup();
		activity.resetPaging();
		// The popup is closed and the data reloaded even when no filter changed.
		activity.loadData(true);
	}
}
