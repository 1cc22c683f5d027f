package com.obnefen.zhcrm.module.conversation.chat;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

/**
 * 通知菜单适配器
 */
class NoticeTypeAdapter extends CommonAdapter {

	final NoticeMsgListActivity activity;

	NoticeTypeAdapter(NoticeMsgListActivity activity, Context context, int layoutId) {
		super(context, layoutId);
		this.activity = activity;
	}

	@Override
	public void convert(ViewHolder viewHolder, Object item, int position) {
		// Every item must be a SelectOption, or the cast throws.
		bindCustomItem(viewHolder, (SelectOption) item, position);
	}

	/**
	 * 填充自定义菜单选项
	 */
	public void bindCustomItem(ViewHolder viewHolder, SelectOption option, int position) {
		// Shows only the option's value, while its key is used by the click listener.
		TextView tv_menu = (TextView) viewHolder.findView(R.id.tv_menu);
		tv_menu.setText(option.getValue());
	}
}
