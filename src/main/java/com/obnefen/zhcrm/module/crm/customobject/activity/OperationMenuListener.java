package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.config.ApiConstants;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The title bar's more menu of a record: shows the operations the server allows and runs the one
 * picked (convert, transfer, back to the pool, take from the pool, delete, assign, change history); moving to a group has no screen here.
 */
class OperationMenuListener implements View.OnClickListener, AdapterView.OnItemClickListener {

    final ObjectDetailsActivity activity;

    OperationMenuListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // onItemClick indexes operationItems by position, so the popup must be built from this
        // same array.
        activity.popupWindow = new PopupWindowBuilder(activity.getSelf()).getpopuWindowView(activity.operationItems, v, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed before any branch runs, including the delete dialog and the type
        // picker.
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        String operation = activity.operationItems[position];
        // Worked out on every pick but sent only when taking from the pool: "0" for object "4",
        // otherwise "1".
        String type = "4".equals(activity.objectId) ? "0" : "1";
        // Operations are matched by label text. Each text field must equal its entry in
        // operationItems, and an entry with no branch does nothing.
        if (operation.equals(activity.becomeCustomerText)) {
            // Converting always targets object "5". With no sub types configured a toast is shown
            // and nothing opens.
            String[] typeIds = ObjectConfigCache.getSubTypes("5");
            if (typeIds == null) {
                CommonUtils.showToast(activity.getSelf(), "暂无可添加类型");
            } else {
                activity.showSelectDialog("5", ObjectConfigCache.getTitle("5"), typeIds);
            }
        } else if (operation.equals(activity.backOpenSeaText)) {
            Intent intent = new Intent(activity.getSelf(), BackPoolReseanActivity.class);
            intent.putExtra("objectId", activity.objectId);
            intent.putExtra("dataId", activity.dataId);
            intent.putExtra("action", operation);
            // Back-to-pool and transfer both use request 200, so their results cannot be told
            // apart by request code.
            activity.startActivityForResult(intent, 200);
        } else if (operation.equals(activity.distributeText)) {
            Intent intent = new Intent(activity.getSelf(), SelectContactsActivity.class);
            intent.putExtra("showType", 106);
            // The picked person comes back as request 400.
            activity.startActivityForResult(intent, 400);
        } else if (operation.equals(activity.recordText)) {
            Intent intent = new Intent(activity.getSelf(), ActionRecordActivity.class);
            intent.putExtra("dataId", activity.dataId);
            activity.startActivityForResult(intent, 1200);
        } else if (operation.equals(activity.getText)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dataIds", activity.dataId));
            // Taking from the pool always sends isPublic "0" and an empty back reason.
            params.add(new BasicNameValuePair("isPublic", "0"));
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("backReason", ""));
            params.add(new BasicNameValuePair("objectId", activity.objectId));
            NetUtils.postAsync(ApiConstants.TAKE_FROM_POOL_URL, params, new Done());
        } else if (operation.equals(activity.deleteText)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSelf());
            builder.setTitle("提示").setMessage("是否确认删除？");
            // 确定 is set as the negative button, and only it sends the delete. 取消 has no listener
            // and just closes the dialog.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("dataIds", activity.dataId));
                    params.add(new BasicNameValuePair("objectId", activity.objectId));
                    // A record with isPublic "1" is deleted through the public-data URL, any other
                    // value through the normal one.
                    NetUtils.postAsync("1".equals(activity.isPublic) ? ApiConstants.URL_DELETE_PUBLIC_DATA
                            : ApiConstants.URL_DELETE_DATA, params, new Done());
                }
            });
            builder.setPositiveButton("取消", null);
            builder.create().show();
        } else if (operation.equals(activity.giveOthersText)) {
            Intent intent = new Intent(activity.getSelf(), TransferActivity.class);
            // Here the record's dataName is sent as the link name; the customer screen sends
            // customerName.
            intent.putExtra("linkObjectName", activity.dataName);
            intent.putExtra("dataId", activity.dataId);
            intent.putExtra("objectId", activity.objectId);
            activity.startActivityForResult(intent, 200);
        }
    }

    /** A done operation: the server's message, and the list below is told to reload. */
    class Done extends NetListener {
        /**
         * Only success is overridden. A failed call gets NetListener's default handling and the
         * screen stays open.
         */
        @Override
        public void netSuccess(NetResponse response) {
            CommonUtils.showToast(activity.getSelf(), response.json.optString("msg"));
            Intent intent = new Intent();
            intent.putExtra("isPreviousUpdate", true);
            activity.setResult(Activity.RESULT_OK, intent);
            // Every successful operation closes the screen and hands isPreviousUpdate true to the
            // caller.
            activity.finish();
        }
    }
}
