/*
 * Shows one email record. onCreate sets the title and reads the emailId extra. It then posts that
 * value as the id parameter to the email detail endpoint. The view fields and attachment fields
 * are package-visible so EmailDetailCallback can fill them when the response arrives.
 * AttachmentClickListener later reads attachmentsJson back from here.
 */
package com.obnefen.zhcrm.module.crm.emall;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmailDetailActivity extends JYActivity {

    private String emailId;
    @InjectMultiViews(index = 1, ids = {R.id.tv_userName, R.id.tv_address, R.id.tv_date, R.id.tv_emailContent},
            fields = {"tv_userName", "tv_address", "tv_date", "tv_emailContent"})
    TextView tv_userName, tv_address, tv_date, tv_emailContent;
    @InjectView(id = R.id.wv_content)
    WebView wv_content;
    @InjectView(id = R.id.tv_file)
    TextView tv_file;
    /**
     * Set by EmailDetailCallback to the fileList JSON text, or to null when the response has no
     * fileList.
     */
    String attachmentsJson;
    /**
     * Holds the workFlowId of the first attachment when the file list is non-empty.
     */
    String workFlowId;
    @InjectView(id = R.id.ll_parentLayout)
    private LinearLayout ll_parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_detail);
        TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
                R.id.title_fragment);
        title.setTitle("邮件记录详情");
        List<NameValuePair> requestPairs = new ArrayList<>();
        // Without an emailId extra, the id parameter is sent with a null value.
        emailId = getIntent().getStringExtra("emailId");
        requestPairs.add(new BasicNameValuePair("id", emailId));
        // The request is asynchronous, so the views stay at their layout defaults until
        // EmailDetailCallback.netSuccess fills them.
        NetUtils.postAsync(ApiConfig.EMAIL_DETAIL_URL, requestPairs, new EmailDetailCallback(this));
    }

}
