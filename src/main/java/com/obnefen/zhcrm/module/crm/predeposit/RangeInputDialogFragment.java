/*
 * Dialog for entering a begin and end value, seeded from the arguments that newInstance packs and
 * read back in onCreateView. Both buttons route to onClick, which hides the keyboard first and
 * then either dismisses (left button) or checks the pair and hands both strings to the
 * RangeConfirmListener (right button). The listener is set separately through setConfirmListener.
 * If it is still null on confirm, the dialog just dismisses without reporting anything.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

/**
 * 
 * @info 该DialogFrgment使用无标题的自定义样式
 * 
 */
public class RangeInputDialogFragment extends DialogFragment
    implements android.view.View.OnClickListener {

    private EditText beginInput;
    private EditText endInput;

    private TextView leftButton;
    private TextView rightButton;

    private TextView titleView;

    /**
     * Stays null until setConfirmListener is called. It is a plain field, so a fragment that is
     * recreated by the framework comes back without it.
     */
    private RangeConfirmListener confirmListener;

    public interface RangeConfirmListener {
        void onRangeConfirmed(String sbegin, String send);
    }

    public RangeInputDialogFragment() {

    }

    /**
     * The keys TITLE, BEGIN and END must match the reads in onCreateView. Building the dialog
     * through this factory is what makes getArguments non-null there.
     */
    public static RangeInputDialogFragment newInstance(String title, String sbegin, String send) {
        RangeInputDialogFragment f = new RangeInputDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("BEGIN", sbegin);
        args.putString("END", send);
        f.setArguments(args);
        return f;
    }

    public void setConfirmListener(RangeConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm =
            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Both window tokens are cleared because focus may be in either field. This runs on
            // every click, cancel included.
            imm.hideSoftInputFromWindow(beginInput.getWindowToken(), 0); // 强制隐藏键盘
            imm.hideSoftInputFromWindow(endInput.getWindowToken(), 0); // 强制隐藏键盘
        }
        switch (v.getId()) {
            case R.id.button_left:
                dismiss();
                break;

            case R.id.button_right:
                String sbegin = beginInput.getEditableText().toString();
                String send = endInput.getEditableText().toString();
                // The order check runs only when both fields are filled; an empty side passes
                // through to the listener as an empty string. Text that is not a number shows a
                // toast and the dialog stays open.
                if (!TextUtils.isEmpty(sbegin) && !TextUtils.isEmpty(send)) {
                    try {
                        // The values are compared as numbers, not as text. Begin "200" with end
                        // "50" shows the toast and keeps the dialog open. "50" with "50.0" passes,
                        // because equal values are allowed.
                        if (Double.parseDouble(sbegin) > Double.parseDouble(send)) {
                            CommonUtils.showToast(getActivity(), "起始金额不能大于结束金额");
                            return;
                        }
                    } catch (NumberFormatException e) {
                        CommonUtils.showToast(getActivity(), "请输入有效的金额");
                        return;
                    }
                }
                if (confirmListener != null) {
                    // The strings go out exactly as typed, not normalized, so "050" arrives as
                    // "050".
                    confirmListener.onRangeConfirmed(beginInput.getEditableText().toString(),
                        endInput.getEditableText().toString());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置自定义的无边框Dialog样式
        setStyle(STYLE_NO_FRAME, R.style.Style_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no container layout params are applied to
        // its root.
        View v = inflater.inflate(R.layout.fragment_dialog_input, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消自带的标题样式
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        beginInput = (EditText) v.findViewById(R.id.et_begin);
        endInput = (EditText) v.findViewById(R.id.et_end);
        leftButton = (TextView) v.findViewById(R.id.button_left);
        rightButton = (TextView) v.findViewById(R.id.button_right);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        titleView.setText(getArguments().getString("TITLE"));
        beginInput.setText(getArguments().getString("BEGIN"));
        endInput.setText(getArguments().getString("END"));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
