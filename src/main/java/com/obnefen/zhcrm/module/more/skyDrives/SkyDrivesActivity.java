package com.obnefen.zhcrm.module.more.skyDrives;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ItemBean;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.downLoad.DownloadAttachmentActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.animation.AnimationHelper;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网盘首页
 */
public class SkyDrivesActivity extends JYActivity {

    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    /**
     * Extra key holding the page mode; when the extra is missing, onCreate falls back to
     * TYPE_ROOT.
     */
    public final String ENTER_PAGE_TYPE_KEY = "ENTER_PAGE_TYPESTRING";
    /**
     * One of the TYPE_ constants; it picks the title, whether paging is enabled, and which list
     * API and type parameter loadData sends.
     */
    int pageType;
    public final int TYPE_ROOT = 0;
    public final int TYPE_COMPANY = 1;
    public final int TYPE_SHARED_BY_ME = 2;
    public final int TYPE_SHARED_TO_ME = 3;
    private String folderName;
    CommonAdapter<ItemBean> adapter;
    /**
     * The 1-based page that loadData requests; a refresh resets it to 1, and loading more is
     * refused once it exceeds maxPageIndex.
     */
    int pageIndex;
    /**
     * Rows per request, sent as the rows parameter.
     */
    int pageSize = 50;
    int maxPageIndex;
    /**
     * Backs the adapter: at the root it holds the three fixed entries, elsewhere the loaded rows.
     */
    ArrayList<ItemBean> itemList = new ArrayList<ItemBean>();
    TitleFragment_Login titleFragment;
    /**
     * The current folder. onCreate replaces a missing extra with an empty string, and loadData
     * sends an empty value as folderId 0.
     */
    String folderId = "";
    private String shareUserId;
    private String bucketName;
    private String objectKey;
    /**
     * Id of the item a share or member change applies to; set in FileMenuListener and read when
     * the contact picker returns with request 102 or 104.
     */
    private String selectedId;
    /**
     * Role handed down through the FileRole extra when a folder is opened; setupHelpButton reads
     * it.
     */
    int fileRole = 0;
    @InjectView(id = R.id.ll_topLayout)
    LinearLayout ll_topLayout;
    @InjectView(id = R.id.view_disappear)
    private View view_disappear;
    @InjectView(id = R.id.ll_show_item)
    LinearLayout ll_show_item;
    /**
     * Search filters returned by the search screen; each non-null entry is sent as an extra
     * request parameter and shown as a tip row.
     */
    HashMap<String, Object> searchParams;
    @InjectView(id = R.id.imgbtn_delete_all_item)
    private ImageButton imgbtn_delete_all_item;
    ActionPopupWindow menuDialog;

