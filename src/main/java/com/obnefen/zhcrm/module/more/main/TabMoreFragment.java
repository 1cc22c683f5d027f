/*
 * Builds the More tab. Views come from the annotated fields, and the header is filled from the
 * app's user info. All clicks go through one onClick, which either opens an activity, asks for
 * logout confirmation or starts cache cleaning. Cleaning shows a loading dialog, starts
 * CacheCleanRunnable on a new thread, which calls back into deleteFiles, and posts
 * CacheClearRunnable one second later on a Handler of the calling thread. A long press on the help
 * button toggles both log flags.
 */
package com.obnefen.zhcrm.module.more.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.browser.WebViewBrowserActivity;
import com.obnefen.zhcrm.module.more.SortHomeModelActivity;
import com.obnefen.zhcrm.module.more.record.activity.ExpenseDetailsActivity;
import com.obnefen.zhcrm.module.more.systemconfig.AboutActivity;
import com.obnefen.zhcrm.module.more.systemconfig.ShareAppActivity;
import com.obnefen.zhcrm.module.more.userinfo.UserInfoActivity;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.io.File;

public class TabMoreFragment extends JYFragment implements View.OnClickListener {

    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_search_erp;// ERP查询
    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_cost_record;// 费用明细
    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_home_setting;// 首页设置
    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_process_safe;// 过程安全
    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_help;// 帮助
    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_friend;// 推荐给朋友
    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_clean;// 一键清理
    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_about;// 关于系统
    @InjectMultiViews(ids = { R.id.btn_search_erp, R.id.btn_cost_record, R.id.btn_help, R.id.btn_friend, R.id.btn_clean,
            R.id.btn_about, R.id.btn_logout, R.id.btn_home_setting, R.id.btn_process_safe }, fields = {
            "btn_search_erp", "btn_cost_record", "btn_help", "btn_friend", "btn_clean", "btn_about", "btn_logout",
            "btn_home_setting", "btn_process_safe" }, index = 1)
    private Button btn_logout;// 退出系统

