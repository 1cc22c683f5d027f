package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 确认后打开邮件应用，收件人为给定的地址
 */
final class MailConfirmListener implements DialogInterface.OnClickListener {
    final String[] addresses;
    final Context context;

    MailConfirmListener(String[] addresses, Context context) {
        this.addresses = addresses;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The mailto: scheme limits handlers to mail apps. Recipients come from EXTRA_EMAIL, not
        // from the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        context.startActivity(intent);
    }
}
