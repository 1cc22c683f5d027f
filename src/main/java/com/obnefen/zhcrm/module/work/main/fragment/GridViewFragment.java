/*
 * Shows a titled, collapsible grid of people and groups. The title gets the entry count appended,
 * with a down icon when the grid is expanded and a normal icon when it is collapsed.
 * TitleClickListener toggles that state and ExaminerClickListener handles taps; both read the
 * package-visible examiners list and views. Entries come either from a given Contact list
 * (setExaminers) or from DBManager by comma-separated ids (loadExaminersByIds). The views and
 * adapter exist only after onCreateView, so setTitle and both loaders must run after it, with
 * setTitle before the loaders.
 */
package com.obnefen.zhcrm.module.work.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.util.ArrayList;

//标题加人员网格的界面
public class GridViewFragment extends JYFragment {
    @InjectView(id = R.id.tv_title)
    TextView tv_title;
    @InjectView(id = R.id.gv_examiner)
    MultiGridView gv_examiner;
    /**
     * Shared with the adapter and both listeners. The adapter reads this field on every call, so
     * replacing the reference in setExaminers is enough for the grid to see the new list.
     */
    ArrayList<Contact> examiners = new ArrayList<Contact>();
    private ExaminerAdapter examinerAdapter;

    /**
     * Resets the icon to collapsed; grid visibility is left to the loaders.
     */
    public void setTitle(String titles) {
        //初始化设置上边的标题
        tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cell_normal, 0, 0, 0);
        tv_title.setText(titles);

    }

    //通过人员列表设置
    public void setExaminers(ArrayList<Contact> examiners) {
        // An empty or null list hides the grid and shows a count of zero. The previous list is
        // kept, so the adapter still holds whatever entries it had.
        if (examiners == null || examiners.size() == 0) {
            gv_examiner.setVisibility(View.GONE);
            tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cell_normal, 0, 0, 0);
            tv_title.setText(tv_title.getText().toString() + "(0)");
        } else {
            this.examiners = examiners;
            tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cell_down, 0, 0, 0);
            gv_examiner.setVisibility(View.VISIBLE);
            // The count is appended to the current text, so the title "Approvers" becomes
            // "Approvers(3)". Calling again would append a second count.
            tv_title.setText(tv_title.getText().toString() + "(" + examiners.size() + ")");
            examinerAdapter.notifyDataSetChanged();

        }

    }

    //通过ids 从数据库获取人员
    public void loadExaminersByIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            gv_examiner.setVisibility(View.GONE);
            tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cell_normal, 0, 0, 0);
            tv_title.setText(tv_title.getText().toString() + "(0)");

        } else {
            // Contacts are appended to the existing list rather than replacing it. Ids with no
            // matching contact add nothing, so "1,2,9" may yield only two entries.
            this.examiners.addAll(DBManager.getInstance().getContactsByIds(ids.split(",")));
            // If no id matched, the grid stays hidden and the title gets no count suffix.
            if (examiners.size() == 0) {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cell_normal, 0, 0, 0);
                gv_examiner.setVisibility(View.GONE);
            } else {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cell_down, 0, 0, 0);
                gv_examiner.setVisibility(View.VISIBLE);
                tv_title.setText(tv_title.getText().toString() + "(" + examiners.size() + ")");
            }
            examinerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = injectView(R.layout.v5_gridview);
        // Keeping the adapter in a field lets both loaders call notifyDataSetChanged on it.
        gv_examiner.setAdapter(examinerAdapter = new ExaminerAdapter());
        tv_title.setOnClickListener(new TitleClickListener(this));
        gv_examiner.setOnItemClickListener(new ExaminerClickListener(this));
        return view;
    }

    //人员gridview 的数据适配器
    class ExaminerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return examiners.size();
        }

        @Override
        public Object getItem(int position) {
            return examiners.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(getActivity()).inflate(
                                R.layout.v4_gridview_showgroupuserid, null);
                convertView.setBackgroundResource(R.drawable.icon_bg_seletor);
                viewHolder = new ItemHolder();
                viewHolder.headImage = (ImageView) convertView
                        .findViewById(R.id.img_head);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.txt_userName);
                viewHolder.deleteImage = (ImageView) convertView
                        .findViewById(R.id.img_del);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemHolder) convertView.getTag();

            }
            //清除重用视图的内容
            viewHolder.headImage.setImageBitmap(null);
            viewHolder.headImage.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(null);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.deleteImage.setVisibility(View.GONE);
            viewHolder.headImage.setTag(null);

            Contact item = examiners.get(position);

            // A job title of "0" marks the everyone entry. Any other non-empty job title is an
            // office id, shown with its office name from DBManager. An empty job title is a
            // person, whose alias is the image key and whose name is shown.
            if (!TextUtils.isEmpty(item.getJobTitle()) && "0".equals(item.getJobTitle())) {
                viewHolder.headImage.setImageResource(R.drawable.icon_work_company);
                viewHolder.nameText.setText("所有人");
            } else if (!TextUtils.isEmpty(item.getJobTitle())) {
                viewHolder.headImage.setImageResource(R.drawable.icon_work_group);
                String orgName = DBManager.getInstance().getOfficeNameById(item.getJobTitle());
                viewHolder.nameText.setText(orgName);

            } else {
                ImageCacheHelper.display(item.getAlias(), viewHolder.headImage);
                viewHolder.nameText.setText(item.getName());
            }

            return convertView;
        }

        /**
         * Holds a row's three views in the row's tag so rebinding skips findViewById.
         */
        class ItemHolder {
            ImageView headImage;
            TextView nameText;
            ImageView deleteImage;

        }
    }

}
