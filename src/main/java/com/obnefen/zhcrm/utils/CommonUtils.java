/*
 * Static helpers shared across the app: unit conversion, date-time strings in fixed patterns,
 * dialogs and styled spans, toasts and in-activity messages, image saving, and push registration.
 * The toast helpers can run on a thread without a Looper: they prepare one, show the toast, then
 * loop until the toast view detaches, which quitLooperOnDetach detects. bindClearButton ties
 * ClearIconWatcher, the shared clearTouchListener and a focus listener to one EditText using the
 * same drawable. initPush picks a push service from the stored choice or by device detection
 * through isMiui and getSystemProperty, and registerPush records that choice in
 * JYApplication.pushSystem. State kept between calls is the cached versionName, the shared
 * DecimalFormat and the calendar written by getTodayChineseDate.
 */
package com.obnefen.zhcrm.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.pushagent.api.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.msg.AppMsg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

public class CommonUtils {
    /**
     * Formats with at most two decimals and no trailing zeros, e.g. 12.3456 gives "12.35" and 5.0
     * gives "5"; used by formatMoneyWan.
     */
    private static DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Written only by getTodayChineseDate, which replaces it on each call; no other method here
     * reads it.
     */
    private static Calendar calendar = null;
    private static final String[] WEEKDAY_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One instance serves every EditText passed to bindClearButton; it keeps no per-field state
     * because it casts the touched view itself.
     */
    public static View.OnTouchListener clearTouchListener = new ClearTouchListener();

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast truncates: 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5 px instead of 4.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns the Calendar.compareTo result (negative, zero or positive), but -1 when either
     * string is empty, so an empty input reads the same as from being earlier.
     */
    public static int compareDateTime(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return -1;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();

        // The pattern is chosen from the length of from alone and is also used for to: up to 10
        // characters parses as yyyy-MM-dd, up to 16 as yyyy-MM-dd HH:mm, and anything longer
        // includes seconds; a to that is longer than the pattern still parses, with its extra text
        // ignored.
        if (from.length() <= 10) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } else if (from.length() <= 16) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        // When parsing fails the exception is only printed. A calendar that was not yet set keeps
        // the time it was created at, and if from fails, to is never parsed, so the result
        // compares two instants taken moments apart.
        try {
            // 将字符串形式的时间转化为Date类型的时间
            calendarFrom.setTime(sdf.parse(from));
            calendarTo.setTime(sdf.parse(to));
        } catch (ParseException e) {
            System.err.println("格式不正确");
            e.printStackTrace();
        }
        return calendarFrom.compareTo(calendarTo);
    }

    /**
     * Builds a dialog whose body is a custom list of SelectOption rows and shows it immediately;
     * the returned builder is not tied to the shown dialog, since calling show() on it would
     * create a second one.
     */
    public static AlertDialog.Builder showMultiChoiceDialog(final Context context, String message, boolean isQ, List<SelectOption> labels,
            final DialogInterface.OnMultiChoiceClickListener listener, final DialogInterface.OnClickListener negativeListener, final DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created before its view exists so the item and button listeners can be
        // handed this instance; the view is attached later with setView.
        final AlertDialog alert = builder.create();

        View panel = View.inflate(context, R.layout.layout_praser_choice, null);
        ListView listView = (ListView) panel.findViewById(R.id.lv_message);
        listView.setAdapter(new CheckableMessageAdapter(context, labels, R.layout.item_praser_mutil_choice));
        listView.setOnItemClickListener(new MultiChoiceItemListener(listener, alert, negativeListener));

        ((TextView) panel.findViewById(R.id.title)).setText(message);

        // Only when isQ is true do the footer and its divider become visible and get their yes/no
        // listeners; otherwise list item clicks are the only interaction wired here.
        if (isQ) {
            panel.findViewById(R.id.ll_foot).setVisibility(View.VISIBLE);
            panel.findViewById(R.id.line).setVisibility(View.VISIBLE);

            panel.findViewById(R.id.btn_yes).setOnClickListener(new ConfirmClickListener(positiveListener, alert));
            panel.findViewById(R.id.btn_no).setOnClickListener(new CancelClickListener(alert));
        }

        alert.setView(panel);
        alert.show();
        return builder;
    }

    /**
     * Returns the builder after a create() whose dialog is discarded; callers display the list by
     * calling show() or create() on the returned builder.
     */
    public static AlertDialog.Builder buildListDialog(Context context, String title, CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, listener);
        builder.create();

        return builder;
    }

    /**
     * values gives the initial checked state of each item, index for index with items, and
     * listener receives each toggle.
     */
    public static AlertDialog.Builder buildMultiChoiceDialog(Context context, String title,
            CharSequence[] items,boolean[] values,
            DialogInterface.OnMultiChoiceClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMultiChoiceItems(items, values, listener);
        builder.create();

        return builder;
    }

    /**
     * Applies the named text appearance style to [start, end) of moneyStr.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either boundary unstyled, and an
     * out-of-range index makes setSpan throw. The sibling builders below differ only in the style
     * resource.
     */
    public static SpannableString buildRedMoneySpan(Context context, String moneyStr, int start, int end) {
        SpannableString span = new SpannableString(moneyStr);
        span.setSpan(new TextAppearanceSpan(context, R.style.style_money_red), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString buildOrangeMoneySpan(Context context, String moneyStr, int start, int end) {
        SpannableString span = new SpannableString(moneyStr);
        span.setSpan(new TextAppearanceSpan(context, R.style.style_money_orange), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString buildColoredMoneySpan(Context context, String moneyStr, int start, int end) {
        SpannableString span = new SpannableString(moneyStr);
        span.setSpan(new TextAppearanceSpan(context, R.style.style_money_color19), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Two separate TextAppearanceSpan instances are needed because a single span object occupies
     * only one range in a Spannable; setting it a second time would move it.
     */
    public static SpannableString buildDoubleOrangeSpan(Context context, String moneyStr, int s1, int e1, int s2, int e2) {
        SpannableString span = new SpannableString(moneyStr);
        span.setSpan(new TextAppearanceSpan(context, R.style.style_money_orange), s1, e1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(context, R.style.style_money_orange), s2, e2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString buildBlackMoneySpan(Context context, String moneyStr, int start, int end) {
        SpannableString span = new SpannableString(moneyStr);
        span.setSpan(new TextAppearanceSpan(context, R.style.style_money_black), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString buildAttendanceSpan(Context context, String str, int start, int end) {
        SpannableString span = new SpannableString(str);
        span.setSpan(new TextAppearanceSpan(context, R.style.style_attendance_size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Colors range i with hexStr[i]. If any array is null or the lengths differ, the text is
     * returned without spans. An empty color string falls back to black, while a malformed one
     * makes Color.parseColor throw IllegalArgumentException.
     */
    public static SpannableString colorizeSpans(String source, int[] start, int[] end, String[] hexStr) {
        SpannableString span = new SpannableString(source);

        if (start == null || end == null || hexStr == null) return span;
        if (start.length != end.length || start.length != hexStr.length) return span;

        for (int i = 0; i < start.length; i++) {
            int color = Color.BLACK;
            if (!TextUtils.isEmpty(hexStr[i])) color = Color.parseColor(hexStr[i]);
            span.setSpan(new ForegroundColorSpan(color), start[i], end[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    /**
     * Assumes source is the items' values joined by a one-character separator and derives each
     * range from that: values "ab" and "cde" give [0,2) and [3,6), matching "ab,cde". Each range
     * gets the item's text color, or black when it has none.
     */
    public static SpannableString colorizeItems(String source, List<SelectOption> items) {
        SpannableString span = new SpannableString(source);

        if (TextUtils.isEmpty(source) || items == null || items.size() == 0) return span;

        int[] start = new int[items.size()];
        int[] end = new int[items.size()];

        int pos = 0;
        int i = 0;
        for (SelectOption str : items) {
            String text = str.getValue();
            // Every item after the first skips one character for the separator; pos then points
            // just past the current value.
            start[i] = pos + (i == 0 ? 0 : 1);
            pos = start[i] + text.length();
            end[i] = pos;

            i++;
        }

        if (start == null || end == null) return span;

        // If source is shorter than the joined values, setSpan throws for the ranges past its end.
        for (i = 0; i < start.length; i++) {
            int color = Color.BLACK;
            if (!TextUtils.isEmpty(items.get(i).getTextColor())) color = Color.parseColor(items.get(i).getTextColor());
            span.setSpan(new ForegroundColorSpan(color), start[i], end[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    /**
     * Same as saveCompressedImage, without collecting a thumbnail.
     */
    public static File saveImage(String source) {
        return saveCompressedImage(source, null);
    }

    /**
     * Decodes the image at source through FileUtils.decodeBitmap with a 1024 by 1024 bound, writes
     * it as JPEG at quality 40 into the FileUtils directory, and returns that file, or null when
     * any step throws.
     */
    public static File saveCompressedImage(String source, List<Bitmap> list) {
        File file = null;

        try {
            Bitmap bitmap = FileUtils.decodeBitmap(source, 1024, 1024, true);

            AppLog.log("发送给服务端的大图   "+bitmap.getWidth()+"-----"+bitmap.getHeight()) ;
            // The name is md5Half of the current millis plus a fixed suffix, and the extension is
            // copied from source; a source with no dot makes substring(-1) throw, which ends in
            // the null return.
            String filename = Md5Util.md5Half(System.currentTimeMillis() + "_bigImage");
            file = new File(FileUtils.getDirectory(new String[0]), filename+ source.substring(source.lastIndexOf(".")));

            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            fos.close();

            // The thumbnail is a tenth of each side, e.g. 1000x800 becomes 100x80. It must be made
            // before recycle() below, which frees the pixels it is scaled from.
            if (list != null) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/10, bitmap.getHeight()/10, false);
                list.add(scaledBitmap);
            }

            bitmap.recycle();
        } catch (Exception e) {
            file = null;
        }

        return file;
    }

    /**
     * Builds year年month月day日 without zero padding; MONTH is zero-based, hence the +1. The calendar
     * is also stored in the static field.
     */
    public static final String getTodayChineseDate() {
        calendar = Calendar.getInstance(TimeZone.getDefault());
        return calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DATE) + "日";
    }

    public static final String getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(calendar.getTime());
    }

    public static final String getCurrentDateMinute() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(calendar.getTime());
    }

    public static final String getCurrentDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }

    /**
     * In these patterns the digits and colons are not pattern letters, so 00:00:00 is printed
     * literally and the time of day is fixed rather than formatted. offset moves whole months from
     * today, negative going back, before the day is set to the 1st.
     */
    public static final String getMonthStart(int offset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

        Calendar calendar = Calendar.getInstance();
        if (offset != 0) {
            calendar.add(Calendar.MONTH, offset);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String millisStart = sdf.format(calendar.getTime());

        return millisStart;
    }

    /**
     * Adding months first and then taking getActualMaximum yields the real last day of the target
     * month, 28 to 31. If adding a month from the 31st clamps into a shorter month, the day is
     * then set to that month's end anyway.
     */
    public static final String getMonthEnd(int offset) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        if (offset != 0) {
            calendar.add(Calendar.MONTH, offset);
        }

        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        java.util.Date dEnd = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        String millisEnd = sdf.format(dEnd);

        return millisEnd;
    }

    // 返回偏移天数0点;
    public static final String getDateOffsetStart(int offsetDays) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.add rolls across month and year boundaries, so -1 on the first of a month gives
        // the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays);

        java.util.Date dStart = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        String millisStart = sdf.format(dStart);

        return millisStart;
    }

    public static final String getEndOfToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        return sdf.format(new Date());
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and returns it 30 seconds earlier in the same pattern,
     * borrowing across minutes and days, e.g. 12:00:10 becomes 11:59:40. An unparseable string
     * returns an empty string.
     */
    public static final String getTimeThirtySecondsEarlier(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, -30);

        return sdf.format(calendar.getTime());
    }

    /**
     * True only when time is strictly later than the current moment; an equal instant counts as
     * not in the future.
     */
    public static final boolean isFuture(Date time) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        return calendar.after(now);
    }

    /**
     * Type 1 prefixes a yuan sign, 2 appends 单, 3 and 4 append 次, 5 and 6 return previous
     * unchanged, and any other type gives the bare number; e.g. type 2 with value 7 gives "7单".
     */
    public static String formatByType(int type, String previous, int value) {
        switch (type) {
            case 1:
                previous = "￥" + value;
                break;
            case 2:
                previous = value + "单";
                break;
            case 3:
            case 4:
                previous = value + "次";
                break;
            case 5:
            case 6:
                break;
            default:
                previous = String.valueOf(value);
                break;
        }
        return previous;
    }

    /**
     * Values strictly above 10000 are shown in units of 10000 with the 万 suffix, e.g. "123456"
     * gives 12.3456, formatted "12.35万"; exactly 10000 stays "10000". Null or unparseable input
     * leaves the result "0".
     */
    public static String formatMoneyWan(String funds) {
        String ret = "0";

        try {
            double d = Double.parseDouble(funds);
            if(d > 10000){
                ret = df.format(d/10000.0)+"万";
            }else{
                ret = df.format(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void showToastShort(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes an element by reaching JSONArray's private values list through reflection. Negative
     * or out-of-range positions leave the array unchanged, and a missing field or failed access
     * only prints the exception.
     */
    public static void removeJsonArrayItem(int position, JSONArray array) {
        if (position < 0) {
            return;
        }

        try {
            Field valuesField = JSONArray.class.getDeclaredField("values");
            valuesField.setAccessible(true);
            List<Object> values = (List<Object>) valuesField.get(array);
            if (position < values.size())
                values.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity is used only to resolve the string; the message appears through showInfoMsg in
     * the application's current activity.
     */
    public static void showToastFromResource(Activity act, int strRes) {
        showInfoMsg(act.getResources().getText(strRes));
    }

    // 显示toast 不用activity context
    public static void showToastResId(Context context, int resId) {
        boolean prepared = false;
        // Prepares a Looper so a toast can be shown from a thread that has none. Looper.loop()
        // then blocks that thread until the toast view is removed from its window.
        if (Looper.myLooper() == null) {
            prepared = true;
            Looper.prepare();
        }

        String text = context.getResources().getString(resId);
        LayoutInflater inflater = LayoutInflater.from(context);

        View toastRoot = inflater.inflate(R.layout.toast_layout, null);
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Top-centered and offset 150 pixels down. The custom layout then replaces the default
        // toast view, so the text must also be set on its TextViewInfo child.
        toast.setGravity(Gravity.CENTER | Gravity.TOP, 0, 150);

        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
        tv.setText(text);

        toast.show();
        // The detach listener is added before loop() because loop() does not return until the
        // looper quits; without it the thread would stay blocked.
        if (prepared) {
            quitLooperOnDetach(toastRoot);
            Looper.loop();
        }
    }

    /**
     * Captures the calling thread's Looper at registration, so the callback quits the looper this
     * thread loops on once the toast view leaves its window; attaching needs no handling.
     */
    private static void quitLooperOnDetach(View view) {
        final Looper looper = Looper.myLooper();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                looper.quit();
            }
        });
    }

    /**
     * Wires three listeners that share one drawable: ClearIconWatcher adds or removes it on the
     * right as text appears or empties, the shared clearTouchListener clears the field on a tap
     * near the right edge, and FocusDrawableListener reacts to focus changes. Any touch or focus
     * listener already set on the EditText is replaced.
     */
    public static void bindClearButton(Context context, EditText etForEntity) {
        final Drawable clearButtonImage = context.getResources().getDrawable(R.drawable.btn_right_clear_addressbook_selector);

        etForEntity.addTextChangedListener(new ClearIconWatcher(etForEntity, clearButtonImage));
        etForEntity.setOnTouchListener(clearTouchListener);
        etForEntity.setOnFocusChangeListener(new FocusDrawableListener(clearButtonImage));
    }

    /**
     * A null context returns without showing anything; otherwise this follows the same Looper
     * handling and layout as showToastResId, using the given text.
     */
    public static void showToast(Context act, CharSequence text) {
        if (act == null) {
            return;
        }

        boolean prepared = false;
        if (Looper.myLooper() == null) {
            prepared = true;
            Looper.prepare();
        }

        LayoutInflater inflater = LayoutInflater.from(act);

        View toastRoot = inflater.inflate(R.layout.toast_layout, null);
        Toast toast = Toast.makeText(act, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER | Gravity.TOP, 0, 150);

        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
        tv.setText(text);

        toast.show();
        if (prepared) {
            quitLooperOnDetach(toastRoot);
            Looper.loop();
        }
    }


    /**
     * Toast shown through the application context, for callers that hold no context.
     */
    public static void showToast(CharSequence text) {
        showToast(JYApplication.getInstance(), text);
    }

    /**
     * Uses the platform's default toast view rather than toast_layout; duration takes
     * Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(CharSequence text, int duration) {
        Toast.makeText(JYApplication.getInstance(), text, duration).show();
    }

    /**
     * The dial action sits in the negative button slot and cancel in the positive slot; because
     * cancel has a null listener, it only dismisses the dialog.
     */
    public static void showCallDialog(final Context context, final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("当前需要拨打电话：" + phone);
        builder.setTitle("提示");
        builder.setNegativeButton("拨号", new CallClickListener(phone, context));
        builder.setPositiveButton("取消", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showMessageDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(msg).setPositiveButton("确定", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showTipDialog(Context context, String msg) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null)
                .create().show();
    }

    // 本地已有缓存图片时返回本地路径，否则返回远程地址
    public static String getImageUrl(String path, String suffix) {
        String fileName = path.contains("/") ? path.substring(path.lastIndexOf("/") + 1) : path;
        File file = new File(FileUtils.getDirectory(new String[0]), fileName);
        if (file.exists()) {
            return "file://" + file.getAbsolutePath();
        }
        if (path.contains("/")) {
            return ApiConfig.IMAGE_BASE_URL + path + "?";
        }
        return "http://" + SocketApi.host + ":" + SocketApi.port + "/img/" + path + "/" + suffix;
    }

    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Shown in JYApplication's current activity for 1500 ms, centered both ways.
     */
    public static void showInfoMsg(CharSequence text) {
        AppMsg msg = AppMsg.makeText(JYApplication.getInstance().currentActivity, text, AppMsg.STYLE_INFO);
        msg.setDuration(1500);
        msg.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        msg.show();
    }

    /**
     * time is in seconds, e.g. 3 gives 3000 ms.
     */
    public static void showInfoMsgDuration(CharSequence text, int time) {
        AppMsg msg = AppMsg.makeText(JYApplication.getInstance().currentActivity, text, AppMsg.STYLE_INFO);
        msg.setDuration(time * 1000);
        msg.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        msg.show();
    }

    /**
     *
     * 显示mail确认框
     *
     */
    public static void showMailDialog(final String[] addresses, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("即将跳转到邮箱，是否继续?");
        // As in showCallDialog, the confirming "是" uses the negative slot and passes the addresses
        // to MailConfirmListener, while "否" only dismisses.
        builder.setNegativeButton("是", new MailConfirmListener(addresses, context));
        builder.setPositiveButton("否", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * ctx must be an Activity, since it is cast to reach the window manager; any other context
     * type throws ClassCastException. Width and height come from the default display metrics, in
     * pixels.
     */
    public static int getScreenWidth(Context ctx){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    public static int getScreenHeight(Context ctx){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * Asks for only the top running task and counts the app as in the foreground when that task's
     * top or base activity belongs to this package.
     */
    public static boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            // An empty list is skipped, so get(0) always has an element here.
            ComponentName topActivity = runningTaskInfo.get(0).topActivity;
            if (topActivity.getPackageName().equals(packageName) || runningTaskInfo.get(0).baseActivity.getPackageName().equals(packageName)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * exceedTimes is in milliseconds and is compared to the absolute gap, so argument order does
     * not matter; e.g. with 30000, two times 31 s apart give true and exactly 30 s gives false.
     * Unparseable input gives false.
     */
    public static boolean isTimeDiffExceeds(String t1, String t2, long exceedTimes) {
        boolean result = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = sdf.parse(t1);
            Date date2 = sdf.parse(t2);

            if (Math.abs((date2.getTime() - date1.getTime())) > exceedTimes) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * scaledDensity includes the user's font scale, so the result differs from dpToPx when that
     * setting is not 1.0; rounding works the same way.
     */
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp*scale + 0.5f);
    }

    public static boolean isGpsEnabled() {
        boolean enabled = false;
        LocationManager locationManager = (LocationManager) JYApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return enabled;
    }

    /**
     * Free bytes on external storage, or -1 when it is not mounted. blockSize is a long, so the
     * int block count is widened and the product is computed in long arithmetic.
     */
    public static long getAvailableStorage() {
        long bytesAvailable = -1;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            bytesAvailable = stat.getAvailableBlocks() * blockSize;
        }

        return bytesAvailable;
    }

    /**
     * Cached in versionName after the first non-empty read. The lookup goes through the current
     * activity; if it throws, for example when there is no current activity, the result stays null
     * and the next call tries again.
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = JYApplication.getInstance().currentActivity.getPackageManager().getPackageInfo(JYApplication.getInstance().currentActivity.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Not cached; returns 1 when the package lookup throws.
     */
    public static int getVersionCode() {
        int versionCode = 1;

        try {
            versionCode = JYApplication.getInstance().currentActivity.getPackageManager().getPackageInfo(JYApplication.getInstance().currentActivity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Cache for getVersionName; stays null until a lookup succeeds.
     */
    private static String versionName = null;

    /**
     * Shows the clear icon as the right compound drawable while text is present and removes it
     * when the text is empty, leaving the left, top and bottom drawables as they were.
     */
    public static class ClearIconWatcher implements TextWatcher {

        private EditText editText;
        /**
         * True while this watcher has not placed the icon, so drawables are reset only on a
         * transition between empty and non-empty. It starts true, treating the field as having no
         * icon.
         */
        private boolean iconShown = true;
        private Drawable clearIcon;

        public ClearIconWatcher(EditText editText, Drawable clearIcon) {
            this.editText = editText;
            this.clearIcon = clearIcon;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The array order is left, top, right, bottom; only index 2 is swapped.
            Drawable[] drawables = editText.getCompoundDrawables();

            if (TextUtils.isEmpty(s)) {
                if (!iconShown) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                    iconShown = true;
                }
            } else {
                if (iconShown) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearIcon, drawables[3]);
                    iconShown = false;
                }
            }
        }
    }

    /**
     * 1 registers with MiPush and 2 with Huawei push; pushSystem records which one was used. Any
     * other value does nothing.
     */
    public static void registerPush(int system){
        switch (system){
            case 1:
                MiPushClient.registerPush(JYApplication.getInstance(), ApiConfig.MI_PUSH_APP_ID, ApiConfig.MI_PUSH_APP_KEY);
                JYApplication.pushSystem = 1;
                break;
            case 2:
                PushManager.requestToken(JYApplication.getInstance());
                JYApplication.pushSystem = 2;
                break;
        }
    }

    /**
     * A push id stored in preferences is copied to JYApplication.pushId before registration. A
     * stored system "1" or "2" is reused; otherwise MIUI selects MiPush and a HUAWEI manufacturer
     * selects Huawei push, each saved for the next launch. Other devices register nothing and save
     * nothing, so detection runs again on every call.
     */
    public static void initPush() {
        String pushId = UserPreferences.getPushId();
        if (!TextUtils.isEmpty(pushId)){
            JYApplication.pushId = pushId;
        }
        switch (UserPreferences.getOperatingSystem()) {
            case "1":
                registerPush(1);
                break;
            case "2":
                registerPush(2);
                break;
            default:
                if (isMiui()){
                    registerPush(1);
                    UserPreferences.setOperatingSystem("1");
                }else if (android.os.Build.MANUFACTURER.toUpperCase().contains("HUAWEI")){
                    registerPush(2);
                    UserPreferences.setOperatingSystem("2");
                }
                break;
        }
    }

    /**
     * Counts the device as MIUI when any of the three MIUI system properties reads non-empty.
     */
    public static boolean isMiui() {
        String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
        String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
        String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

        String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
        String versionCode = getSystemProperty(KEY_MIUI_VERSION_CODE);
        String internalStorage = getSystemProperty(KEY_MIUI_INTERNAL_STORAGE);
        return !TextUtils.isEmpty(version) || !TextUtils.isEmpty(versionCode) || !TextUtils.isEmpty(internalStorage);
    }

    /**
     * Runs the getprop command and returns the first line of its output. An IOException gives
     * null, and output with no line also gives null from readLine.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            // The reader was already closed on success; closing again here covers the path where
            // readLine threw, and a second close has no effect.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }
}
