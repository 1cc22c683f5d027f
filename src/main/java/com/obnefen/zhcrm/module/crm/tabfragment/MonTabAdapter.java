/*
 * Binds each JSONObject row of MonTabFragment's list into one of three item layouts, choosing
 * fields by the fragment's tabType. For 0 it shows owner, target, received and unpaid money and a
 * ratio. For 1 and 2 it shows money, names and a date and adds tap targets that open detail
 * screens. Money strings pass through CommonUtils.formatMoneyWan, get DiagramView.unitStr
 * appended, and are styled with a span that ends before the last character. The click listeners
 * reach the activity through the fragment reference kept here.
 */
package com.obnefen.zhcrm.module.crm.tabfragment;

import android.content.Context;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.diagram.DiagramView;

import java.util.List;

import org.json.JSONObject;

class MonTabAdapter extends CommonAdapter<JSONObject> {

    /**
     * Supplies tabType to bindItem and lets the click listeners reach the activity that starts the
     * detail screens.
     */
    final MonTabFragment fragment;

    MonTabAdapter(MonTabFragment fragment, Context context, List<JSONObject> list, int layout) {
        super(context, list, layout);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder viewHolder, JSONObject item, int position) {
        bindItem(viewHolder, item, position);
    }

    public void bindItem(ViewHolder viewHolder, JSONObject item, int position) {
        String textStr = "";
        // tabType must match the layout that MonTabFragment.getItemLayoutRes chose, because each
        // case looks up view ids from one layout only. Any other value binds nothing.
        switch (fragment.tabType){
            case 0:

                String SalesTarget = "销售目标：" + CommonUtils.formatMoneyWan(item.optString("set_totalMoney"))+ DiagramView.unitStr;
                String succeed = CommonUtils.formatMoneyWan(item.optString("reciveMoney")) + DiagramView.unitStr;
                String unPaid = CommonUtils.formatMoneyWan(item.optString("noBackMoney")) +DiagramView.unitStr;
                viewHolder.setText(R.id.tv_xsmb_owern_name,item.optString("ownerName"));
                // The span starts at index 5 to skip the five-character label "销售目标：" and ends at
                // length-1, so the final character is left out of the red styling.
                viewHolder.setSpannableText(R.id.tv_xsmb_sale_set, CommonUtils.buildRedMoneySpan(mContext,SalesTarget,5,SalesTarget.length()-1),0);
                // These spans start at 0 because the string has no label, and they still leave out
                // the final character.
                viewHolder.setSpannableText(R.id.tv_xsmb_alredy,CommonUtils.buildBlackMoneySpan(mContext,succeed,0,succeed.length()-1),0);
                viewHolder.setSpannableText(R.id.tv_xsmb_no_already,CommonUtils.buildBlackMoneySpan(mContext,unPaid,0,unPaid.length()-1), 0);
                viewHolder.setText(R.id.tv_xsmb_ratio,item.optString("trueRatio"));
                break;
            case 1:

                String Amount = CommonUtils.formatMoneyWan(item.optString("totalMoney"))+DiagramView.unitStr;
                String AmountPaid = CommonUtils.formatMoneyWan(item.optString("reciveMoney"))+DiagramView.unitStr;
                viewHolder.setText(R.id.tv_cjje_owner_name,item.optString("ownerName"));
                viewHolder.setSpannableText(R.id.tv_cjje_total_money, CommonUtils.buildBlackMoneySpan(mContext,Amount,0,Amount.length()-1),0);
                viewHolder.setSpannableText(R.id.tv_cjje_already,CommonUtils.buildBlackMoneySpan(mContext,AmountPaid,0,AmountPaid.length()-1),0);
                viewHolder.setText(R.id.tv_cjje_statu,item.optString("typeName"));
                viewHolder.setText(R.id.tv_cjje_ht_no, item.optString("dataName"));
                textStr = item.optString("addTime");
                // Only the first ten characters of addTime are shown. When addTime is empty,
                // setText is skipped and the view keeps whatever text it already had.
                if (!TextUtils.isEmpty(textStr)){
                    viewHolder.setText(R.id.tv_cjje_chance_name,textStr.substring(0, 10));
                }
                viewHolder.setText(R.id.tv_cjje_custom,item.optString("customName"));
                // The listeners are set on every bind, so each view opens the item that was bound
                // to it last.
                viewHolder.findView(R.id.lin_cjje_ht).setOnClickListener(new ContractDetailClickListener(this, item));
                viewHolder.setOnClickListener(R.id.tv_cjje_custom,new CustomDetailClickListener(this, item));
                break;
            case 2:

                // predictTime gets the same treatment as addTime in case 1: only its first ten
                // characters are shown, and only when it is not empty.
                textStr = item.optString("predictTime");
                if (!TextUtils.isEmpty(textStr)){
                    viewHolder.setText(R.id.tv_yjcj_time, textStr.substring(0, 10));
                }
                viewHolder.setText(R.id.tv_yjcj_owner_name,item.optString("ownerName"));
                String TotalAmount = CommonUtils.formatMoneyWan(item.optString("totalMoney"))+ DiagramView.unitStr;
                String MoneyMarked = CommonUtils.formatMoneyWan(item.optString("forecastMoney"))+DiagramView.unitStr;
                viewHolder.setSpannableText(R.id.tv_yjcj_money,CommonUtils.buildBlackMoneySpan(mContext, TotalAmount, 0 , TotalAmount.length() - 1), 0);
                viewHolder.setSpannableText(R.id.tv_yccj_money,CommonUtils.buildBlackMoneySpan(mContext, MoneyMarked, 0, MoneyMarked.length() - 1), 0);
                viewHolder.setText(R.id.tv_yjcj_statu, item.optString("typeName"));
                viewHolder.setText(R.id.tv_yjcj_chance_name, item.optString("dataName"));
                viewHolder.setText(R.id.tv_yjcj_custom,item.optString("customName"));
                // The customer text opens the detail by "customId", while the name row opens it by
                // the row's "id" through ChanceDetailClickListener.
                viewHolder.setOnClickListener(R.id.tv_yjcj_custom,new CustomDetailOpenListener(this, item));
                viewHolder.findView(R.id.lin_yjcj_chance_name).setOnClickListener(new ChanceDetailClickListener(this, item));
                break;
            default:
                break;
        }
    }
}
