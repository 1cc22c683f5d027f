/*
 * Backs a grid of chosen members followed by one extra add cell. setMembers replaces the list,
 * rebuilds the key set that isSelected queries, and refreshes the grid. getView then draws each
 * member in one of two ways: a scope entry gets a company or group icon, and a person gets a
 * cached head image and name. deleteMode only switches visibility of the add cell and the delete
 * badges.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.HashSet;
import java.util.List;

/**
 * 联系人调动器适配器
 */
public class GroupMemberAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds one key per current member: a person's alias, or a scope entry's scope type as text.
	 * It stays null until setMembers runs.
	 */
	private HashSet<String> selectedKeys;
	private List<Contact> members;
	private boolean deleteMode;

	public GroupMemberAdapter(Context c, List<Contact> members) {
		context = c;
		this.members = members;
	}

	public void setMembers(List<Contact> members) {
		// The set is rebuilt from scratch, so keys of removed members drop out. For example, a
		// scope entry of type 0 adds the key "0".
		this.selectedKeys = new HashSet<String>();
		for (Contact member : members) {
			if (member.getScope() == null)
				this.selectedKeys.add(member.getAlias());
			else
				this.selectedKeys.add(member.getScope().getScopeType() + "");
		}
		this.members = members;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the flag and does not notify, so it shows once the grid next calls getView.
	 */
	public void setDeleteMode(boolean b) {
		this.deleteMode = b;
	}

	/**
	 * isSelected("u1", 0) is true for an alias "u1" and also for any scope entry of type 0. It is
	 * false before the first setMembers.
	 */
	public boolean isSelected(String userId,int codeId) {
		return selectedKeys != null
				&& (selectedKeys.contains(userId) || selectedKeys.contains(codeId+""));
	}

	@Override
	public int getCount() {
		// The extra slot is the trailing add cell at index members.size().
		return members.size() + 1;
	}

	@Override
	public Object getItem(int index) {
		return members.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View v, ViewGroup p) {
		View convertView;

		// 公共adpapter
		convertView = LayoutInflater.from(context).inflate(
				R.layout.v4_gridview_showgroupuserid, null);

		ImageView imgHead = ViewHolder.getView(convertView, R.id.img_head);
		TextView txtUserName = ViewHolder.getView(convertView,
				R.id.txt_userName);
		ImageView imgDel = ViewHolder.getView(convertView, R.id.img_del);

		// A new view is inflated on every call, and each child is reset here so every branch below
		// starts from the same blank state.
		imgHead.setImageBitmap(null);
		imgHead.setVisibility(View.VISIBLE);
		imgHead.setImageResource(0);
		txtUserName.setText(null);
		txtUserName.setVisibility(View.VISIBLE);
		imgDel.setVisibility(View.GONE);

		// gridView最后一个显示加号图标
		if (index == members.size()) {
			imgHead.setImageResource(R.drawable.btn_pic_selector);
			if (deleteMode)
				imgHead.setVisibility(View.GONE);
			else
				imgHead.setVisibility(View.VISIBLE);
			txtUserName.setVisibility(View.GONE);
		} else if (index > members.size()) {
			imgHead.setVisibility(View.INVISIBLE);
			imgDel.setVisibility(View.INVISIBLE);
		} else {
			Contact memContact = members.get(index);
			if (memContact.getScope() != null) {
				if (memContact.getScope().getScopeType() == 0) {// 是公司联系人
					imgHead.setImageResource(R.drawable.icon_work_company);

				} else {// 是自建组联系人
					imgHead.setImageResource(R.drawable.icon_work_group);
				}
				txtUserName.setText(memContact.getScope().getScopeName());
				if (deleteMode)
					imgDel.setVisibility(View.GONE);
				else
					imgDel.setVisibility(View.VISIBLE);
			} else {
				ImageCacheHelper.display(memContact.getAlias(), imgHead);
				txtUserName.setText(members.get(index).getName());
				if (deleteMode)
					imgDel.setVisibility(View.GONE);
				else
					imgDel.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

}
