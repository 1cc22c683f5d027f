/*
 * Shows a paged, pull-to-refresh list of attachments fetched from the record list endpoint, lets
 * the user tick up to maxCount of them, and returns the ticked ones to the caller with RESULT_OK.
 * onCreate reads the "type" and "CURRENT_FILE_SIZE" extras and wires up the list, adapter and
 * listeners. loadData posts a page request, and its RecordNetCallback calls parseFileList and
 * replaces fileList. fileList, selectedFiles, the paging fields and totalSize are shared with the
 * listener, callback and handler classes in this package. Only type 0 requests data at start, type
 * 1 waits for a list gesture, and any other type finishes.
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页加载文件列表，多选后以 downLoadBeans 返回。
 */
public class FileRecordActivity extends JYActivity {

    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    @InjectView(id = R.id.btn_send)
    private Button btn_send;
    @InjectView(id = R.id.tv_size)
    TextView tv_size;

    FileRecordAdapter adapter;
    ArrayList<Attachment> fileList = new ArrayList<Attachment>();
    /**
     * Paging state that each response overwrites. pageNum holds the next page to request, and
     * pageCount starts at 2 so that page 1 passes loadData's bound check before any response has
     * arrived.
     */
    private String pageSize = "50";
    private int pageNum = 1;
    private int pageCount = 2;
    private ArrayList<Attachment> selectedFiles = new ArrayList<Attachment>();
    private int type = -1;  // 0：确定，1：发送
    /**
     * Selection cap. It is read from the CURRENT_FILE_SIZE extra and defaults to 10, and
     * ItemSelectListener refuses new ticks once selectedFiles reaches it.
     */
    private int maxCount = 0;
    /**
     * Sum of getFileSize over selectedFiles. updateSelectedInfo recomputes it from zero on each
     * change, and it is shown formatted in tv_size.
     */
    int totalSize;

