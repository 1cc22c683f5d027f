/*
 * Starts voice input for a SearchInputItem when its voice icon is tapped; voiceHelper exists only
 * after bindListeners has found a voice icon.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

class VoiceClickListener implements View.OnClickListener {
    final SearchInputItem searchItem;

    VoiceClickListener(SearchInputItem searchItem) {
        this.searchItem = searchItem;
    }

    @Override
    public void onClick(View v) {
        searchItem.voiceHelper.startListening();
    }
}