    /**
     * Adds three entries with file type "-1". Their order must match the positions 0, 1 and 2 that
     * FolderItemListener maps to the company, shared-by-me and shared-to-me modes.
     */
    private void addRoot() {
        for (String name : new String[]{"公司文件", "我的共享文件", "共享给我的文件"}) {
            ItemBean folder = new ItemBean();
            folder.setFileName(name);
            folder.setFileType("-1");
            itemList.add(folder);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with result 2997, or result 2999 from any request, brings new search params:
        // they are stored, shown as tips, and the list reloads from page 1. These results are
        // expected to carry an Intent with a params extra.
        if ((requestCode == 100 && resultCode == 2997) || resultCode == 2999) {
            searchParams = (HashMap<String, Object>) data.getSerializableExtra("params");
            showSearchTips();
            loadData(true);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loadData(true);
        } else if (requestCode == 102 && resultCode == 1) {
            submitShare(data);

        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            loadData(true);

        } else if (requestCode == 104 && resultCode == 1) {
            // ShareParamUtils splits the picked contacts into user and department id strings,
            // which replace the share members of selectedId.
            ArrayList<Contact> selectedContactList = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            HashMap<String, String> userAndDepIds = ShareParamUtils.buildReceiverParams(selectedContactList);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("id", selectedId));
            nvps.add(new BasicNameValuePair("nomalDataUserIds", userAndDepIds.get(ShareParamUtils.USER_KEY)));
            nvps.add(new BasicNameValuePair("nomalDataGroupIds", userAndDepIds.get(ShareParamUtils.DEPARTMENT_KEY)));

            postForm(nvps, ApiConfig.UPDATE_SHARE_MEMBERS);
        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }

    /**
     * Sends nothing unless at least one contact or office was picked. With isCheckAll the share
     * goes to group 0 and no users; otherwise users and offices are each joined by commas in pick
     * order.
     */
    private void submitShare(Intent data) {
        ArrayList<Contact> selectedContactList = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
        ArrayList<ScopeOption> selectedOffice = (ArrayList<ScopeOption>) data.getSerializableExtra("selectOffices");

        if ((selectedContactList != null && selectedContactList.size() != 0)
                || (selectedOffice != null && selectedOffice.size() != 0)) {
            boolean isCheckAll = data.getBooleanExtra("isCheckAll", false);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("id", selectedId));

            StringBuilder userIds = new StringBuilder();
            StringBuilder groupIds = new StringBuilder();
            if (!isCheckAll) {
                if (selectedContactList != null) {
                    for (int i = 0; i < selectedContactList.size(); i++) {
                        userIds.append(selectedContactList.get(i).getUserId());
                        if (i != selectedContactList.size() - 1) {
                            userIds.append(",");
                        }
                    }
                }

                if (selectedOffice != null) {
                    for (int i = 0; i < selectedOffice.size(); i++) {
                        groupIds.append(selectedOffice.get(i).getScopeType());
                        if (i != selectedOffice.size() - 1) {
                            groupIds.append(",");
                        }
                        // An office with scope type 0 replaces the whole group list with "0" and
                        // ends the loop, so picks 3, 0, 7 give "0".
                        if (selectedOffice.get(i).getScopeType() == 0) {
                            groupIds = new StringBuilder("0");
                            break;
                        }
                    }
                }

                nvps.add(new BasicNameValuePair("nomalDataUserIds", userIds.toString()));
                nvps.add(new BasicNameValuePair("nomalDataGroupIds", groupIds.toString()));
            }  else {
                nvps.add(new BasicNameValuePair("nomalDataUserIds", ""));
                nvps.add(new BasicNameValuePair("nomalDataGroupIds", "0"));
            }


            postForm(nvps, ApiConfig.SHARE_FILE);
        }
    }

    /**
     * 初始化ListView设置
     */
    private void buildList(boolean upDownEnable) {
        // Pull-to-refresh and load-more are enabled only for non-root pages, because the root
        // entries are built locally.
        if (upDownEnable) {
            lv_record.setHeadRefresh(true);
            lv_record.setBottomRefresh(true);
            lv_record.setListviewListener(new ListRefreshListener(this));
        }

        adapter = new SkyDrivesListAdapter(this, getSelf(), itemList, R.layout.activity_skydrive_item);
        lv_record.setAdapter(adapter);
        // Each buildList call makes a fresh adapter over itemList; item clicks go to
        // FolderItemListener for navigation or download.
        lv_record.setOnItemClickListener(new FolderItemListener());
        adapter.refreshList(itemList);
    }

    /**
     * Posts a ScrollToEndRunnable to the main thread's queue, so it runs after the current pass
     * that adds tip views has finished.
     */
    private void playItemAnimation() {// 对于筛选的动画
        Handler h = new Handler();
        h.post(new ScrollToEndRunnable(this));
    }