    /**
     * Builds a new list instead of changing fileList. On a refresh it holds only this page;
     * otherwise it holds the existing items followed by this page's items. It also stores the
     * server's pageSize and pageCount and sets pageNum to the returned page plus one, so a
     * response with pageNum 1 and pageCount 3 leaves pageNum at 2. A missing key throws
     * JSONException before any list is returned.
     */
    ArrayList<Attachment> parseFileList(JSONObject json, boolean isRefresh)
            throws JSONException {
        pageSize = "" + json.getInt("pageSize");
        pageCount = json.getInt("pageCount");
        pageNum = json.getInt("pageNum") + 1;
        JSONArray array = json.getJSONArray("dataList");
        ArrayList<Attachment> files = new ArrayList<Attachment>();
        if (!isRefresh)
            files.addAll(fileList);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            files.add(Attachment.fromJson(object));
        }
        return files;
    }

    /**
     * A refresh restarts at page 1. Otherwise, once pageNum has passed pageCount, no request is
     * sent and message 101 tells RefreshHandler to mark the list as fully loaded. For example,
     * after the last of 3 pages pageNum is 4, which is greater than 3.
     */
    void loadData(boolean isRefresh) {
        if (isRefresh)
            pageNum = 1;
        else if (pageNum > pageCount) {
            refreshHandler.sendEmptyMessage(101);
            return;
        }

        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("pageSize", "" + pageSize));
        paramsList.add(new BasicNameValuePair("pageNum", "" + pageNum));

        // isRefresh travels with the callback so that the reply either replaces or extends the
        // list. The request is asynchronous, so fileList changes only when RecordNetCallback runs.
        NetUtils.postAsyncNoProgress(ApiConfig.RECORD_LIST_URL, paramsList, new RecordNetCallback(this, isRefresh));
    }

    /**
     * Created together with the activity, so it is bound to the creating thread's looper, where
     * loadData's 101 message is handled.
     */
    private Handler refreshHandler = new RefreshHandler(this);

    /**
     * Both type 0 and type 1 return the selection in the same way. The button is enabled only
     * while selectedFiles is non-empty, as updateSelectedInfo sets.
     */
    class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (type) {
                case 0:
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("downLoadBeans", selectedFiles);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Toggles the tapped row, using the check view's selected flag as the current state. List
     * positions include header rows, so the header count is subtracted before indexing fileList:
     * with one header, position 3 maps to index 2.
     */
    class ItemSelectListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageView ivselect = (ImageView) view.findViewById(R.id.btn_function);
            if (ivselect.isSelected()) {
                ivselect.setImageResource(R.drawable.cb_unchecked_disable);
                ivselect.setSelected(false);
                selectedFiles.remove(fileList.get(position - lv_record.getHeaderViewsCount()));
            } else {
                if ((maxCount - selectedFiles.size()) <= 0) {
                    Toast.makeText(getSelf(), "最多支持选择"
                            + 10
                            + "个文件.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ivselect.setImageResource(R.drawable.cb_checked);
                ivselect.setSelected(true);
                selectedFiles.add(fileList.get(position - lv_record.getHeaderViewsCount()));
            }
            updateSelectedInfo();
            // Redraws all rows, so that recycled views pick up their check state from
            // selectedFiles in getView.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Binds fileList. A row's check mark is derived from selectedFiles and not stored in the row,
     * so a recycled view always shows the state of the item it now holds.
     */
    class FileRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A single item with recordId 0 is the placeholder that RecordNetCallback adds for an
            // empty result, and it is drawn as a full-size empty-state image instead of a row.
            // Making the image clickable lets it consume taps, so ItemSelectListener does not
            // receive them.
            if (fileList.size() == 1 && fileList.get(0).getRecordId() == (0)){
                ImageView iv = new ImageView(FileRecordActivity.this);
                iv.setClickable(true);
                iv.setImageResource(R.drawable.icon_work_null_bg);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                view = iv;
            } else {
                view = convertView;
                if (convertView == null)
                    view = View.inflate(FileRecordActivity.this, R.layout.v5_adapter_filerecord, null);
                ImageView iv = (ImageView) ViewHolder.getView(view, R.id.iv_Image);
                TextView tv_fileName = (TextView) ViewHolder.getView(view, R.id.tv_fileName);
                TextView tv_size = (TextView) ViewHolder.getView(view, R.id.tv_size);
                ImageView iv_function = (ImageView) ViewHolder.getView(view, R.id.btn_function);

                Attachment file = fileList.get(position);
                AttachmentUtils.setFileIcon(iv, file.getFileName());
                tv_fileName.setText(file.getFileName());
                tv_size.setText(file.getFileSizeText());

                // Uses the same Attachment equality that ItemSelectListener's remove relies on.
                if( selectedFiles.size()>0 && selectedFiles.contains(file)){
                    iv_function.setImageResource(R.drawable.cb_checked);
                    iv_function.setSelected(true);
                }else {
                    iv_function.setImageResource(R.drawable.cb_unchecked_disable);
                    iv_function.setSelected(false);
                }
            }
            return view;
        }

    }

    /**
     * Rewrites the button label with the current count, for example "确定(3)" for type 0 with three
     * ticks. It then recomputes totalSize from scratch and enables the button only when something
     * is selected.
     */
    public void updateSelectedInfo() {
        switch (type) {
            case 0:
                btn_send.setText("确定("
                        + selectedFiles.size()
                        + ")");
                break;
            case 1:
                btn_send.setText("发送("
                        + selectedFiles.size()
                        + ")");
                break;
        }

        totalSize = 0;
        for (int i = 0; i < selectedFiles.size(); i++) {
            totalSize += selectedFiles.get(i).getFileSize();
        }
        tv_size.setText(AttachmentUtils.formatSize(totalSize));

        if (selectedFiles.size() == 0) {
            btn_send.setEnabled(false);
        } else {
            btn_send.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_activity_filerecord);
        ((TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment))
                .setTitle("选择文件");

        // A missing or unknown type makes the activity finish below, but the rest of onCreate
        // still runs, so the views and listeners are set up before it closes.
        type = getIntent().getIntExtra("type", -1);
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        maxCount = getIntent().getIntExtra("CURRENT_FILE_SIZE", 10);

        if (type == 0) {
            lv_record.setDefalutHeadRefresh();
            loadData(true);
            btn_send.setText("确定(" + 0 + ")");
        }else if (type == 1) {
            btn_send.setText("发送(" + 0 + ")");
        } else {
            finish();
        }
        // Stays disabled until the first tick; after that, updateSelectedInfo toggles it.
        btn_send.setEnabled(false);

        lv_record.setListviewListener(new RecordListListener(this));
        lv_record.setAdapter(adapter = new FileRecordAdapter());
        lv_record.setOnItemClickListener(new ItemSelectListener());
        btn_send.setOnClickListener(new SendClickListener());
        // totalSize is still 0 here, so this shows the formatted zero size.
        tv_size.setText(AttachmentUtils.formatSize(totalSize));
    }
}
