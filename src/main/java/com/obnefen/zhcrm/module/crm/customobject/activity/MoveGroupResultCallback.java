/*
 * Shows a "移至分组成功" toast when the move-to-group request succeeds.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class MoveGroupResultCallback extends NetListener {
    final GroupChoiceListener parent;

    MoveGroupResultCallback(GroupChoiceListener parent) {
        this.parent = parent;
    }

    @Override
    public void netSuccess(NetResponse response) {
        // The activity is reached through GroupChoiceListener, then MoveGroupCallback.
        CommonUtils.showToast(parent.parent.activity.getSelf(), "移至分组成功");
    }
}