    /**
     * Rebuilds the tip bar from searchParams: one row per entry except suserIds, with keyWord,
     * startTime and endTime getting a label and other keys an empty one, then one row per contact
     * whose id is in suserIds, looked up in the local database.
     */
    public void showSearchTips() {

        ll_show_item.removeAllViews();
        if (searchParams != null && searchParams.size() > 0) {
            for (Map.Entry<String, Object> item : searchParams.entrySet()) {
                String key = item.getKey();
                Object val = item.getValue();

                View v = View.inflate(getSelf(), R.layout.view_menu_tip_item, null);
                TextView tv_tip = (TextView) v.findViewById(R.id.tv_tip);
                TextView tv_tip2 = (TextView) v.findViewById(R.id.tv_tip2);

                String name = "";
                if ("keyWord".equals(item.getKey())) {
                    name = "关键字";
                } else if ("startTime".equals(item.getKey())) {
                    name = "开始时间";

                } else if ("endTime".equals(item.getKey())) {
                    name = "结束时间";

                } else if ("suserIds".equals(item.getKey())) {
                    // suserIds holds user ids rather than display text, so it is skipped here and
                    // shown per contact below.
                    continue;
                }

                tv_tip.setText(name);
                // The value is cast to String, so every entry other than suserIds must be a
                // String.
                tv_tip2.setText((String) item.getValue());
                playItemAnimation();
                AnimationHelper.animate(v, R.anim.tv_from_top_to_bottom);
                ll_show_item.addView(v);

            }
            if (searchParams.get("suserIds") != null) {
                String replace = (String) searchParams.get("suserIds");
                List<Contact> contactsByUserIds = DBManager.getInstance().getContactsByUserIds(replace, false);
                for (Contact item : contactsByUserIds) {
                    View v = View.inflate(getSelf(), R.layout.view_menu_tip_item, null);
                    TextView tv_tip = (TextView) v.findViewById(R.id.tv_tip);
                    TextView tv_tip2 = (TextView) v.findViewById(R.id.tv_tip2);
                    String name = "共享人";
                    String value = item.getName();

                    tv_tip.setText(name);
                    tv_tip2.setText(value);
                    playItemAnimation();
                    AnimationHelper.animate(v, R.anim.tv_from_top_to_bottom);
                    ll_show_item.addView(v);
                }
            }
            // The clear-all button shows only while filters exist.
            imgbtn_delete_all_item.setVisibility(View.VISIBLE);

        } else {
            imgbtn_delete_all_item.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skydrive);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        pageType = getIntent().getIntExtra(ENTER_PAGE_TYPE_KEY, TYPE_ROOT);
        folderId = getIntent().getStringExtra("folderId");
        if (TextUtils.isEmpty(folderId)) {
            folderId = "";
        }
        folderName = getIntent().getStringExtra("folderName");
        shareUserId = getIntent().getStringExtra("suserId");
        bucketName = getIntent().getStringExtra("bucketName");
        objectKey = getIntent().getStringExtra("objectKey");
        // Without a "FileRole" extra the role is 2, which setupHelpButton treats as
        // download-only.
        fileRole = getIntent().getIntExtra("FileRole", 2);

        // Only root mode skips loadData, since its entries are built locally. The other modes show
        // a default title unless a folderName extra names the current folder.
        if (pageType == TYPE_ROOT) {
            titleFragment.setTitle("网盘");
            addRoot();
            buildList(false);// 初始化listView

        } else if (pageType == TYPE_COMPANY) {
            titleFragment.setTitle("公司文件");
            if (!TextUtils.isEmpty(folderName)) {

                titleFragment.setTitle(folderName);
            }
            setupHelpButton();
            buildList(true);// 初始化listView
            loadData(true);
        } else if (pageType == TYPE_SHARED_BY_ME) {
            titleFragment.setTitle("我共享的文件");
            if (!TextUtils.isEmpty(folderName)) {

                titleFragment.setTitle(folderName);
            }
            setupHelpButton();
            buildList(true);// 初始化listView
            loadData(true);
        } else if (pageType == TYPE_SHARED_TO_ME) {
            titleFragment.setTitle("共享给我的文件");
            if (!TextUtils.isEmpty(folderName)) {

                titleFragment.setTitle(folderName);
            }
            setupHelpButton();
            buildList(true);// 初始化listView
            loadData(true);
        }
        view_disappear.setOnClickListener(new CollapseTopListener(this));
        imgbtn_delete_all_item.setOnClickListener(new ClearSelectionListener(this));
    }

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Registers only the refresh action that onOtherBroadcast handles.
        filter.addAction("SKYDRIVESACTIVITY_REFRESH_ACTION");

