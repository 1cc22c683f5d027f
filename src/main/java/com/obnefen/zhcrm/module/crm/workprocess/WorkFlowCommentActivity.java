/*
 * Lists the comments on one workflow and lets the user add comments or reply to them. The workflow
 * id arrives in the "wrokFlowId" extra. loadComments posts paged requests with the fixed object id
 * -9 and hands the results to CommentListCallback, while pull actions on the list go through
 * CommentListViewListener. Writing a comment opens AnswerActivity for a result; on RESULT_OK the
 * list reloads from page 1 and a workflow detail refresh broadcast is sent.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;
import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.main.AnswerActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 工作流评论界面
 */
public class WorkFlowCommentActivity extends JYActivity {

    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;

    int pageSize = 50;
    int currentPage;
    String workFlowId;
    CommonAdapter<CustomerRecord> adapter;
    /**
     * Compared with currentPage in loadComments to decide when paging stops.
     */
    private int pageCount;
    private final int refreshRequestCode = 10;
    @InjectView(id = R.id.tv_comment)
    private TextView tv_comment;

    ArrayList<CustomerRecord> comments = new ArrayList<CustomerRecord>();
    String processName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_flow_comment);
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("评论");
        workFlowId = getIntent().getStringExtra("wrokFlowId");
        processName=getIntent().getStringExtra("processName");
        initCommentList();
        loadComments(true);
        tv_comment.setOnClickListener(new AnswerClickListener());
    }


    /**
     * A reset starts at page 1. Otherwise, once currentPage is past pageCount, the list is told
     * that loading has ended and no request is made.
     */
    void loadComments(boolean resetPage) {
        if (resetPage) {
            currentPage = 1;
        } else {
            if (currentPage <= pageCount) {
            } else {
                lv_record.setLastLoading(true);
                lv_record.setLoading(2);
                lv_record.setBottomRefresh(false);
                return;
            }
        }
        String url = ApiConfig.getUrl(ApiConfig.COMMENT_LIST);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pageNum", currentPage + ""));
        params.add(new BasicNameValuePair("pageSize", "50"));
        params.add(new BasicNameValuePair("objectId", "-9"));//工作流固定id
        params.add(new BasicNameValuePair("objectDataId", workFlowId + ""));
        // Sent without a progress dialog; the callback is told whether this load was a reset.
        NetUtils.postAsyncNoProgress(url, params, new CommentListCallback(this, resetPage));
    }

    private void initCommentList() {
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        lv_record.setOnItemClickListener(new CommentItemClickListener());
        lv_record.setListviewListener(new CommentListViewListener(this));
        // The adapter shares the comments list, so changes to it show in the list view.
        adapter = new CommentListAdapter(this, getSelf(), comments, R.layout.v5_lv_approvedetail_item);
        lv_record.setAdapter(adapter);
        adapter.setNeedListEmptyHint(true);
    }

    class CommentItemClickListener implements AdapterView.OnItemClickListener {
        final WorkFlowCommentActivity activity = WorkFlowCommentActivity.this;

        private CommentItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // List positions include header views, so the header count is subtracted before
            // indexing comments.
            CustomerRecord record = comments.get(position - lv_record.getHeaderViewsCount());
            String currentUserId = UserPreferences.getUserInfo().getUserId();
            // getTitle holds the author's user id (it is also sent as the contact id), so only
            // other users' comments offer the reply dialog.
            if (!record.getTitle().equals(currentUserId)) {
                CommonUtils.buildListDialog(getSelf(), record.getRemark(), new String[]{"回复"}, new CommentReplyClickListener(this, record)).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == refreshRequestCode) {
            if (resultCode == RESULT_OK) {
                loadComments(true);
                sendLocalBroadcast(new Intent("action.workflowdetail.refresh"));
            }
        }
    }

    /**
     * Handles taps inside one comment row. The avatar or name opens the author's contact page, the
     * file area opens attachments under object -9 with the getCity value, and the image area opens
     * a viewer with getRegion split on commas.
     */
    class CommentClickListener implements View.OnClickListener {
        private CustomerRecord comment;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_userImage:
                case R.id.tv_userName:
                    Intent userIntent = new Intent(getSelf(), ContactsDetailsActivity.class);
                    userIntent.putExtra("userid", comment.getTitle());
                    startActivity(userIntent);
                    break;
                case R.id.file_image_lin:
                    AttachmentActivity.startReceiveAttachment(getSelf(), "-9", comment.getCity());
                    break;
                case R.id.work_image_lin:
                    Intent intent = new Intent(getSelf(), ImageWebView.class);
                    String[] imageUrl = comment.getRegion().split(",");
                    intent.putExtra("imageUrl", imageUrl);
                    intent.putExtra("localImageUrl", "");
                    startActivity(intent);
                    break;
            }
        }

        public CommentClickListener(CustomerRecord comment) {
            super();
            this.comment = comment;
        }

    }

    class AnswerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getSelf(), AnswerActivity.class);
            intent.putExtra("objectId", "-9");
            intent.putExtra("dataId", workFlowId);
            intent.putExtra("processName", processName);

            // The refresh request code makes onActivityResult reload the list after a comment is
            // posted.
            startActivityForResult(intent, refreshRequestCode);
        }
    }
}
