/*
 * Shows the about screen: a title built from the app name, two labels and a logo looked up by key
 * through ConfigResources, the installed version name, and a table of two rows. Tapping row 0
 * calls checkForUpdate, which opens a loading dialog and passes updateHandler to UpdateChecker.
 * AboutHandler later closes that dialog through the shared loadingDialog field and reports the
 * result. Tapping row 1 opens a call choice dialog.
 */
package com.obnefen.zhcrm.module.more.systemconfig;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.update.lib.UpdateChecker;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ConfigResources;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.widget.tabview.UITableView;

public class AboutActivity extends JYActivity {

	/**
	 * Package-visible so AboutHandler can close it when the update result arrives; it stays null
	 * until the first update check.
	 */
	LoadingDialog loadingDialog;
	
	@InjectView(id = R.id.tv_version)
	private TextView tv_version;

	@InjectView(id = R.id.table1)
	private UITableView tableView1;

	/**
	 * AboutClickListener maps row positions to actions, so the order in which onCreate adds rows
	 * must match its switch.
	 */
	UITableView.ClickListener clickListener = new AboutClickListener(this);
	
	// 检测更新回调
	private Handler updateHandler = new AboutHandler(this);

	public void checkForUpdate() {
		// The dialog is created before the check starts, so the handler finds it when the result
		// comes back.
		loadingDialog = LoadingDialog.create(this, "检测更新", "正在检测更新", false, true, null);	
		
		UpdateChecker.checkUpdate(this, true, getJYApplication().getPackageName(), CommonUtils.getVersionCode(), updateHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_details);

		// The layout must hold a TitleFragment_Login under this id, or the cast fails.
		TitleFragment_Login titleFrag = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		String name = this.getString(R.string.app_name);
		
		titleFrag.setTitle("关于" + name);
		
		ConfigResources.setText(getSelf(), R.id.tv_web, "about_web");
		ConfigResources.setText(getSelf(), R.id.tv_copy, "about_copy");
		
		((ImageView)findViewById(R.id.iv_logo)).setImageResource(ConfigResources.getResId("aboutlogo", getSelf()));
		
		String version;
		// If the package lookup throws, the exception is caught here and tv_version is never set.
		try {
			version = getVersionName();
			
			tv_version.setText(name + " " + version);
			
		} catch (Exception e) {}
		
		
		// ItemTableView
		tableView1.addBasicItem("检测更新");
		// This becomes index 1, which AboutClickListener answers with the call choice dialog. Its
		// label comes from a config string.
		tableView1.addBasicItem(ConfigResources.getConfigString(getSelf(), "about_phone_num_show"));
		// Rows are committed only after all of them are added, and the click listener is attached
		// after the commit.
		tableView1.commit();

		tableView1.setClickListener(clickListener);

	}

	/*
	 * 获取当前程序的版本号
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// Flag 0 asks for basic package info only, which is enough to read versionName.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	
	

}