    @InjectView(id = R.id.rl_top)
    private RelativeLayout rl_top;
    @InjectView(id = R.id.iv_head)
    private ImageView iv_head;
    /**
     * tv_dept_name and tv_up_name keep their layout text unless updateUserInfo finds a value to
     * put in them.
     */
    @InjectMultiViews(ids = { R.id.tv_name, R.id.tv_dept_name, R.id.tv_up_name }, fields = { "tv_name", "tv_dept_name",
            "tv_up_name" }, index = 0)
    private TextView tv_name, tv_dept_name, tv_up_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = this.injectView(R.layout.fragment_tab_more_layout);
        // initListeners uses the annotated view fields, so it must run after injectView has built
        // the layout; called earlier, it would hit null views.
        initListeners();
        return view;
    }

    /**
     * Flips logEnabled and traceLogEnabled separately, so if they ever differ they stay out of
     * step. Returning false leaves the long press unconsumed, so releasing the button also
     * performs the normal click and opens the help page.
     */
    class LongClickDebugToggle implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            AppLog.logEnabled = !AppLog.logEnabled;
            AppLog.traceLogEnabled = !AppLog.traceLogEnabled;
            System.out.println("日志是否开启---" + AppLog.logEnabled);
            System.out.println("日志是否开启写轨迹日志---" + AppLog.traceLogEnabled);
            return false;
        }
    }

    private void initListeners() {
        // The header is filled first; iv_head gets its click listener inside updateUserInfo, not
        // in the list below.
        updateUserInfo();
        btn_search_erp.setOnClickListener(this);
        btn_cost_record.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        btn_friend.setOnClickListener(this);
        btn_clean.setOnClickListener(this);
        btn_about.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        btn_home_setting.setOnClickListener(this);
        // Every one of the nine buttons is routed to this fragment's onClick, which tells them
        // apart by view id.
        btn_process_safe.setOnClickListener(this);

        // 隐藏debug模式 长按打开日志
        btn_help.setOnLongClickListener(new LongClickDebugToggle());// 开启debug模式
    }

    /**
     * 清除图片缓存
     */
    private void clearCache() {
        JYApplication.getInstance().showLoading("", "正在清理缓存...");
        // The image disk cache is cleared here on the calling thread and cleared again inside
        // CacheCleanRunnable.
        ImageCacheHelper.clearDiskCache2();
        new Thread(new CacheCleanRunnable(this)).start();
        // The one-second delay is fixed and not tied to the end of the thread, so the completion
        // message can appear while files are still being deleted.
        new Handler().postDelayed(new CacheClearRunnable(this), 1000);
    }

    public void updateUserInfo() {
        // getApp().userInfo must be non-null, because its getters are called without a check.
        UserInfo info = getApp().userInfo;
        ImageCacheHelper.display(info.getUserId(), iv_head);
        tv_name.setText(info.getUserName());
        iv_head.setOnClickListener(this);
        // An empty office leaves the department text as it was.
        if (!TextUtils.isEmpty(info.getOffice())) {
            tv_dept_name.setText(info.getOffice());
        }
        String officeId = getApp().userInfo.getMySuperior();
        // The superior's name is looked up before the id is checked, so getUserName also runs with
        // an empty id or the text "null".
        String name = DBManager.getInstance().getUserName(officeId);
        // The superior line is shown only when the id is non-empty and not the literal text
        // "null"; otherwise tv_up_name keeps its layout text.
        if (!TextUtils.isEmpty(officeId) && !officeId.equals("null")) {
            tv_up_name.setText("上级：" + name);
        }
    }

    public void logout() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("注意");
        b.setMessage("您是否注销登录？");
        // Roles are reversed against the labels: the negative button says confirm and runs
        // LogoutConfirmListener, while the positive one says cancel with a null listener, which
        // only closes the dialog.
        b.setNegativeButton("确定", new LogoutConfirmListener(this));
        b.setPositiveButton("取消", null);
        b.create().show();
    }

    @Override
    public void onClick(View v) {
        // Cases that set intent are started after the switch; logout and clean act directly and
        // leave intent null, as does any unknown id.
        Intent intent = null;
        switch (v.getId()) {
        case R.id.iv_head:
            intent = new Intent(getActivity(), UserInfoActivity.class);
            break;
        case R.id.btn_logout:
            logout();
            break;

        case R.id.btn_search_erp:
            intent = new Intent(getActivity(), WebViewBrowserActivity.class);
            intent.putExtra("url", "http://www.tianyancha.com/");
            break;
        case R.id.btn_home_setting:
            intent = new Intent(getActivity(), SortHomeModelActivity.class);
            break;
        case R.id.btn_process_safe:
            intent = new Intent(getActivity(), WebViewBrowserActivity.class);
            // Process safety and help both open the in-app browser with a url extra, taken here
            // from ApiConfig.
            intent.putExtra("url", ApiConfig.processSafeUrl);
            break;
        case R.id.btn_cost_record:
            intent = new Intent(getActivity(), ExpenseDetailsActivity.class);
            break;
        case R.id.btn_help:
            intent = new Intent(getActivity(), WebViewBrowserActivity.class);
            intent.putExtra("url", ApiConfig.helpUrl);
            break;
        case R.id.btn_friend:
            intent = new Intent(getActivity(), ShareAppActivity.class);
            // 推荐给朋友
            break;
        case R.id.btn_clean:
            clearCache();
            break;
        case R.id.btn_about:
            intent = new Intent(getActivity(), AboutActivity.class);
            break;
        default:
            break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Deletes only the direct children of the given directory. listFiles returns null when the
     * path is not a readable directory, which is logged and treated as zero files.
     */
    void deleteFiles(File file){
        File[] files = file.listFiles();
        AppLog.log("imageCacheBig   条件的文件数   " + (files == null ? 0 : files.length));
        if (files != null && files.length > 0) {
            for (File subFile : files) {
                try {
                    // File.delete signals failure by returning false, and that result is ignored;
                    // the catch only logs exceptions thrown during the call.
                    subFile.delete();
                } catch (Exception e) {
                    AppLog.log(subFile.getName() + "   删除失败    " + e.getMessage());
                }
            }
        }
    }

}
