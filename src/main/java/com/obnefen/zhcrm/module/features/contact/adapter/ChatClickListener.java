/*
 * Opens the chat screen for one contact when its row's chat button is tapped. It starts the screen
 * from the context of the SimpleContactAdapter that created the listener.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.conversation.chat.MsgListActivity;

class ChatClickListener implements View.OnClickListener {

    final SimpleContactAdapter adapter;
    final Contact contact;

    ChatClickListener(SimpleContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(adapter.context, MsgListActivity.class);
        intent.putExtra("conversationType", 1);
        intent.putExtra("userId", contact.getAlias());
        intent.putExtra("userName", contact.getName());
        // CLEAR_TOP reuses a MsgListActivity already in the task and closes the activities stacked
        // above it, so no second copy is pushed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.context.startActivity(intent);
    }
}
