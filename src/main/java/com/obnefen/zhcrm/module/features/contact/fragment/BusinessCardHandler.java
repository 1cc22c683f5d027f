/*
 * Handler for the business-card recognition flow used by the address book menu. Message codes 111
 * and 999 get the same handling: the application-wide loading indicator is closed and the same
 * retry toast is shown on the fragment's static activity. Any other code is ignored.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.CommonUtils;

final class BusinessCardHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                JYApplication.getInstance().dismissLoading();
                CommonUtils.showToast(AddressBookMenuFragment.activity, "识别名片失败,请重试!");
                break;
            case 999:
                JYApplication.getInstance().dismissLoading();
                CommonUtils.showToast(AddressBookMenuFragment.activity, "识别名片失败,请重试!");
                break;
        }
    }
}
