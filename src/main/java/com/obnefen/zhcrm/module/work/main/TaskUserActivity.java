/*
 * Shows the people tied to a work item in up to four grid fragments. With INPUT_TYPE 10, it sorts
 * "id:status" entries from the userIds extra into completed, accepted, not-accepted and refused
 * groups, and loads each group into its own grid as a comma-joined id string. For any other type,
 * it builds one contact list from the officeIds and userIds extras, puts it in the first grid and
 * hides the other three.
 */
package com.obnefen.zhcrm.module.work.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.main.fragment.GridViewFragment;

import java.util.ArrayList;

public class TaskUserActivity extends JYActivity {
	private String titleName;

	/** 业务类型（根据类型，设置item的标题） 10-任务详细进度*/
	private int inputType=0;
	/**
	 * Replaced on each buildUserList call and handed to the first grid.
	 */
	private ArrayList<Contact> users = new ArrayList<Contact>();
	/**
	 * If the first office id is "0", the list is a single "all people" contact and every other id
	 * is ignored. Otherwise each nonempty office id becomes an office contact, followed by user
	 * contacts looked up from the database.
	 */
	private void buildUserList(String[] officeIds, String[] userIds, final GridViewFragment frag) {
		users = new ArrayList<Contact>();
		// The length is checked before officeIds[0] is read, so an empty officeIds array is safe here.
		if (officeIds != null && officeIds.length > 0 && "0".equals(officeIds[0])) {
			Contact c = new Contact();
			c.setJobTitle("0");
			c.setCompany("所有人");
			users.add(c);
		}else {

			if (officeIds!=null) {
				for (int i = 0; i < officeIds.length; i++) {
					if (TextUtils.isEmpty(officeIds[i])) continue;
					Contact c = new Contact();
					c.setJobTitle(officeIds[i]);
					c.setName("" + officeIds[i]);
					users.add(c);
				}
			}
			// Users are looked up only when the first user id is nonempty. For example, {"", "5"}
			// adds no users at all.
			if (null!=userIds&&userIds.length>0 && !TextUtils.isEmpty(userIds[0])) {
				users.addAll(DBManager.getInstance().getContactsByIds(userIds));
			}

		}
		frag.setExaminers(users);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.taskuser);
		TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		// Defaults to 11 when the extra is absent, which takes the single-list branch below.
		inputType = getIntent().getIntExtra("INPUT_TYPE", 11);
		GridViewFragment gridViewFragmentzero = (GridViewFragment) getSupportFragmentManager().findFragmentById(
				R.id.GridViewFragment1);
		GridViewFragment gridViewFragmentone = (GridViewFragment) getSupportFragmentManager().findFragmentById(
				R.id.GridViewFragment2);
		GridViewFragment gridViewFragmenttwo = (GridViewFragment) getSupportFragmentManager().findFragmentById(
				R.id.GridViewFragment3);
		GridViewFragment gridViewFragmentthree = (GridViewFragment) getSupportFragmentManager().findFragmentById(
				R.id.GridViewFragment4);
		String[] officeIds;
		String[] userIds;
		{
			officeIds = getIntent().getStringArrayExtra("officeIds");
			userIds = getIntent().getStringArrayExtra("userIds");
		}
		titleName = getIntent().getStringExtra("input.TitleName");
		//未接收人
		StringBuffer accept = new StringBuffer();
		//已接收人
		StringBuffer alr = new StringBuffer();
		//已完成人
		StringBuffer no = new StringBuffer();
		//已拒绝人
		StringBuffer refuse = new StringBuffer();
		//status
		//0:未接收，1:已接收，2：完成，3：拒绝接收

		if(null!=userIds&&userIds.length>0&&null!=userIds[0]&&userIds[0].contains(":")) {
			// Each entry is "id:status". Status 0 goes to accept, 1 to alr, 2 to no and 3 to
			// refuse, and any other status is dropped. A comma follows the id unless the entry is
			// the array's last one; for example, "12:1" appends 12 to alr.
			for (int i = 0; i <userIds.length; i++) {
				   if("0".equals(userIds[i].split(":")[1])){
					   accept.append(userIds[i].split(":")[0]);
					   if(i!=userIds.length-1){
						   accept.append(",");
					   }

				   }else if("1".equals(userIds[i].split(":")[1])){
					   alr.append(userIds[i].split(":")[0]);
					   if(i!=userIds.length-1){
						   alr.append(",");
					   }

				   }else if("2".equals(userIds[i].split(":")[1])){
					   no.append(userIds[i].split(":")[0]);
					   if(i!=userIds.length-1){
						   no.append(",");
					   }

				   }else if("3".equals(userIds[i].split(":")[1])){
					   refuse.append(userIds[i].split(":")[0]);
					   if(i!=userIds.length-1){
						   refuse.append(",");
					   }

				   }
			 }
		}

		// The buffer names do not match their contents: alr holds accepted ids, accept holds
		// not-accepted ids and no holds completed ids, which fits the grid titles set here.
		if(inputType==10){
			title.setTitle("任务详细进度");
			gridViewFragmentzero.setTitle("已完成人员");
			gridViewFragmentone.setTitle("已接受人员");
			gridViewFragmenttwo.setTitle("未接受人员");
			gridViewFragmentthree.setTitle("已拒绝人员");
			gridViewFragmentone.loadExaminersByIds(alr.toString());
			gridViewFragmenttwo.loadExaminersByIds(accept.toString());
			gridViewFragmentzero.loadExaminersByIds(no.toString());
			gridViewFragmentthree.loadExaminersByIds(refuse.toString());

		}else {
			if(TextUtils.isEmpty(titleName)){
				title.setTitle("相关人列表");
			}else{
				title.setTitle(titleName);
				gridViewFragmentzero.setTitle(titleName);
			}

			// Only the first grid is used in this branch. The other three are hidden with
			// commitAllowingStateLoss, so the commit does not throw if the state has already been
			// saved.
			buildUserList(officeIds, userIds,gridViewFragmentzero);
			FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
			transaction.hide(gridViewFragmentone);
			transaction.hide(gridViewFragmenttwo);
			transaction.hide(gridViewFragmentthree);
			transaction.commitAllowingStateLoss();
		}

		

	}

}
