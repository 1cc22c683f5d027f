package com.obnefen.zhcrm.utils.text;

import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

import com.obnefen.zhcrm.module.features.face.FaceManager;

/**
 * 富文本显示：表情、电话号码与网址链接
 */
public class RichTextHelper {

    /**
     * @param linkPhone 电话号码、邮箱可点击
     * @param linkWeb   网址可点击
     * @param showFace  表情代码(如"[微笑]")显示为表情图片
     */
    public static void setRichText(TextView textView, String text, boolean linkPhone, boolean linkWeb,
                                   boolean showFace) {
        // A null text is shown as empty instead of failing.
        if (text == null) {
            text = "";
        }
        SpannableString content = showFace
                ? FaceManager.getInstance().parseExpressions(textView.getContext(), text)
                : new SpannableString(text);
        // With both link flags false the mask is 0, Linkify is skipped and the text stays plain.
        int mask = (linkPhone ? Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES : 0) | (linkWeb ? Linkify.WEB_URLS : 0);
        // The text is set before Linkify runs because addLinks scans the view's current text.
        textView.setText(content);
        if (mask != 0) {
            // also makes the links clickable
            Linkify.addLinks(textView, mask);
        }
    }
}
