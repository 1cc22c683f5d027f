/*
 * Handles the honor-list response. On the first load, when wallId is still empty, it reads the
 * wall menu and makes its first entry the current wall. It then parses the ranking. With three or
 * more entries, the first three fill the podium views and are taken out of the list; otherwise the
 * podium is hidden and the no-data image is shown. Both paths end the loading state, give the
 * remaining list to the adapter and refresh the week label.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import org.json.JSONObject;

/*** 列表回调 * */
class HonorListCallback extends NetListener {
    final HonorWallActivity activity;

    HonorListCallback(HonorWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable t, String info) {
        super.netException(t, info);
        // The list leaves its loading state on failure too, just as it does after success.
        activity.lv_record.setLoading(2);
    }

    @Override
    public void netSuccess(NetResponse response) {
        AppLog.e("netSuccess", response.json.toString());
        // The menu is rebuilt only while no wall is chosen; after that, wallId set by
        // ProjectItemClickListener is kept across refreshes.
        if (TextUtils.isEmpty(activity.wallId)) {
            // The old list object is emptied before the field is pointed at the freshly parsed
            // list.
            activity.menuItems.clear();
            activity.menuItems = activity.parseWallList(response.json);
            // A null or empty menu leaves wallId empty, so the next response will try to rebuild
            // the menu again.
            if (activity.menuItems != null && activity.menuItems.size() > 0) {
                JSONObject temp = activity.menuItems.get(0);
                // The title comes from the first wall's statProject and office, not from its
                // projName as in ProjectItemClickListener.
                activity.tv_honor_type.setText(activity.buildRankTitle(temp.optInt("statProject"), temp.optString("office")));
                activity.wallId = temp.optString("id");
            }
        }
        activity.honorList.clear();
        // parseDataList must not return null, since size() is called on its result next.
        activity.honorList = activity.parseDataList(response.json);
        // With exactly three entries the podium is filled and the adapter gets an empty list; with
        // two or fewer, nothing is removed and every entry stays in the list below.
        if (activity.honorList.size() >= 3) {
            activity.linearLayout.setVisibility(View.VISIBLE);
            activity.iv_no_data.setVisibility(View.GONE);
            // 排序号
            JSONObject userFirst = activity.honorList.get(0);
            JSONObject userSecond = activity.honorList.get(1);
            JSONObject userThird = activity.honorList.get(2);
            // 排行榜显示3条数据
            activity.honorList.remove(userFirst);
            activity.honorList.remove(userSecond);
            activity.honorList.remove(userThird);
            // 第一名
            activity.tv_first_name.setText(userFirst.optString("userName"));
            activity.tv_first_part.setText(userFirst.optString("officeName"));
            // When statProject is 1 and isShowMoney is not 1, the figure is hidden: the text is
            // cleared and a money icon is drawn instead. Second and third place follow the same
            // rule.
            if (userFirst.optInt("statProject") == 1 && userFirst.optInt("isShowMoney") != 1) {
                activity.tv_first_data.setText("");
                activity.tv_first_data.setBackgroundResource(R.drawable.icon_money_top);
            } else {
                activity.tv_first_data.setText(CommonUtils.formatByType(userFirst.optInt("statProject"), userFirst.optString("timeStr"), userFirst.optInt("statCount")));
                // The background is cleared so that a money icon set by an earlier response does
                // not stay behind the new text.
                activity.tv_first_data.setBackgroundDrawable(null);
            }
            // The avatar is loaded by userId into the podium image view.
            ImageCacheHelper.display(userFirst.optString("userId"), activity.iv_first_head);
            // 展示第二名
            activity.tv_second_name.setText(userSecond.optString("userName"));
            activity.tv_second_part.setText(userSecond.optString("officeName"));
            if (userSecond.optInt("statProject") == 1 && userSecond.optInt("isShowMoney") != 1) {
                activity.tv_second_data.setText("");
                activity.tv_second_data.setBackgroundResource(R.drawable.icon_money_top);
            } else {
                activity.tv_second_data.setText(CommonUtils.formatByType(userSecond.optInt("statProject"), userSecond.optString("timeStr"), userSecond.optInt("statCount")));
                activity.tv_second_data.setBackgroundDrawable(null);
            }
            ImageCacheHelper.display(userSecond.optString("userId"), activity.iv_second_head);
            // 展示第三名
            activity.tv_third_name.setText(userThird.optString("userName"));
            activity.tv_third_part.setText(userThird.optString("officeName"));
            if (userThird.optInt("statProject") == 1 && userThird.optInt("isShowMoney") != 1) {
                activity.tv_third_data.setText("");
                activity.tv_third_data.setBackgroundResource(R.drawable.icon_money_top);
            } else {
                activity.tv_third_data.setText(CommonUtils.formatByType(userThird.optInt("statProject"), userThird.optString("timeStr"), userThird.optInt("statCount")));
                activity.tv_third_data.setBackgroundDrawable(null);
            }
            ImageCacheHelper.display(userThird.optString("userId"), activity.iv_third_head);
        } else {
            // INVISIBLE keeps the podium's layout space, unlike the GONE used for the no-data
            // image above.
            activity.linearLayout.setVisibility(View.INVISIBLE);
            activity.iv_no_data.setVisibility(View.VISIBLE);
        }
        activity.lv_record.setLoading(2);
        // The adapter receives the list without the top three, or the whole list when it had fewer
        // than three entries.
        activity.adapter.refreshList(activity.honorList);
        activity.lv_record.setUpdateTime();
        // substring(5) drops the first five characters of each date; requiring a length above 5
        // keeps both halves non-empty and avoids an exception on short strings.
        if (activity.weekStartDate.length() > 5 && activity.weekEndDate.length() > 5) {
            activity.tv_date_week.setText(activity.weekStartDate.substring(5) + "至" + activity.weekEndDate.substring(5));
        }
    }
}
