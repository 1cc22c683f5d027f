/*
 * Pulls offices and then contacts from the server on a background task, writes them through
 * DBManager, and reports back on the thread that built the helper. The background step requests
 * offices once, then pages through contacts against one fixed start time. As each page directs, it
 * saves, clears or deletes rows, and at the end it stores the new sync time. Results reach
 * SyncHandler as message 103 for done or 104 with the error text.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Badge;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.net.http.RequestParams;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.List;

@SuppressLint("HandlerLeak")
public class ContactSyncHelper {

    public interface SyncCallback {
        public void onSynced();
    }

    Context context;
    SyncCallback callback;
    private SyncTask syncTask;
    /**
     * These codes must stay equal to the literal cases in SyncHandler.handleMessage.
     */
    private final int errorWhat = 104;
    private final int doneWhat = 103;
    private DBManager contactStore;
    /**
     * Read by onPreExecute, reportProgress and SyncHandler, and set by each startSync call before
     * its task starts.
     */
    boolean showProgress = true;

    public ContactSyncHelper(Context context, SyncCallback callback) {
        super();
        if (callback != null)
            this.callback = callback;
        contactStore = DBManager.getInstance();
        this.context = context;
    }

    /**
     * 开始同步 flag决定是否显示等待框
     */
    public void startSync(boolean flag) {
        // With no signed-in user nothing is sent to the handler, so neither the callback nor any
        // broadcast fires.
        if (JYApplication.getInstance().userInfo == null) {
            CallUtils.release();
            return;
        }
        showProgress = flag;
        // Each call makes a new task. The previous one is not cancelled, only dropped from the
        // field.
        syncTask = new SyncTask();
        // Passing a real String[] keeps that runtime array type, which lets doInBackground cast
        // its raw Object[] back.
        syncTask.execute(new String[] { "" });
    }

    private class SyncTask extends AsyncTask {
        protected String syncContacts(String... params) {
            ContactResponse response;
            ContactSyncTask syncTask = new ContactSyncTask(1);
            RequestParams requestParams = new RequestParams();
            requestParams
                    .put("lastSynchDateTime", UserPreferences.getLastSyncTime());
            response = syncTask.requestContacts(ApiConfig.URL_SYNC_OFFICES, requestParams);
            if (response.isSuccess()) {

                List<ScopeOption> offices = response.getOffices();
                if (offices != null && offices.size() > 0) {
                    contactStore.saveOffices(offices);
                }

                String incrementLastSyncTime = "";
                // Every page asks for changes since this one stored time. The time is replaced
                // only after all pages succeed, so a failure midway repeats the same window on the
                // next sync.
                String oldLastSyncTime = UserPreferences.getLastSyncTime();
                // Starts at 1 so page 1 is requested, and each page with data resets it to the
                // server's pageCount. For example, page 1 reports 3 pages, so pages 2 and 3
                // follow.
                int totalCount = 1;
                int percent = 0;
                for (int i = 1; i <= totalCount; i++) {
                    syncTask = new ContactSyncTask(3);
                    requestParams = new RequestParams();
                    requestParams.put("lastSynchDateTime",
                            oldLastSyncTime);
                    requestParams.put("pageNum", "" + i);
                    requestParams.put("pageSize", "100");
                    response = syncTask.requestContacts(
                            ApiConfig.URL_SYNC_CONTACTS, requestParams);
                    if (response.isSuccess()) {
                        if (!response.isFinished()) {
                            // 返回全量通讯录标识时，在第一页先清空全部联系人
                            if (response.extras != null
                                    && response.extras
                                    .getBoolean("isAllContacts") && i == 1)
                                contactStore.clearContacts();
                            List<Contact> arrayList = response.getContacts();
                            if (arrayList != null && arrayList.size() != 0) {
                                contactStore.saveContacts(arrayList);
                            }
                            List<Badge> list = response.getGroups();
                            if (list != null && list.size() != 0) {
                                int[] ids = new int[list.size()];
                                for (int x = 0; x < list.size(); x++) {
                                    ids[x] = list.get(x).getCount();
                                }
                                // Each group's getCount value becomes one entry of the id array
                                // passed to deleteContacts with 1.
                                contactStore.deleteContacts(ids, 1);
                            }

                            totalCount = response.getPageCount();
                            incrementLastSyncTime = response.getLastSyncTime();
                        } else {
                            // A finished page keeps any time taken from earlier pages, and
                            // otherwise falls back to the stored one.
                            if (TextUtils.isEmpty(incrementLastSyncTime)) {
                                incrementLastSyncTime = UserPreferences
                                        .getLastSyncTime();
                            }
                        }
                        if (totalCount > 0) {
                            // Integer division: 3 pages add 10 each to reach 30, 7 pages add 4
                            // each to reach 28, and more than 30 pages add nothing.
                            percent += 30 / totalCount;
                            publishProgress(new Integer[] { percent });
                        }
                    } else {
                        Message message = handler.obtainMessage(errorWhat, response.getMessage());
                        handler.sendMessage(message);
                        // Pages saved before this one stay stored, but the sync time is left
                        // unchanged.
                        return null;
                    }
                }

                // 保存联系人最后同步时间
                UserPreferences
                        .setLastSyncTime(incrementLastSyncTime);
                AppLog.debug("SyncAddressBookHelper", "保存最后同步时间:"
                        + incrementLastSyncTime);

                handler.sendEmptyMessage(doneWhat);

                return null;
            } else {
                Message message = handler.obtainMessage(errorWhat, response.getMessage());
                handler.sendMessage(message);

                return null;
            }

        }
        
        protected void reportProgress(Integer... values) {
            if (showProgress)
                super.onProgressUpdate(values);
        }

        protected void finishSync(String result) {
            super.onPostExecute(result);

        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            return syncContacts((String[]) params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            finishSync((String) result);
        }
        
        @Override
        protected void onPreExecute() {
            if (showProgress) {
                JYApplication.getInstance().showLoading("", "正在同步联系人");
                super.onPreExecute();
            }

        }
        
        @Override
        protected void onProgressUpdate(Object[] values) {
            // The cast holds because publishProgress was given an Integer[] instance.
            reportProgress((Integer[])values);
        }
    }

    /**
     * Created during field initialisation with the current thread's Looper, so the helper must be
     * constructed on a thread that has one, such as the main thread.
     */
    Handler handler = new SyncHandler(this);
}
