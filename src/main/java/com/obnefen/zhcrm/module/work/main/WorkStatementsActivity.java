/*
 * Work report menu with buttons for approval, report, task and sign. Each button is hidden unless
 * ObjectConfigCache lists its id, and a click opens the matching work template. clickMethod
 * chooses the template from the clicked view's text, so the button labels must match exactly.
 */
package com.obnefen.zhcrm.module.work.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

/**
 *
 * 功能描述:工作报表界面
 *
 */
public class WorkStatementsActivity extends JYActivity{
	@InjectMultiViews(ids={R.id.approval,R.id.report,R.id.task,R.id.sign} , fields={"approval","report","task","sign"} , index = 1)
	private Button approval;
	@InjectMultiViews(ids={R.id.approval,R.id.report,R.id.task,R.id.sign} , fields={"approval","report","task","sign"} , index = 1)
	private Button report;
	@InjectMultiViews(ids={R.id.approval,R.id.report,R.id.task,R.id.sign} , fields={"approval","report","task","sign"} , index = 1)
	private Button task;
	
	@InjectMultiViews(ids={R.id.approval,R.id.report,R.id.task,R.id.sign} , fields={"approval","report","task","sign"} , index = 1)
	private Button sign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_workstatement);
	    TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
	    title.setTitle("工作报表");
	    // The ids "1", "2" and "-2" are checked in list 1, while sign's "-3" is checked in list 2.
	    if (!ObjectConfigCache.isIdInList(1, "1")) {
	    	approval.setVisibility(View.GONE);
	    }
	    if (!ObjectConfigCache.isIdInList(1, "2")) {
	    	report.setVisibility(View.GONE);
	    }
	    if (!ObjectConfigCache.isIdInList(1, "-2")) {
	    	task.setVisibility(View.GONE);
	    }
	    if (!ObjectConfigCache.isIdInList(2, "-3")) {
	    	sign.setVisibility(View.GONE);
	    }
	}
	/**
	 * Dispatches on the clicked view's visible text, so the view must be a TextView, which a
	 * Button is. Any label other than the three matched ones, including sign's, opens the "-3"
	 * template. Each template type passed is the same id used for that button's visibility check.
	 */
	public void clickMethod(View v){
		String label = ((TextView)v).getText().toString();
		if(label.equals("审批")){
			DataTemplateActivity.openWorkTemplate(getSelf(), "0", "1", true);
		}else if(label.equals("报告")){
			DataTemplateActivity.openWorkTemplate(getSelf(), "0", "2", true);
		}else if(label.equals("任务")){
				DataTemplateActivity.openWorkTemplate(getSelf(), "0", "-2", true);
		}	else {
			DataTemplateActivity.openWorkTemplate(getSelf(), "0", "-3", true);
		}
	}

}
