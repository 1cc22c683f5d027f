/*
 * Shows the replies on a record as a list and loads them page by page. loadReplies posts a request
 * for the current pageNum, and ReplyCallback updates pageNum, totalPages and totalRecords and
 * messages the handler. parseReplies turns response rows into CustomerRecord objects, which
 * setReplies installs. Each reply's values sit in CustomerRecord fields named for other data: memo
 * in phone, user id in title, add time in email, reply names in job, attachment count in province.
 * getView reads them back under the same mapping. A status of "10" hides every row.
 */
package com.obnefen.zhcrm.module.work.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;
import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.features.face.FaceManager;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//评论列表的适配器
public class ReplyListAdapter extends BaseAdapter {
    /**
     * Package-visible, like handler, because ReplyCallback uses them directly to show toasts and
     * send messages.
     */
    Context context;
    Handler handler;
    private ArrayList<CustomerRecord> replies;
    private String pageSize = "20";
    private  String status;
    public ReplyListAdapter(Context context,
                            ArrayList<CustomerRecord> replies, Handler handler) {
        this.context = context;
        this.replies = replies;
        this.handler = handler;

    }

    /**
     * Builds a new list instead of changing replies. For a load-more call (isRefresh false) the
     * current replies come first and the new rows are appended, while a refresh returns only the
     * new rows. The caller must pass the result to setReplies for the list to change. Keys read
     * with getString must be present or a JSONException is thrown; keys read with optString
     * default to an empty string.
     */
    public ArrayList<CustomerRecord> parseReplies(JSONObject map,
                                                  boolean isRefresh,String objType) throws Exception {
        JSONArray jlist = map.getJSONArray("rows");
        ArrayList<CustomerRecord> list = new ArrayList<CustomerRecord>();
        if (!isRefresh) {
            list.addAll(replies);
        }
        for (int i = 0; i < jlist.length(); i++) {
            JSONObject json = jlist.getJSONObject(i);
            CustomerRecord rep = new CustomerRecord();
            rep.setGender(json.getInt("eprId"));
            rep.setPhone(json.getString("memo"));
            rep.setRemark(json.getString("userName"));
            rep.setCompany(json.getString("position"));
            rep.setTitle(json.getString("userId"));
            rep.setEmail(json.getString("addTime"));
            rep.setDepartment(json.optString("replyTo"));
            rep.setJob(json.optString("replyToName"));
            //类型为1或2时使用imageUrls和dataId
            if ("1".equals(objType) || "2".equals(objType)) {
                rep.setRegion(json.optString("imageUrls"));
                rep.setCity(json.optString("dataId"));
            } else {
                rep.setRegion(json.optString("imageKey"));
                rep.setCity(json.optString("id"));
            }
            // fileCount is kept as a string in the province field; getView hides the attachment
            // row when it is empty or "0".
            rep.setProvince(json.optString("fileCount"));

            list.add(rep);

        }
        return list;

    }

    //状态为"10"时不显示回复列表
    public void setStatus(String string) {
        this.status = string;
    }

    public void setReplies(ArrayList<CustomerRecord> replies) {
        this.replies = replies;
        notifyDataSetChanged();
    }

    /**
     * The next page to request, starting at 1. totalPages starts at 2 so that a first non-refresh
     * load goes ahead before any response has set it.
     */
    int pageNum = 1;
    int totalPages = 2;
    int totalRecords;

