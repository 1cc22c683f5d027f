/*
 * Static helpers for starting phone calls, plus a few display utilities. dialNumber is the entry
 * point: it validates the number, falls back to the system dialer when offline, shows a one-time
 * notice, and asks for a receiver number when call way 2 has none. Otherwise it hands off to
 * dialOut, which either posts a request to CALL_URL, whose listener opens the in-call screen, or
 * places a direct system call. The dialog listeners in this package call back into
 * showSetReceiverDialog and dialOut with the same arguments. Shared state lives in static fields
 * and in JYApplication's userInfo.
 */
package com.obnefen.zhcrm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CallUtils {

    /**
     * Working directories under ApiConfig.ROOT_DIR; each ends in a slash so a file name can be
     * appended directly.
     */
    public static final String cacheDir = ApiConfig.ROOT_DIR + "/cache/";
    public static final String imageDir = ApiConfig.ROOT_DIR + "/image/";
    public static final String faxDir = ApiConfig.ROOT_DIR + "/faxFiles/";
    public static final String downloadDir = ApiConfig.ROOT_DIR + "/download/";
    public static int callCount = 0;
    public static int redialCount = 0;
    public static String pendingNumber = null;
    public static boolean callInProgress = false;
    public static boolean dialPending = false;
    public static boolean hasSetNumber = false;
    public static int retryCount = 0;
    /**
     * Cached rounded default avatar, built lazily by getHeadImage.
     */
    public static Bitmap headBitmap;
    public static int screenWidth = 0;

    /**
     * Decodes and rounds the default avatar (corner radius 10) only when nothing is cached or the
     * cached bitmap was recycled; callers share one instance, so recycling it forces the next call
     * to rebuild it.
     */
    public static Bitmap getHeadImage(Context context) {
        if (headBitmap == null || headBitmap.isRecycled()) {
            Bitmap raw = FileUtils.decodeResource(context, R.drawable.icon_df_headimg);
            headBitmap = FileUtils.toRoundCorner(raw, 10.0F);
        }
        return headBitmap;
    }

    /**
     * Colours everything before the last occurrence of the escaped unit character red, leaving
     * that character and what follows uncoloured; for "12.5" followed by the unit, endPoint is 4
     * and only "12.5" turns red. Strings without it come back unchanged.
     */
    public static CharSequence highlightUnit(String string) {
        CharSequence text = string;
        int endPoint = string.lastIndexOf("\u5143");
        if (endPoint != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder(string);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            style.setSpan(span, 0, endPoint, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            text = style;
        }
        return text;
    }

    /**
     * 根据time 返回 时间
     * @param time
     *         秒数
     */
    public static String formatDuration(int time) {
        // Seconds split into minutes, then minutes into hours: 3725 gives min 62, sec 5, then hour
        // 1, min 2, so "1小时2分5秒". Zero or negative input yields "0秒", and leading zero units are
        // left out.
        String phoneTime;
        int hour = 0;
        int min = 0;
        int sec = 0;
        if (time > 0) {
            min = time / 60;
            sec = time % 60;
        }
        if (min > 0) {
            hour = min / 60;
            min = min % 60;
        }
        if (hour > 0) {
            phoneTime = hour + "小时" + min + "分" + sec + "秒";
        } else if (min > 0) {
            phoneTime = min + "分" + sec + "秒";
        } else {
            phoneTime = sec + "秒";
        }
        return phoneTime;
    }

    public static void release() {
        JYApplication.getInstance().currentActivity.close();
    }

    /**
     * 拨号 , 并且拨出号码的相关逻辑
     */
    public static void dial(Context activity, String name, String replace) {
        dialNumber(activity, name, replace, null);
    }

    /**
     * callNumber holds optional record ids (see dialOut). The branches are tried in order, so an
     * unparseable number stops everything, and when offline the first-call notice and receiver
     * setup are skipped.
     */
    public static void dialNumber(Context activity, String name, String replace, int[] callNumber) {
        PhoneNumber phoneNumber = new PhoneNumber(replace);
        if (!phoneNumber.isParsed()) {
            CommonUtils.showToast(activity, (CharSequence) "不是标准的电话号码");
        } else if (!NetworkChecker.isNetworkAvailable()) {
            // Offline, the call goes straight to the system dialer; a '#' within the first five
            // characters is removed first, so "12#345" becomes "12345", while a later '#' is kept.
            StringBuffer callPhone = new StringBuffer(replace);
            int index = callPhone.indexOf("#");
            if (index < 5 && index != -1) {
                callPhone.deleteCharAt(index);
            }
            activity.startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + callPhone.toString())));
        } else if (!UserPreferences.isCalledOnce()) {// 只第一次拨打电话时才弹出这个说明
            // The notice text depends first on whether userInfo reports isSelected, then on the
            // call way: 2 quotes the per-minute price from preferences, 3 describes direct
            // dialling, any other value points to the settings screen.
            String moneyStr = UserPreferences.getCallPrice();
            AlertDialog.Builder mDialog = new AlertDialog.Builder(activity);
            mDialog.setTitle("温馨提示:");
            String message = "";// 提示信息
            if (JYApplication.getInstance().userInfo != null && JYApplication
                    .getInstance().userInfo.isSelected()) {
                message = "如需设置去电显示号码和来电接听号码,请进入系统设置界面进行设置.";
            } else {
                if (UserPreferences.getCallWay() == 2) {
                    message = "首次拨号提示:\n当前为" + moneyStr + "元/分钟的回拨模式,运营商不收回拨费用.";
                } else if (UserPreferences.getCallWay() == 3) {
                    message = "首次拨号提示:\n当前为直拨的模式，直拨的资费与直接使用手机自带通讯录一样，由运营商统一收取。";
                } else {
                    message = "可以通过 更多 - 系统设置中更换拨号模式。";
                }
            }
            mDialog.setMessage(message);
            mDialog.setPositiveButton("系统设置", new SettingsClickListener(activity));
            // Continue goes through RedialClickListener, which repeats the receiver-number check
            // before dialOut; the settings button opens the dial settings screen instead.
            mDialog.setNegativeButton("继续拨打", new RedialClickListener(activity, name, replace, callNumber));
            mDialog.show();

        } else if ((JYApplication.getInstance().userInfo == null
                || TextUtils.isEmpty(JYApplication.getInstance().userInfo.getTerminal()))
                && UserPreferences.getCallWay() == 2) {
            // Reached in call way 2 when there is no userInfo or no receiver number yet, so one
            // must be entered before calling.
            showSetReceiverDialog(activity, name, replace, callNumber);
        } else {
            dialOut(activity, name, replace, callNumber);
        }
    }

    /**
     * Prompts for the receiver number. The save listener sits on the negative slot labelled
     * R.string.btn_positive and a plain dismiss on the positive slot labelled
     * R.string.btn_negative; phoneDialog comes from the builder and is handed to the save
     * listener.
     */
    public static void showSetReceiverDialog(Context activity, String name, String replace, int[] callNumber) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog phoneDialog = builder.create();
        View phoneview = View.inflate(activity, R.layout.v5_dialog_set_number, null);
        final EditText receiverInput = (EditText) phoneview.findViewById(R.id.et_number);
        builder.setTitle("请设置接听号码");
        builder.setView(phoneview);
        ReceiverNumberClickListener positive = new ReceiverNumberClickListener(receiverInput,
                activity, name, replace, callNumber, phoneDialog);
        builder.setNegativeButton(R.string.btn_positive, positive);
        DismissClickListener negative = new DismissClickListener();
        builder.setPositiveButton(R.string.btn_negative, negative);
        builder.show();
    }

    /**
     * 如果是回拨模式 填写之后需要请求网络 获取回拨接口信息
     */
    static void dialOut(final Context activity, String name, String replace, final int[] callNumber) {
        // Same early-'#' removal as the offline path, so the request and the duplicate check both
        // use the stripped number.
        StringBuffer callPhone = new StringBuffer(replace);
        int index = callPhone.indexOf("#");
        if (index < 5 && index != -1) {
            callPhone.deleteCharAt(index);
        }
        replace = callPhone.toString();
        // Only call ways 2 (request to CALL_URL) and 3 (direct system call) do anything; any other
        // value returns silently.
        switch (UserPreferences.getCallWay()) {
            case 2:
                String exhaledPhone = JYApplication.getInstance().userInfo.getTerminal();
                String callNo = JYApplication.getInstance().userInfo.getCallNumber();
                if (TextUtils.isEmpty(exhaledPhone)) {
                    CommonUtils.showToast(activity, (CharSequence) "请在 更多 - 系统设置 中填写接听号码 ");
                } else if (exhaledPhone.equals(replace)) {
                    CommonUtils.showToast(activity, (CharSequence) "接听号码与呼叫的号码重复!");
                } else {
                    // With no name given, the local contact database is searched by number; an
                    // unknown number is sent with an empty name.
                    if (TextUtils.isEmpty(name)) {
                        Contact contact = DBManager.getInstance().findContactByPhone(replace, new int[0]);
                        if (contact != null) {
                            name = contact.getName();
                        } else {
                            name = "";
                        }
                    }
                    NetRequest request = new NetRequest(ApiConfig.CALL_URL, "POST");
                    request.progressTitle = "";
                    request.progressMessage = "正在连接";
                    // {12, 0} sends objectId 5 with dataId 12; {0, 17} sends objectId 4 with
                    // dataId 17. A non-positive index 0 always selects index 1, even if it is 0
                    // too; shorter arrays send neither field.
                    if (callNumber != null && callNumber.length >= 2) {
                        if (callNumber[0] > 0) {
                            request.params.put("objectId", "5");
                            request.params.put("dataId", callNumber[0] + "");
                        } else {
                            request.params.put("objectId", "4");
                            request.params.put("dataId", callNumber[1] + "");
                        }
                    }
                    request.params.put("exhaledPhone", exhaledPhone);
                    request.params.put("answerPhone", replace);
                    request.params.put("answerName", name);
                    request.params.put("callNumber", callNo);
                    // The in-call screen opens from this listener's netSuccess, not from this
                    // method.
                    request.listener = new CallStartCallback(activity, replace, exhaledPhone, name);
                    NetUtils.execute(request);
                }
                break;
            case 3:
                activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + replace)));
                break;
        }
    }

    /**
     * Width of one of three items after reserving 40 px per item: a 720-px display gives (720 -
     * 120) / 3 = 200. A null context returns 0.
     */
    public static int getItemWidth(Context activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return (display.getWidth() - 40 * 3) / 3;
    }

    /**
     * Posts to CALL_URL with the number '#'-stripped and the name filled from contacts as in
     * dialOut. Unlike dialOut, ids are sent only when the chosen index is positive, so {0, 0} adds
     * nothing; sid is not posted but forwarded to the in-call screen as callId.
     */
    public static void placeCall(Context activity, final String sid, String answerName, String answerPhone,
            String answerPhoneMd, String exhaledPhone, String callNumber, int[] ids) {
        StringBuffer callPhone = new StringBuffer(answerPhone);
        int index = callPhone.indexOf("#");
        if (index < 5 && index != -1) {
            callPhone.deleteCharAt(index);
        }
        answerPhone = callPhone.toString();
        if (TextUtils.isEmpty(answerPhoneMd)) {
        }
        if (TextUtils.isEmpty(answerName)) {
            Contact contact = DBManager.getInstance().findContactByPhone(answerPhone, new int[0]);
            if (contact != null) {
                answerName = contact.getName();
            } else {
                answerName = "";
            }
        }

        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("exhaledPhone", exhaledPhone));
        params.add(new BasicNameValuePair("answerPhone", answerPhone));
        params.add(new BasicNameValuePair("answerPhoneMd", answerPhoneMd));
        params.add(new BasicNameValuePair("answerName", answerName));
        params.add(new BasicNameValuePair("callNumber", callNumber));
        if (ids != null && ids.length >= 2) {
            if (ids[0] > 0) {
                params.add(new BasicNameValuePair("objectId", "5"));
                params.add(new BasicNameValuePair("dataId", ids[0] + ""));
            } else if (ids[1] > 0) {
                params.add(new BasicNameValuePair("objectId", "4"));
                params.add(new BasicNameValuePair("dataId", ids[1] + ""));
            }
        }
        NetUtils.postAsync(ApiConfig.CALL_URL, params, "", "正在连接",
                new CallStartWithIdCallback(activity, answerPhone, exhaledPhone, answerName, sid));
    }
}
