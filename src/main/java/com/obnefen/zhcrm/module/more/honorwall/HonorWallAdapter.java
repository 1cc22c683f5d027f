/*
 * Fills one ranking row per JSONObject, showing the rank as at least two digits, the name and
 * office, either a formatted figure or a hidden-amount image, and a head picture looked up by
 * userId.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.List;

import org.json.JSONObject;

class HonorWallAdapter extends CommonAdapter {
	/**
	 * Stored, but the shown binding code does not read it.
	 */
	final  HonorWallActivity activity;
	HonorWallAdapter(HonorWallActivity activity, Context context, List<JSONObject> datas, int layoutId) {
		super(context, datas, layoutId);
        this.activity = activity;
	}

	@Override
	public void convert(ViewHolder holder, Object t, int position) {
		bindProjectItem(holder, (JSONObject) t, position);
	}

	public void bindProjectItem(ViewHolder holder, JSONObject object, int position) {

		// Ranks above 9 are shown as given and smaller ones get a leading zero: 7 becomes 07 and
		// 12 stays 12. A missing or non-numeric ranking makes parseInt throw.
		holder.setText(R.id.tv_level,
                Integer.parseInt(object.optString("ranking")) > 9 ?

                        object.optString("ranking") : "0"
                        + object.optString("ranking")+"");
		holder.setText(R.id.tv_name, object.optString("userName"));
		holder.setText(R.id.tv_part, object.optString("officeName"));

        TextView tv_money = (TextView) holder.findView(R.id.tv_money);
        ImageView iv_money = (ImageView) holder.findView(R.id.iv_money);
        // For statProject 1 with isShowMoney not equal to 1, the amount is hidden and the image is
        // shown instead. Every other row shows text from CommonUtils.formatByType.
        if(object.optInt("statProject")==1&&object.optInt("isShowMoney")!=1){
            tv_money.setVisibility(View.GONE);
            iv_money.setVisibility(View.VISIBLE);
        }else{
            tv_money.setVisibility(View.VISIBLE);
            iv_money.setVisibility(View.GONE);
            tv_money.setText(CommonUtils.formatByType(object.optInt("statProject"),object.optString("timeStr"), object.optInt("statCount")));
        }
		ImageCacheHelper.display(object.optString("userId"),
                (ImageView)holder.findView(R.id.iv_head));
	}

}
