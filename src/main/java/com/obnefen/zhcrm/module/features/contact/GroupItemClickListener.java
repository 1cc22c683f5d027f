/*
 * Handles taps on the group list. A tap on a row other than selectedIndex shows the loading view
 * and then acts on the mode. In mode 101 it shows the group's path as a breadcrumb and starts
 * GroupContactsLoadRunnable. In mode 103 it resets modeKey, sends 321 and reloads offices. The
 * tapped position then becomes selectedIndex, and the adapter refresh lets GroupListAdapter
 * highlight it. Tapping the already selected row only marks its label selected.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.LabelItem;

/**
 * 通讯分组列表点击事件
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final SelectContactsActivity activity;

    GroupItemClickListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view.findViewById(R.id.tv_groupName);
        tv.setSelected(true);
        if (position != activity.selectedIndex) {
            activity.fl_loading.showLoading("\u6b63\u5728\u52a0\u8f7d\u901a\u8baf\u5f55\u2026");
            // 获取当前点击的标签元素
            LabelItem group = activity.offices.get(position);
            switch (activity.mode) {
                case 101:
                    if ("\u5168\u90e8".equals(group.getLabel())) {
                        activity.tv_officePath.setText("\u6240\u6709\u4eba");// 当前选中标签名
                    } else {
                        String path = group.getColor();// 部门完整层级
                        StringBuffer sb = new StringBuffer();// 文本容器
                        // Each path segment is matched to the office with that label id, whose
                        // label is appended, with a separator after each matched segment except
                        // the last; e.g. path 1/4 gives the label of office 1, then the separator,
                        // then the label of office 4.
                        String[] pa = path.split("/");
                        for (int i = 0; i < pa.length; i++) {
                            for (LabelItem o : activity.offices) {
                                if (pa[i].equals(o.getLabelId() + "")) {
                                    sb.append(o.getLabel());
                                    if (i != pa.length-1) {
                                        sb.append(" > ");
                                    }
                                    break;
                                }

                            }
                        }

                        activity.tv_officePath.setText(sb.toString());// 当前选中标签层级
                    }
                    // Contacts are filtered off the main thread; the runnable reports back through
                    // the handler's messages.
                    new Thread(new GroupContactsLoadRunnable(this, group)).start();

                    break;
                case 103:
                    activity.modeKey = activity.mode + "";
                    activity.handler.sendMessage(activity.handler.obtainMessage(321, activity.mode + ""));
                    activity.loadOffices();
                    break;

            }
            // 记录当前选中标签的位置
            activity. selectedIndex = position;
            activity.groupAdapter.notifyDataSetChanged(); // 更新改变颜色
        }
    }
}
