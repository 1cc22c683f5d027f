/*
 * Switches the selection screen by tab name. One fixed name sets mode 104 and shows the office
 * layout. Any other tab shows the main frame, sets mode 101 or 103 for the two known names, and
 * resets modeKey and the check-all state. In every case loadListForMode then loads the list for
 * the current mode.
 */
package com.obnefen.zhcrm.module.features.contact;

import com.obnefen.zhcrm.widget.tabview.TitleTabView;

class SelectTabClickListener implements TitleTabView.OnTabClickListener {
    final SelectContactsActivity activity;

    SelectTabClickListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick(int position, String name) {
        if ("\u90e8\u95e8".equals(name)) {
            activity.mode = 104;
            activity.showView(activity.layout_office);
            activity.hideView(activity.frame_main);
        } else {
            activity.hideView(activity.layout_office);
            activity.showView(activity.frame_main);
            if ("\u540c\u4e8b".equals(name)) {
                activity.mode = 101;
            }
            if ("\u672c\u673a".equals(name)) {
                activity.mode = 103;
            }
            activity.modeKey = activity.mode + "";
            activity.updateCheckAllState(activity.mode + "");
        }
        activity.loadListForMode();
    }
}