    /**
     * A refresh restarts at page 1. A non-refresh load first checks whether the last response
     * already reached the final page; if so, it sends message 101 without making a request. type
     * must be non-null because equals is called on it.
     */
    public void loadReplies(boolean isRefresh, String type, int dataId) {
        if (isRefresh) {
            pageNum = 1;
        } else {
            if (pageNum > totalPages) {
                handler.sendEmptyMessage(101);
                return;
            }
        }

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("pageSize", pageSize + ""));
        paramList.add(new BasicNameValuePair("pageNum", pageNum + ""));
        paramList.add(new BasicNameValuePair("objectId", type + ""));
        paramList.add(new BasicNameValuePair("dataId", dataId + ""));
        // Types "-1", "-2" and "-3" use the object endpoint, "1", "2" and "10" use the by-type
        // endpoint, and anything else uses the plain reply endpoint.
        String url = (type.equals("-1") || type.equals("-2") || type.equals("-3")) ? ApiConfig.replyUrlForObject :
                (type.equals("1") || type.equals("2") || type.equals("10")) ? ApiConfig.replyUrlByType : ApiConfig.replyUrl;
        NetUtils.postAsync(url, isRefresh,
                paramList, new ReplyCallback(this));

    }

    @Override
    public int getCount() {
        // Status "10" reports zero rows, so getView is never asked for a row in that state.
        return "10".equals(status)?0:replies.size();
    }

    @Override
    public Object getItem(int i) {
        return replies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (!"10".equals(status)) {

            // When the first reply has no user id (title), the whole list is treated as empty.
            // Every position is then rendered as the placeholder row with a no-replies message.
            if (TextUtils.isEmpty(replies.get(0).getTitle())) {
                convertView = LayoutInflater.from(context).inflate(R.layout.bottomloading, null);
                if ("10".equals(status)) {
                    convertView.setVisibility(View.GONE);
                } else {
                    TextView text = (TextView) convertView.findViewById(R.id.tv_content);
                    text.setText("暂无回复记录");
                }
            } else {
                // A recycled view that is a LinearLayout is not reused; a fresh item layout is
                // inflated so the lookups below run against the item layout.
                if (convertView == null || convertView instanceof LinearLayout) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.v5_lv_approvedetail_item, null);
                }

                ImageView headImg = ViewHolder.getView(convertView, R.id.iv_userImage);
                TextView userName = ViewHolder.getView(convertView, R.id.tv_userName);
                TextView tv_memo = ViewHolder.getView(convertView, R.id.tv_memo);
                TextView tv_username = ViewHolder.getView(convertView, R.id.tv_position);
                TextView tv_date = ViewHolder.getView(convertView, R.id.tv_date);
                LinearLayout imageLin = ViewHolder.getView(convertView, R.id.work_image_lin);
                LinearLayout fileLin = ViewHolder.getView(convertView, R.id.file_image_lin);
                TextView imageCountTV = ViewHolder.getView(convertView, R.id.image_count_tv);
                TextView fileCountTV = ViewHolder.getView(convertView, R.id.file_count_tv);
                final CustomerRecord cus = replies.get(position);
                //有附件时显示附件数量，为空或0时不显示附件
                if (!TextUtils.isEmpty(cus.getProvince())&&!"0".equals(cus.getProvince())) {
                    fileLin.setVisibility(View.VISIBLE);
                    fileCountTV.setText("附件(" + cus.getProvince() + ")");
                } else {
                    fileLin.setVisibility(View.GONE);
                }
                // Each clickable part gets its own listener holding this row's record; the
                // listener picks what to open from the clicked view's id.
                fileLin.setOnClickListener(new ReplyClickListener(cus));
                String imageCount = cus.getRegion();
                String countStr[];
                // The region string is a comma-separated image list, so "a.jpg,b.jpg" shows a
                // count of 2. An empty value, the literal "null", or a string made only of commas
                // such as ",," (whose split yields no elements) hides the image row.
                if (TextUtils.isEmpty(imageCount) || "null".equals(imageCount) || (countStr = imageCount.split(",")).length == 0) {
                    imageLin.setVisibility(View.GONE);
                } else {
                    imageLin.setVisibility(View.VISIBLE);
                    imageCountTV.setText("图片(" + countStr.length + ")");
                }
                //点击查看图片
                imageLin.setOnClickListener(new ReplyClickListener(cus));
                userName.setOnClickListener(new ReplyClickListener(cus));
                headImg.setOnClickListener(new ReplyClickListener(cus));
                ImageCacheHelper.display(cus.getTitle(), headImg);
                tv_username.setText(cus.getCompany());
                SpannableStringBuilder builder = new SpannableStringBuilder();
                //评论显示@
                if (!TextUtils.isEmpty(cus.getJob())) {
                    String namesStr[] = cus.getJob().split(",");
                    builder.append(Html.fromHtml("<font color='" + context.getResources().getColor(R.color.color_11) + "'>回复</font>"));
                    for (int i = 0; i < namesStr.length; i++) {
                        builder.append(Html.fromHtml("<font color='" + context.getResources().getColor(R.color.color_11) + "'>@" + namesStr[i] + "</font>"));
                    }
                    builder.append(Html.fromHtml("<font color='" + context.getResources().getColor(R.color.color_11) + "'>:</font>"));
                }
                String memo = cus.getPhone();
                int objType = cus.getLevel();
                //内容开头的[...]部分单独着色
                if (!TextUtils.isEmpty(memo) && memo.startsWith("[") && GoalUtils.isSupportedType(objType)) {
                    int index = memo.indexOf("]");
                    if (index != -1) {
                        builder.append(Html.fromHtml("<font color='" + context.getResources().getColor(R.color.color_11) + "'>" + memo.substring(0, index + 1) + "</font>"));
                        if (memo.length() >= index + 1) {
                            memo = memo.substring(index + 1);
                        }
                    }
                }
                // The remaining content goes through FaceManager so that expression codes become
                // images.
                builder.append(FaceManager.getInstance().parseExpressions(context, memo));
                tv_memo.setText(builder);
                // The add time, stored in the email field, is formatted for display.
                tv_date.setText(DateUtils.formatDate(cus.getEmail()));

                userName.setText(cus.getRemark());
            }
        }
        return convertView;
    }

    /**
     * Click handler shared by the avatar, name, image row and attachment row of one reply; the
     * clicked view's id chooses the screen to open.
     */
    class ReplyClickListener implements View.OnClickListener {
        private CustomerRecord reply;

        public ReplyClickListener(CustomerRecord reply) {
            this.reply = reply;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_userName:
                case R.id.iv_userImage:
                    Intent intent = new Intent(context,
                            ContactsDetailsActivity.class);
                    // Opens the contact page of the reply's author, whose user id is held in the
                    // title field.
                    intent.putExtra("userid", reply.getTitle());
                    context.startActivity(intent);
                    break;
                case R.id.work_image_lin:
                    Intent images = new Intent(context, ImageWebView.class);
                    // Passes the comma-separated image list as a string array, with an empty local
                    // image value alongside.
                    images.putExtra("imageUrl", reply.getRegion().split(","));
                    images.putExtra("localImageUrl", "");
                    context.startActivity(images);
                    break;
                case R.id.file_image_lin:
                    // The attachment screen receives the adapter's current status and the
                    // attachment id stored in the city field.
                    AttachmentActivity.startReceiveAttachment(context, status, reply.getCity());
                    break;
            }
        }

    }

}
