/*
 * Displays a grid of people taken from a comma-separated userIds extra, with each name looked up
 * in the database. Tapping a person opens their contact details. Tapping an entry with no alias
 * but a job title relaunches this activity with that office's users, or with all users when the
 * title is "-1". The adapter draws "all people", office and person entries differently, depending
 * on which Contact field is set.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.SimpleStringBean;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.ArrayList;

public class WorkActionActivity extends JYActivity {
	@InjectView(id = R.id.gv_action)
	private GridView gv_action;
	@InjectView(id = R.id.tv_createGroup)
	private TextView tv_createGroup;
	/**
	 * Backing list for the grid. For a person, alias holds the user id and name holds the
	 * looked-up user name.
	 */
	private ArrayList<Contact> users = new ArrayList<Contact>();
	
	private UserGridAdapter ugadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_workaction);
		TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		String titleName = getIntent().getStringExtra("titleName");
		if(TextUtils.isEmpty(titleName)){
			title.setTitle("相关人列表");
		}else{
			title.setTitle(titleName);
		}
		// The adapter and listeners are attached while users is still empty, and
		// notifyDataSetChanged runs once after the loop fills it.
		ugadapter = new UserGridAdapter();
		gv_action.setAdapter(ugadapter);
		gv_action.setOnItemClickListener(new ItemClickListener());
		tv_createGroup.setOnClickListener(new CreateGroupClickListener());
		String userIds = getIntent().getStringExtra("userIds");
		if (!TextUtils.isEmpty(userIds)) {
			// Empty pieces, such as the gap in "3,,7" or a trailing comma, are skipped.
			String[] us = userIds.split(",");
			for (int i = 0; i < us.length; i++) {
				if (!TextUtils.isEmpty(us[i])) {
					Contact contact = new Contact();
					contact.setName(DBManager.getInstance().getUserName(us[i]));
					contact.setAlias(us[i]);
					users.add(contact);
				}
			}
			ugadapter.notifyDataSetChanged();
		}
	}

	class CreateGroupClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {


		}

	}

	/**
	 * 监听所有item的点击事件（1.进入相关人人数的界面; 2.跳转到联系人详情页面）
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes users directly, which matches the adapter's getItem.
			Contact contact = users.get(position);
			SimpleStringBean bean = new SimpleStringBean();
			if (TextUtils.isEmpty(contact.getAlias())) {// 联系人的id 为null，所以可以判断
				if(!TextUtils.isEmpty(contact.getJobTitle())){
					Intent intent = new Intent(WorkActionActivity.this, WorkActionActivity.class);
					
					
					// A jobTitle of "-1" expands to all user ids, and any other jobTitle expands
					// to the users of that office; the relaunched activity shows them ("userIds").
					String ids = "-1".equals(contact.getJobTitle()) ?DBManager.getInstance().getAllUserIds():DBManager.getInstance().getUserIdsByOffice(contact.getJobTitle());
					bean.setValue(ids);
					// The new screen gets the ids twice: as the plain userIds extra, which its
					// onCreate reads, and wrapped in a SimpleStringBean under workBean.
					intent.putExtra("userIds", ids);
					intent.putExtra("workBean", bean);
					startActivity(intent);
				}
				// 跳转到相关人界面
				
			} else {
				// 跳转到联系人详情界面
				Intent it = new Intent(WorkActionActivity.this, ContactsDetailsActivity.class);
				it.putExtra("userid", users.get(position).getAlias());
				startActivity(it);
			}

		}
	}

	/**
	 * Reads users from the enclosing activity and uses the position as the item id.
	 */
	class UserGridAdapter extends BaseAdapter {

		public UserGridAdapter() {
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {

			ImageView headView;
			TextView nameView;
			ImageView deleteView;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each view is inflated only when none is recycled, and its holder is stored as the
			// tag so later positions reuse the found children.
			WorkActionActivity.UserGridAdapter.ViewHolder holder = null;

			if (convertView == null) {

				convertView = LayoutInflater.from(WorkActionActivity.this).inflate(
						R.layout.v4_gridview_showgroupuserid, null);
				convertView.setBackgroundResource(R.drawable.icon_bg_seletor);
				holder = new WorkActionActivity.UserGridAdapter.ViewHolder();
				holder.headView = (ImageView) convertView.findViewById(R.id.img_head);
				holder.nameView = (TextView) convertView.findViewById(R.id.txt_userName);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (WorkActionActivity.UserGridAdapter.ViewHolder) convertView.getTag();

			}
			// Every field is reset before binding, because a recycled view may still carry the
			// previous entry's image, text or tag. The delete icon is always hidden here.
			holder.headView.setImageBitmap(null);
			holder.headView.setVisibility(View.VISIBLE);
			holder.nameView.setText(null);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.deleteView.setVisibility(View.GONE);
			holder.headView.setTag(null);
			Contact contact = users.get(position);
			// The checks run in the order company, jobTitle, alias, so a contact with company set
			// shows as "all people" even if it also has a jobTitle.
			if (!TextUtils.isEmpty(contact.getCompany())) {// 所有人
				holder.headView.setImageResource(R.drawable.icon_work_company);
				holder.nameView.setText("所有人");
			} else if (!TextUtils.isEmpty(contact.getJobTitle())) {//部门

				holder.headView.setImageResource(R.drawable.icon_work_group);
				// Office entries show the office name found by the id stored in jobTitle.
				String officeName =  DBManager.getInstance().getOfficeNameById(contact.getJobTitle());
				holder.nameView.setText(officeName);
			} else {//员工
				// Person entries load the avatar by the user id held in alias.
				ImageCacheHelper.display(contact.getAlias(), holder.headView);
				holder.nameView.setText(contact.getName());
			}
			return convertView;
		}
		
	}
}