        return filter;

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        super.onOtherBroadcast(context, intent);
        if ("SKYDRIVESACTIVITY_REFRESH_ACTION".equals(intent.getAction())) {
            // Reloads only when this screen started an upload, which is when topClickMethod sets
            // the flag; clearing the flag means one upload causes one reload.
            if (needLoadData) {
                loadData(true);
                needLoadData = false;
            }
        }
    }

    // 上传文件后，收到刷新广播时重新加载
    private boolean needLoadData = false;

    public void postForm(List<NameValuePair> params, String funName) {
        // Hands funName to FileOperationNetCallback together with this activity.
        NetUtils.postAsync(funName, params, new FileOperationNetCallback(this, funName));
    }

    /**
     * A refresh restarts at page 1; loading more past maxPageIndex only tells listHandler (message
     * 101) and sends no request.
     */
    public void loadData(boolean isRefresh) {

        if (isRefresh) {
            lv_record.setDefalutHeadRefresh();
            pageIndex = 1;
        } else if (pageIndex > maxPageIndex) {
            listHandler.sendEmptyMessage(101);
            return;
        }
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // page and rows are sent as decimal strings, and page is 1-based.
        nvps.add(new BasicNameValuePair("page", pageIndex + ""));
        nvps.add(new BasicNameValuePair("rows", pageSize + ""));
        if (TextUtils.isEmpty(folderId)) {
            nvps.add(new BasicNameValuePair("folderId", "0"));

        } else {
            nvps.add(new BasicNameValuePair("folderId", folderId));

        }
        // Search filters are appended as they are, each value through toString(), and null values
        // are skipped.
        if (searchParams != null && searchParams.size() > 0) {
            for (Map.Entry<String, Object> item : searchParams.entrySet()) {
                if (item.getValue() != null) {
                    BasicNameValuePair objNvp = new BasicNameValuePair(item.getKey(), item.getValue().toString());
                    nvps.add(objNvp);
                }
            }
        }
        // Company mode uses COMPANY_FILE_LIST with no type. Both share modes use SHARE_FILE_LIST:
        // type 1 with the current user's id for my shares, or type 2 with the suserId extra for
        // shares to me.
        String cmd = ApiConfig.COMPANY_FILE_LIST;
        if (pageType == TYPE_COMPANY) {
            // 公司文件

        } else {
            cmd = ApiConfig.SHARE_FILE_LIST;
            if (pageType == TYPE_SHARED_BY_ME) {
                // 我共享的文件
                nvps.add(new BasicNameValuePair("type", "1"));
                nvps.add(new BasicNameValuePair("shareUserId", getJYApplication().userInfo.getUserId()));
            } else {
                // 共享给我的文件
                nvps.add(new BasicNameValuePair("type", "2"));
                nvps.add(new BasicNameValuePair("shareUserId", shareUserId));
            }
        }
        // isRefresh is passed to FileListNetCallback along with the request.
        NetUtils.postAsync(false, cmd, nvps, new FileListNetCallback(this, isRefresh));
    }

    Handler listHandler = new SkyDrivesHandler(this);

    /**
     * Installs the top-layout toggle as the title help button, then switches its icon to the
     * download icon when fileRole is 2 or the page is either share mode.
     */
    public void setupHelpButton() {

        titleFragment.setHelpButton(R.drawable.icon_skydrive_top_folder, new ToggleTopLayoutListener(this));
        // 如果是根目录访问权限，文件夹权限，共享给我的权限，就只有下载文件夹

        if ((TextUtils.isEmpty(folderId) && "0".equals(folderId)) || fileRole == 2
                || pageType == TYPE_SHARED_TO_ME || pageType == TYPE_SHARED_BY_ME) {
            // 设置下载
            titleFragment.getHelpButton().setImageResource(R.drawable.icon_skydriver_download);

        }
    }

    /**
     * Acts on the tapped button's label. New folder and upload both use request 105, whose
     * RESULT_OK reloads the list; any other label opens the download records. Afterwards an open
     * top layout is collapsed, its icon reset, and the tip bar shown again if filters exist.
     */
    public void topClickMethod(View v) {
        if ("新建文件夹".equals(((Button) v).getText())) {
            // 新建文件夹
            Intent intent = new Intent(getSelf(), AddFolderActivity.class);
            intent.putExtra("folderId", folderId);

            startActivityForResult(intent, 105);
        } else if ("上传文件".equals(((Button) v).getText())) {
            // 上传文件

            Intent intent = new Intent(getSelf(), AddUpLoadActivity.class);
            intent.putExtra("folderId", folderId);
            intent.putExtra("folderName", folderName);

            // Set before the upload screen starts, so the later refresh broadcast triggers a
            // reload.
            needLoadData = true;
            startActivityForResult(intent, 105);

        } else {
            // 下载记录
            Intent intent = new Intent(getSelf(), DownLoadRecordActivity.class);
            startActivity(intent);
        }
        if (ll_topLayout.getVisibility() == View.VISIBLE) {
            ll_topLayout.setVisibility(View.GONE);
            titleFragment.getHelpButton().setImageResource(R.drawable.icon_skydrive_top_folder);

            if (searchParams != null && searchParams.size() > 0) {
                ll_show_item.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * At the root, the clicked row minus header views picks the mode of a new SkyDrivesActivity;
     * elsewhere the row maps into itemList.
     */
    class FolderItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (pageType == TYPE_ROOT) {
                if (position - lv_record.getHeaderViewsCount() == 0) {
                    Intent intent = new Intent(getSelf(), SkyDrivesActivity.class);
                    intent.putExtra(ENTER_PAGE_TYPE_KEY, TYPE_COMPANY);
                    startActivity(intent);

                } else if (position - lv_record.getHeaderViewsCount() == 1) {

                    Intent intent = new Intent(getSelf(), SkyDrivesActivity.class);
                    intent.putExtra(ENTER_PAGE_TYPE_KEY, TYPE_SHARED_BY_ME);
                    startActivity(intent);

                } else if (position - lv_record.getHeaderViewsCount() == 2) {
                    Intent intent = new Intent(getSelf(), SkyDrivesActivity.class);
                    intent.putExtra(ENTER_PAGE_TYPE_KEY, TYPE_SHARED_TO_ME);
                    startActivity(intent);

                }

            } else {
                // An empty list has no row to map, so the click is ignored.
                if (itemList.size() == 0) {
                    return;
                }
                // Positions count list header views, so these are subtracted; with one header,
                // position 3 is itemList index 2.
                ItemBean item = itemList.get(position - lv_record.getHeaderViewsCount());
                // File type "-1" marks a folder. It reopens this activity in the same mode with
                // the folder's id, share user, role and name, so each folder level is its own
                // activity instance.
                if (item.getFileType().equals("-1")) {
                    Intent intent = new Intent(getSelf(), SkyDrivesActivity.class);
                    intent.putExtra(ENTER_PAGE_TYPE_KEY, pageType);
                    intent.putExtra("folderId", item.getId() + "");
                    intent.putExtra("suserId", item.getShareUserId());
                    intent.putExtra("FileRole", item.getUserRole());

                    intent.putExtra("folderName", item.getFileName());

                    startActivity(intent);
                } else {
                    // Any other type is a file and goes to the download screen as an Attachment
                    // with download type 1 and the item's object key.
                    Intent downloadIntent = new Intent(getSelf(), DownloadAttachmentActivity.class);
                    Attachment ment = new Attachment(item.getFileName(), item.getFileUrl(), item.getId() + "",
                            item.getFileSize(), item.getSuffix());
                    ment.setObjectKey(item.getObjectKey());
                    ment.setDownloadType(1);
                    downloadIntent.putExtra("downloadBean", ment);
                    startActivity(downloadIntent);
                }

            }
        }
    }

    /**
     * Handles picks from an item's action menu, matched on the button's label text, and dismisses
     * menuDialog after any non-empty label.
     */
    class FileMenuListener implements AdapterView.OnItemClickListener {

        final SkyDrivesActivity activity = SkyDrivesActivity.this;
        ItemBean item;

        public FileMenuListener(ItemBean attachmentBean) {
            item = attachmentBean;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView tv = (TextView) view.findViewById(R.id.btn_name);
            if (!TextUtils.isEmpty(tv.getText().toString())) {
                // Permission editing reuses AddFolderActivity with chooseType 1; request 101
                // reloads the list on RESULT_OK.
                if (tv.getText().equals("分配权限")) {
                    Intent intent = new Intent(getSelf(), AddFolderActivity.class);
                    intent.putExtra("chooseType", 1);// 修改
                    intent.putExtra("folderId", item.getId() + "");
                    intent.putExtra("fontFolderId", folderId + "");

                    startActivityForResult(intent, 101);
                } else if (tv.getText().equals("共享")) {
                    // 共享
                    selectedId = item.getId() + "";
                    // selectedId is set before the picker starts, because the share is submitted
                    // in onActivityResult for request 102.
                    Intent intent = new Intent(getSelf(), SelectContactsActivity.class);
                    intent.putExtra("isShowAllNumber", false); // 是否显示右侧字母数量统计
                    intent.putExtra("isShowPosition", true); // 是否显示右侧字母定位
                    intent.putExtra("maxChoiceCount", 100000000);
                    intent.putExtra("showType", 107);
                    intent.putExtra("isFromChoosePersonView", true);
                    intent.putExtra("isNeedChoiceSelf", true);
                    startActivityForResult(intent, 102);// 共享给谁的

                } else if (tv.getText().equals("重命名")) {
                    AlertDialog.Builder _alert = new AlertDialog.Builder(getSelf());
                    _alert.setTitle("修改名称");
                    final EditText editText = new EditText(getSelf());
                    editText.setText(item.getFileName());
                    _alert.setView(editText);
                    // The positive button only closes the dialog; the negative button, labelled
                    // confirm, passes the edited text to CreateFolderClickListener.
                    _alert.setPositiveButton("取消", null);
                    _alert.setNegativeButton("确定", new CreateFolderClickListener(this, editText));
                    AlertDialog dialog = _alert.create();
                    dialog.show();

                } else if (tv.getText().equals("删除")) {
                    AlertDialog.Builder _alert = new AlertDialog.Builder(getSelf());
                    _alert.setMessage("是否删除改文件夹或者文件");
                    _alert.setTitle("提示");
                    _alert.setPositiveButton("取消", null);
                    // Deletion likewise runs from the negative button, through
                    // DeleteFileClickListener.
                    _alert.setNegativeButton("确认", new DeleteFileClickListener(this));
                    _alert.show();

                } else if (tv.getText().equals("取消共享")) {

                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("id", item.getId() + ""));
                    postForm(nvps, ApiConfig.CANCEL_SHARE);
                } else if (tv.getText().equals("退出共享")) {// 退出共享

                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("id", item.getId() + ""));
                    nvps.add(new BasicNameValuePair("shareUserId", item.getShareUserId() + ""));

                    postForm(nvps, ApiConfig.EXIT_SHARE);

                } else if (tv.getText().equals("移动")) {
                    Intent intent = new Intent(getSelf(), ChooseFolderActivity.class);
                    intent.putExtra("fileId", item.getId() + "");
                    startActivityForResult(intent, 103);

                } else if (tv.getText().equals("修改成员")) {
                    // selectedId is kept so that a later request 104 result updates this item's
                    // members.
                    selectedId = item.getId() + "";
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("id", item.getId() + ""));

                    postForm(nvps, ApiConfig.QUERY_SHARE_MEMBERS);

                }

                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }

        }
    }
}
