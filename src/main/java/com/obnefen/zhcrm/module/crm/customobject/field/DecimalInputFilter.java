package com.obnefen.zhcrm.module.crm.customobject.field;

import android.text.InputFilter;
import android.text.Spanned;

class DecimalInputFilter implements InputFilter {
    final CustomFieldInput owner;
    DecimalInputFilter(CustomFieldInput owner) {
        this.owner = owner;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // source: the new character
        // dest: the old content
        // dstart: insertion point
        // dend: end insertion point
        CharSequence out = null;

        if(!"".equals(source.toString())){
            final String content = dest.toString();

            // A point put more than decimalPlaces places from the end is dropped; for example with
            // 2 places in "12345", inserting at 1 would leave 4 decimals.
            if (".".equals(source.toString()) && dstart < content.length() - owner.decimalPlaces ) {
                // a point inserted here would leave too many decimals; drop it
                out = source.subSequence(start, end -1);
            } else {
                // split drops empty trailing parts, so "12." gives one part and nothing is
                // trimmed.
                String[] val = content.split("\\.");

                if (val.length > 1) {
                    final String decimals = val[1]; // digits after the point

                    if (dstart > content.indexOf(".")) {
                        // The result is "" once the digits after the point reach decimalPlaces;
                        // otherwise the pasted text is cut by c characters, where c is the count
                        // by which it goes over.
                        int c = decimals.length() + 1 - owner.decimalPlaces;
                        if (decimals.length() >= owner.decimalPlaces) {
                            out = "";
                        } else if (c > 0 && end - c >= 0) {
                            out = source.subSequence(start, end - c);
                        }
                    }
                }
            }
        }

        // null keeps the input as typed.
        return out;
    }
}
