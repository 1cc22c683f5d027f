/*
 * Shows the user's profile held by the application (name, office, position, limit, balances and up
 * to seven contact numbers), lets the user switch the same screen into an edit form, and posts the
 * edited values to the server. onCreate registers the clear-task receiver, builds three parallel
 * arrays of number views, takes the UserInfo held by the application and, when a network is
 * available, requests fresh data with UserInfoLoadCallback. showUserInfo fills the read-only
 * TextViews and the matching EditTexts from activity.userInfo. saveInfo toggles between reading
 * and editing, and on save copies visible, non-empty inputs into userInfo and a request parameter
 * list before sending them with UserInfoSaveCallback. dealItem adds or removes the optional second
 * and third phone and mobile rows, and the userInfo field is shared by all of these paths and
 * written back to the application after a save.
 */
package com.garsalia.ytx;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.TextFormatter;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.net.NetworkUtil;
import com.garsalia.ytx.api.ApiUrls;
import com.garsalia.ytx.bean.UserInfo;
import com.garsalia.ytx.util.UserInfoUtil;
import com.garsalia.ytx.v2.FindPwdActivity_v2;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Relies on JYActivity for getJYApplication, showView, hideView and isVisible; none of the view
 * fields below is assigned in this class, they only carry the injection annotations.
 */
public class UserInfoActivity extends JYActivity {

    /**
     * Shown only when the user type is 2, while layout_user is shown in every other case, so
     * onCreate and showUserInfo never leave both visible together.
     */
    @InjectView(id = R.id.layout_super)
    LinearLayout layout_super;// 超级用户多的一项
    @InjectView(id = R.id.line_super)
    View line_super;// 超级用户的分割线

    /**
     * Every tv_* number field repeats this same annotation with group index 0; the ids and fields
     * lists run in the same order, so a new view must be added at the same position in both lists
     * and in every copy.
     */
    @InjectMultiViews(ids = {
            R.id.tv_showNumber, R.id.tv_answerNumber, R.id.tv_phone1,
            R.id.tv_phone2, R.id.tv_phone3, R.id.tv_mobile1, R.id.tv_mobile2,
            R.id.tv_mobile3
    }, fields = {
            "tv_showNumber", "tv_answerNumber", "tv_phone1", "tv_phone2",
            "tv_phone3", "tv_mobile1", "tv_mobile2", "tv_mobile3"
    }, index = 0)
    TextView tv_showNumber;// 显示号码
    /**
     * The ten row containers share this annotation with group index 1; only the first seven of
     * them are placed in the linearLayouts array in onCreate.
     */
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_answerNumber;// 应答号码
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_phone1;// 常用手机
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_phone2;
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_phone3;
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_mobile1;
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_mobile2;
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_mobile3;
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_office;
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_position;
    @InjectMultiViews(ids = {
            R.id.linear_answerNumber, R.id.linear_phone1, R.id.linear_phone2,
            R.id.linear_phone3, R.id.linear_mobile1, R.id.linear_mobile2,
            R.id.linear_mobile3, R.id.linear_userName, R.id.linear_office,
            R.id.linear_position
    }, fields = {
            "linear_answerNumber", "linear_phone1", "linear_phone2",
            "linear_phone3", "linear_mobile1", "linear_mobile2",
            "linear_mobile3", "linear_userName", "linear_office",
            "linear_position"
    }, index = 1)
    private LinearLayout linear_userName;
    @InjectMultiViews(ids = {
            R.id.tv_showNumber, R.id.tv_answerNumber, R.id.tv_phone1,
            R.id.tv_phone2, R.id.tv_phone3, R.id.tv_mobile1, R.id.tv_mobile2,
            R.id.tv_mobile3
    }, fields = {
            "tv_showNumber", "tv_answerNumber", "tv_phone1", "tv_phone2",
            "tv_phone3", "tv_mobile1", "tv_mobile2", "tv_mobile3"
    }, index = 0)
    private TextView tv_answerNumber;
    @InjectMultiViews(ids = {
            R.id.tv_showNumber, R.id.tv_answerNumber, R.id.tv_phone1,
            R.id.tv_phone2, R.id.tv_phone3, R.id.tv_mobile1, R.id.tv_mobile2,
            R.id.tv_mobile3
    }, fields = {
            "tv_showNumber", "tv_answerNumber", "tv_phone1", "tv_phone2",
            "tv_phone3", "tv_mobile1", "tv_mobile2", "tv_mobile3"
    }, index = 0)
    private TextView tv_mobile1;
    @InjectMultiViews(ids = {
            R.id.tv_showNumber, R.id.tv_answerNumber, R.id.tv_phone1,
            R.id.tv_phone2, R.id.tv_phone3, R.id.tv_mobile1, R.id.tv_mobile2,
            R.id.tv_mobile3
    }, fields = {
            "tv_showNumber", "tv_answerNumber", "tv_phone1", "tv_phone2",
            "tv_phone3", "tv_mobile1", "tv_mobile2", "tv_mobile3"
    }, index = 0)
    private TextView tv_mobile2;
    @InjectMultiViews(ids = {
            R.id.tv_showNumber, R.id.tv_answerNumber, R.id.tv_phone1,
            R.id.tv_phone2, R.id.tv_phone3, R.id.tv_mobile1, R.id.tv_mobile2,
            R.id.tv_mobile3
    }, fields = {
            "tv_showNumber", "tv_answerNumber", "tv_phone1", "tv_phone2",
            "tv_phone3", "tv_mobile1", "tv_mobile2", "tv_mobile3"
    }, index = 0)
    private TextView tv_mobile3;
    @InjectMultiViews(ids = {
            R.id.tv_showNumber, R.id.tv_answerNumber, R.id.tv_phone1,
            R.id.tv_phone2, R.id.tv_phone3, R.id.tv_mobile1, R.id.tv_mobile2,
            R.id.tv_mobile3
    }, fields = {
            "tv_showNumber", "tv_answerNumber", "tv_phone1", "tv_phone2",
            "tv_phone3", "tv_mobile1", "tv_mobile2", "tv_mobile3"
    }, index = 0)
    private TextView tv_phone1;
    @InjectMultiViews(ids = {
            R.id.tv_showNumber, R.id.tv_answerNumber, R.id.tv_phone1,
            R.id.tv_phone2, R.id.tv_phone3, R.id.tv_mobile1, R.id.tv_mobile2,
            R.id.tv_mobile3
    }, fields = {
            "tv_showNumber", "tv_answerNumber", "tv_phone1", "tv_phone2",
            "tv_phone3", "tv_mobile1", "tv_mobile2", "tv_mobile3"
    }, index = 0)
    private TextView tv_phone2;
    @InjectMultiViews(ids = {
            R.id.tv_showNumber, R.id.tv_answerNumber, R.id.tv_phone1,
            R.id.tv_phone2, R.id.tv_phone3, R.id.tv_mobile1, R.id.tv_mobile2,
            R.id.tv_mobile3
    }, fields = {
            "tv_showNumber", "tv_answerNumber", "tv_phone1", "tv_phone2",
            "tv_phone3", "tv_mobile1", "tv_mobile2", "tv_mobile3"
    }, index = 0)
    private TextView tv_phone3;
    /**
     * The seven summary TextViews share group index 5; note that tv_userType is filled with the
     * total money text in showUserInfo and tv_eprBalance only gets a fixed label.
     */
    @InjectMultiViews(ids = {
            R.id.tv_eprBalance, R.id.tv_userName, R.id.tv_userType,
            R.id.tv_limit, R.id.tv_balance, R.id.tv_office, R.id.tv_postion
    }, fields = {
            "tv_eprBalance", "tv_userName", "tv_userType", "tv_limit",
            "tv_balance", "tv_office", "tv_postion"
    }, index = 5)
    TextView tv_balance;
    @InjectMultiViews(ids = {
            R.id.tv_eprBalance, R.id.tv_userName, R.id.tv_userType,
            R.id.tv_limit, R.id.tv_balance, R.id.tv_office, R.id.tv_postion
    }, fields = {
            "tv_eprBalance", "tv_userName", "tv_userType", "tv_limit",
            "tv_balance", "tv_office", "tv_postion"
    }, index = 5)

    TextView tv_eprBalance;
    @InjectMultiViews(ids = {
            R.id.tv_eprBalance, R.id.tv_userName, R.id.tv_userType,
            R.id.tv_limit, R.id.tv_balance, R.id.tv_office, R.id.tv_postion
    }, fields = {
            "tv_eprBalance", "tv_userName", "tv_userType", "tv_limit",
            "tv_balance", "tv_office", "tv_postion"
    }, index = 5)
    TextView tv_limit;
    @InjectMultiViews(ids = {
            R.id.tv_eprBalance, R.id.tv_userName, R.id.tv_userType,
            R.id.tv_limit, R.id.tv_balance, R.id.tv_office, R.id.tv_postion
    }, fields = {
            "tv_eprBalance", "tv_userName", "tv_userType", "tv_limit",
            "tv_balance", "tv_office", "tv_postion"
    }, index = 5)
    TextView tv_userType;
    @InjectMultiViews(ids = {
            R.id.tv_eprBalance, R.id.tv_userName, R.id.tv_userType,
            R.id.tv_limit, R.id.tv_balance, R.id.tv_office, R.id.tv_postion
    }, fields = {
            "tv_eprBalance", "tv_userName", "tv_userType", "tv_limit",
            "tv_balance", "tv_office", "tv_postion"
    }, index = 5)

    TextView tv_userName;
    @InjectMultiViews(ids = {
            R.id.tv_eprBalance, R.id.tv_userName, R.id.tv_userType,
            R.id.tv_limit, R.id.tv_balance, R.id.tv_office, R.id.tv_postion
    }, fields = {
            "tv_eprBalance", "tv_userName", "tv_userType", "tv_limit",
            "tv_balance", "tv_office", "tv_postion"
    }, index = 5)

    TextView tv_office;
    @InjectMultiViews(ids = {
            R.id.tv_eprBalance, R.id.tv_userName, R.id.tv_userType,
            R.id.tv_limit, R.id.tv_balance, R.id.tv_office, R.id.tv_postion
    }, fields = {
            "tv_eprBalance", "tv_userName", "tv_userType", "tv_limit",
            "tv_balance", "tv_office", "tv_postion"
    }, index = 5)
    TextView tv_postion;

    /**
     * Here the fields list comes before the ids list, but the two still pair up by position, so
     * both must be changed together.
     */
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    private EditText edt_answerNumber;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    private EditText edt_phone1;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    private EditText edt_phone2;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    private EditText edt_phone3;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    private EditText edt_mobile1;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    private EditText edt_mobile2;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    private EditText edt_mobile3;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    EditText edt_userName;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)

    EditText edt_office;
    @InjectMultiViews(fields = {
            "edt_answerNumber", "edt_phone1", "edt_phone2",
            "edt_phone3", "edt_mobile1", "edt_mobile2",
            "edt_mobile3", "edt_userName", "edt_office",
            "edt_position"
    }, ids = {
            R.id.edt_answerNumber, R.id.edt_phone1, R.id.edt_phone2,
            R.id.edt_phone3, R.id.edt_mobile1, R.id.edt_mobile2,
            R.id.edt_mobile3, R.id.edt_userName, R.id.edt_office,
            R.id.edt_position
    }, index = 2)
    EditText edt_position;

    /**
     * Separator lines for the optional rows; each is shown and hidden together with the layout_*
     * row of the same suffix.
     */
    @InjectMultiViews(fields = {
            "line_phone2", "line_phone3", "line_mobile2", "line_mobile3"
    }, ids = {
            R.id.line_phone2, R.id.line_phone3, R.id.line_mobile2, R.id.line_mobile3
    }, index = 3)
    View line_phone2;
    @InjectMultiViews(fields = {
            "line_phone2", "line_phone3", "line_mobile2", "line_mobile3"
    }, ids = {
            R.id.line_phone2, R.id.line_phone3, R.id.line_mobile2, R.id.line_mobile3
    }, index = 3)
    View line_phone3;
    @InjectMultiViews(fields = {
            "line_phone2", "line_phone3", "line_mobile2", "line_mobile3"
    }, ids = {
            R.id.line_phone2, R.id.line_phone3, R.id.line_mobile2, R.id.line_mobile3
    }, index = 3)
    View line_mobile2;
    @InjectMultiViews(fields = {
            "line_phone2", "line_phone3", "line_mobile2", "line_mobile3"
    }, ids = {
            R.id.line_phone2, R.id.line_phone3, R.id.line_mobile2, R.id.line_mobile3
    }, index = 3)
    View line_mobile3;

    /**
     * The four optional rows that dealItem, showUserInfo and saveInfo toggle; their visibility is
     * what dealItem inspects to decide which row to add or remove.
     */
    @InjectMultiViews(fields = {
            "layout_phone2", "layout_phone3", "layout_mobile2",
            "layout_mobile3"
    }, ids = {
            R.id.layout_phone2, R.id.layout_phone3, R.id.layout_mobile2, R.id.layout_mobile3
    }, index = 4)
    View layout_phone2;
    @InjectMultiViews(fields = {
            "layout_phone2", "layout_phone3", "layout_mobile2",
            "layout_mobile3"
    }, ids = {
            R.id.layout_phone2, R.id.layout_phone3, R.id.layout_mobile2, R.id.layout_mobile3
    }, index = 4)
    View layout_phone3;
    @InjectMultiViews(fields = {
            "layout_phone2", "layout_phone3", "layout_mobile2",
            "layout_mobile3"
    }, ids = {
            R.id.layout_phone2, R.id.layout_phone3, R.id.layout_mobile2, R.id.layout_mobile3
    }, index = 4)
    View layout_mobile2;
    @InjectMultiViews(fields = {
            "layout_phone2", "layout_phone3", "layout_mobile2",
            "layout_mobile3"
    }, ids = {
            R.id.layout_phone2, R.id.layout_phone3, R.id.layout_mobile2, R.id.layout_mobile3
    }, index = 4)
    View layout_mobile3;

    /**
     * Always sets v to GONE; the text is cleared only when tv is non-null, so callers pass null
     * when they just want to hide a view and keep its text.
     */
    private static void hideAndClear(View v, TextView tv) {
        v.setVisibility(View.GONE);
        if (tv != null) {
            tv.setText("");
        }
    }

    @InjectView(id = R.id.tv_title)
    private TextView tv_title;

    @InjectView(id = R.id.tv_super)
    private TextView tv_super;

    /**
     * The click value names the saveInfo method below, so the two must stay in step if either is
     * renamed.
     */
    @InjectView(click = "saveInfo", id = R.id.btn_commit)
    private Button btn_commit;

    /**
     * Returns a fixed placeholder for null or empty input and the input unchanged otherwise; used
     * only for the read-only labels, while the edit fields receive the raw value.
     */
    static String displayOrNone(String in) {
        return TextUtils.isEmpty(in) ? "暂无" : in;
    }

    /**
     * Taken from the application in onCreate and mutated in place by saveInfo; showUserInfo reads
     * every displayed value from it, so it must be non-null before that runs.
     */
    UserInfo userInfo;

    @InjectView(id = R.id.layout_user)
    LinearLayout layout_user;

    /**
     * False means read mode; saveInfo flips it on each click and uses the new value to decide
     * between opening the form and saving.
     */
    private boolean editMode = false;

    /**
     * textViews, editTexts and linearLayouts are parallel: slot i of each belongs to the same
     * number, and saveInfo indexes all three with the same i up to textViews.length, so the arrays
     * must keep equal length and order.
     */
    TextView[] textViews;
    EditText[] editTexts;
    private LinearLayout[] linearLayouts;

    Handler handler = new MessageHandler(this);

    /**
     * Reacts to the "com.obnefen.zhcrm.clearTask" broadcast registered in onCreate.
     */
    private BroadcastReceiver receiver = new ClearTaskReceiver(this);

    // 将加载到的用户信息显示到界面
    static void showUserInfo(UserInfoActivity activity) {
        UserInfoUtil.prepare(activity.userInfo);
        String userName = activity.userInfo.getUserName();
        float limit = activity.userInfo.getLimit();
        int userType = activity.userInfo.getUserType();
        float balance = activity.userInfo.getBalance();
        String office = activity.userInfo.getOffice();
        String position = activity.userInfo.getPosition();
        String showNumber = activity.userInfo.getShowNumber();
        String terminal = activity.userInfo.getTerminal();
        String phone = activity.userInfo.getPhone();
        String phone2 = activity.userInfo.getPhone2();
        String phone3 = activity.userInfo.getPhone3();
        String mobile = activity.userInfo.getMobile();
        String mobile2 = activity.userInfo.getMobile2();
        String mobile3 = activity.userInfo.getMobile3();
        // The total is turned into text with a trailing currency unit before formatting, e.g. a
        // totalMoney of 250.5 becomes "250.5元" and is then passed through TextFormatter.format.
        CharSequence totalMoney = TextFormatter.format(new StringBuilder(String.valueOf(activity.userInfo.totalMoney))
                .append("元").toString());
        // tv_eprBalance gets only a fixed label here, and the formatted total is placed in
        // tv_userType.
        activity.tv_eprBalance.setText("企业余额");
        activity.tv_userType.setText(totalMoney);
        // Repeats the visibility choice made in onCreate because the user type read here may
        // differ from the one seen at creation time.
        if (activity.userInfo.getUserType() == 2) { // 如果是超级用户
            activity.showView(activity.layout_super);
            activity.showView(activity.line_super);
            activity.hideView(activity.layout_user);
        } else { // 普通用户
            activity.hideView(activity.layout_super);
            activity.hideView(activity.line_super);
            activity.showView(activity.layout_user);
        }
        // Each field is written twice: the label shows the placeholder when empty, while the
        // EditText gets the raw value so an empty field starts empty in edit mode.
        activity.tv_userName.setText(displayOrNone(userName));
        activity.edt_userName.setText(userName);
        activity.tv_office.setText(displayOrNone(office));
        activity.edt_office.setText(office);
        activity.tv_postion.setText(displayOrNone(position));
        activity.edt_position.setText(position);
        // The unit depends on the type: with limit 100f and userType 1 the text is "100.0元/月",
        // with any other type it is "100.0元".
        String limitUnit = userType == 1 ? "元/月" : "元";
        String limitText = new StringBuilder(String.valueOf(limit)).append(limitUnit).toString();
        // The balance string comes from a resource format with one %s slot filled by
        // String.valueOf(balance), e.g. "12.5" for a balance of 12.5f.
        String balanceText = String.format(activity.getResources().getString(R.string.str_userBalance),
                String.valueOf(balance));
        // Each end index is the first position of the currency unit; for "100.0元/月" it is 5, so
        // the red span covers exactly "100.0". The formatted balance resource must contain that
        // unit, because indexOf would return -1 and setSpan rejects an end before the start.
        int limitEnd = limitText.indexOf("元");
        int balanceEnd = balanceText.indexOf("元");
        // 金额数字标红
        SpannableStringBuilder limitBuilder = new SpannableStringBuilder(limitText);
        // The span starts at 0, so for the balance text everything before the first unit character
        // turns red, including any label text the resource puts in front of the number.
        limitBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, limitEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder balanceBuilder = new SpannableStringBuilder(balanceText);
        balanceBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, balanceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        activity.tv_limit.setText(limitBuilder);
        activity.tv_balance.setText(balanceBuilder);
        // An empty or null show number falls back to a resource string instead of leaving the
        // label blank.
        if (TextUtils.isEmpty(showNumber)) {
            activity.tv_showNumber.setText(R.string.str_userShowNumber_null);
        } else {
            activity.tv_showNumber.setText(showNumber);
        }
        // The order of this array decides which TextView and EditText slot each number lands in,
        // since slot i here is written to textViews[i] and editTexts[i].
        String[] numbers = {terminal, mobile, mobile2, mobile3, phone, phone2, phone3};
        for (int i = 0; i < numbers.length; i++) {
            String number = numbers[i];
            TextView tv = activity.textViews[i];
            EditText ed = activity.editTexts[i];
            // Empty numbers are skipped, so a view keeps whatever text it already had rather than
            // being cleared.
            if (!TextUtils.isEmpty(number)) {
                tv.setText(number);
                ed.setText(number);
            }
            // Only slots 2, 3, 5 and 6 drive the optional rows: a non-empty value shows the row
            // and its separator, an empty one hides both; the other slots only set text.
            switch (i) {
                case 2:
                    if (TextUtils.isEmpty(number)) {
                        activity.hideView(activity.line_phone2);
                        activity.hideView(activity.layout_phone2);
                        break;
                    }
                    activity.showView(activity.line_phone2);
                    activity.showView(activity.layout_phone2);
                    break;
                case 3:
                    if (TextUtils.isEmpty(number)) {
                        activity.hideView(activity.line_phone3);
                        activity.hideView(activity.layout_phone3);
                        break;
                    }
                    activity.showView(activity.line_phone3);
                    activity.showView(activity.layout_phone3);
                    break;
                case 5:
                    if (TextUtils.isEmpty(number)) {
                        activity.hideView(activity.line_mobile2);
                        activity.hideView(activity.layout_mobile2);
                        break;
                    }
                    activity.showView(activity.line_mobile2);
                    activity.showView(activity.layout_mobile2);
                    break;
                case 6:
                    if (TextUtils.isEmpty(number)) {
                        activity.hideView(activity.line_mobile3);
                        activity.hideView(activity.layout_mobile3);
                        break;
                    }
                    activity.showView(activity.line_mobile3);
                    activity.showView(activity.layout_mobile3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Click handler shared by the add and remove buttons of the phone and mobile groups; it
     * decides what to do from the current visibility of the optional rows, not from stored
     * counters.
     */
    public void dealItem(View view) {
        // Visibility is read once before the switch, so each branch acts on the state as it was
        // when the button was pressed.
        int pho2 = layout_phone2.getVisibility();
        int pho3 = layout_phone3.getVisibility();
        int mo2 = layout_mobile2.getVisibility();
        int mo3 = layout_mobile3.getVisibility();

        switch (view.getId()) {

            // Adds at most one row per click and always fills the second row before the third:
            // from both hidden, the first click shows phone2, the second shows phone3 and a third
            // click does nothing.
            case R.id.addPhone1:
                if (!isVisible(pho2)) {
                    showView(line_phone2);
                    showView(layout_phone2);
                } else if (!isVisible(pho3)) {
                    showView(line_phone3);
                    showView(layout_phone3);
                }
                break;
            // Removing hides the row and its separator and clears that row's EditText, so a later
            // save does not send the old value; removing phone2 leaves phone3 visible, and the
            // next add brings phone2 back.
            case R.id.addphone2:
                if (isVisible(pho2)) {
                    hideAndClear(line_phone2, null);
                    hideAndClear(layout_phone2, edt_phone2);
                }
                break;

            case R.id.addphone3:
                if (isVisible(pho3)) {
                    hideAndClear(line_phone3, null);
                    hideAndClear(layout_phone3, edt_phone3);
                }
                break;

            // Same add order as the phone group: mobile2 first, then mobile3, and nothing once
            // both are visible.
            case R.id.addmobile1:
                if (!isVisible(mo2)) {
                    showView(line_mobile2);
                    showView(layout_mobile2);
                } else if (!isVisible(mo3)) {
                    showView(line_mobile3);
                    showView(layout_mobile3);
                }
                break;
            // Like the phone removal, only acts when the row is currently visible, and clears the
            // matching EditText.
            case R.id.addmobile2:
                if (isVisible(mo2)) {
                    hideAndClear(line_mobile2, null);
                    hideAndClear(layout_mobile2, edt_mobile2);

                }
                break;

            case R.id.addmobile3:
                if (isVisible(mo3)) {
                    hideAndClear(line_mobile3, null);
                    hideAndClear(layout_mobile3, edt_mobile3);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the view fields are used below, since every field read
        // here comes from that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // 注册广播
        IntentFilter ifilter = new IntentFilter("com.obnefen.zhcrm.clearTask");
        // Registered before the early finish calls below, which is why onDestroy can unregister
        // unconditionally.
        registerReceiver(receiver, ifilter);

        // These arrays copy the field values at this moment, so they must stay in the same slot
        // order as each other; saveInfo and showUserInfo index them together.
        textViews = new TextView[] {
                tv_answerNumber, tv_phone1, tv_phone2,
                tv_phone3, tv_mobile1, tv_mobile2, tv_mobile3
        };
        linearLayouts = new LinearLayout[] {
                linear_answerNumber, linear_phone1, linear_phone2,
                linear_phone3, linear_mobile1,
                linear_mobile2, linear_mobile3
        };
        editTexts = new EditText[] {
                edt_answerNumber, edt_phone1, edt_phone2,
                edt_phone3, edt_mobile1, edt_mobile2, edt_mobile3
        };

        // Without a user held by the application there is nothing to show, so the activity closes
        // right away and skips the network request.
        userInfo = getJYApplication().userInfo;
        if (userInfo == null) {
            finish();
            return;
        }
        UserInfo.refresh();
        // 判断是否为超级用户
        if (userInfo.getUserType() == 2) { // 如果是超级用户
            showView(layout_super); // 显示超级用户多出的一项
            showView(line_super);
            hideView(layout_user);
        } else { // 普通用户
            hideView(layout_super);
            hideView(line_super);
            showView(layout_user);
        }
        // The button starts with the edit label to match editMode being false.
        btn_commit.setText("编辑");
        tv_title.setText(R.string.title_information); // 标题
        // With no connection the activity closes instead of showing possibly stale data; otherwise
        // the user info request is sent with no parameters and its result is handled by
        // UserInfoLoadCallback.
        if (!NetworkUtil.isConnected(this))
            finish(); // 判断网络连接是否正确
        else {
            // 加载用户信息
            HttpRequester.request(ApiUrls.GET_USER_INFO, null,
                    new UserInfoLoadCallback(this));
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate, which
        // happens on every path through that method.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void back(View v) {
        finish();
        // The transition override is called right after finish so the custom exit animation
        // applies to this close.
        overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }

    /**
     * Handles both the edit and the save click of btn_commit, and does nothing at all when there
     * is no network connection.
     */
    public void saveInfo(View v) {

        if (NetworkUtil.isConnected(this)) {
            // The flag is flipped before the branch, so true here means the click opened the form
            // and false means the click asks to save.
            editMode = !editMode;
            if (editMode) {
                // 设置可编辑模式
                btn_commit.setText("保存");
                // Opening the form hides each number label and shows its input row; hideAndClear
                // gets a null TextView here, so the labels are only hidden and keep their text.
                for (int i = 0; i < textViews.length; i++) {
                    TextView tv = textViews[i];
                    LinearLayout linear = linearLayouts[i];
                    hideAndClear(tv, null);
                    showView(linear);
                }
            } else {
                // The edt_phone1 field is required: an empty or whitespace-only value sets an
                // error on the field, and nothing is sent or written back to userInfo.
                String checkPhone = edt_phone1.getText().toString().trim(); // 验证手机号码
                if (TextUtils.isEmpty(checkPhone)) {
                    edt_phone1.setError("对不起,常用手机不能为空!");
                } else {
                    btn_commit.setText("编辑");
                    // 拼装信息
                    try {
                        // The request always carries userId, sessionId and key first, followed by
                        // userName, office and position as currently stored in userInfo.
                        List<NameValuePair> params = new ArrayList<NameValuePair>();

                        params.add(new BasicNameValuePair("userId", userInfo
                                .getUserId()));
                        params.add(new BasicNameValuePair("sessionId", userInfo
                                .getSessionId()));

                        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

                        UserInfo.refresh();
                        params.add(new BasicNameValuePair("userName", userInfo
                                .getUserName()));
                        params.add(new BasicNameValuePair("office", userInfo
                                .getOffice()));
                        params.add(new BasicNameValuePair("position", userInfo
                                .getPosition()));

                        // Numbers are cleared first and then set again only from visible,
                        // non-empty inputs, so a number whose row was removed or left empty is not
                        // restored from the old values.
                        userInfo.clearNumbers();
                        NameValuePair param = null;
                        for (int i = 0; i < textViews.length; i++) {
                            EditText ed = editTexts[i];
                            TextView tv = textViews[i];
                            LinearLayout linear = linearLayouts[i];
                            // Only rows that isVisible accepts are read; an input inside a hidden
                            // row is ignored even if it still holds text.
                            if (isVisible(linear.getVisibility())) {
                                String value = ed
                                        .getText()
                                        .toString();
                                if (!TextUtils
                                        .isEmpty(value)) {
                                    // The slot index picks both the UserInfo setter and the
                                    // request key, e.g. a non-empty "123" in slot 1 calls
                                    // setMobile("123") and adds the pair mobile=123.
                                    switch (i) {

                                        case 0:
                                            userInfo.setTerminal(value);
                                            param = new BasicNameValuePair("terminal", value);
                                            break;
                                        case 1:
                                            userInfo.setMobile(value);
                                            param = new BasicNameValuePair("mobile", value);
                                            break;
                                        case 2:
                                            userInfo.setMobile2(value);
                                            param = new BasicNameValuePair("mobile2", value);
                                            break;
                                        case 3:
                                            userInfo.setMobile3(value);
                                            param = new BasicNameValuePair("mobile3", value);
                                            break;
                                        case 4:
                                            userInfo.setPhone(value);
                                            param = new BasicNameValuePair("phone", value);
                                            break;
                                        case 5:
                                            userInfo.setPhone2(value);
                                            param = new BasicNameValuePair("phone2", value);
                                            break;

                                        case 6:
                                            userInfo.setPhone3(value);
                                            param = new BasicNameValuePair("phone3", value);
                                            break;
                                        case 7:
                                            userInfo.setUserName(value);
                                            param = new BasicNameValuePair("userName", value);
                                            break;
                                        case 8:
                                            userInfo.setOffice(value);
                                            param = new BasicNameValuePair("office", value);
                                            break;

                                        case 9:
                                            userInfo.setPosition(value);
                                            param = new BasicNameValuePair("position", value);
                                            break;
                                    }
                                    // param is declared outside the loop and is reassigned by the
                                    // switch just before this add, so each non-empty slot adds the
                                    // pair built for it.
                                    params.add(param);
                                } else {
                                    // An empty input in slots 2, 3, 5 or 6 hides that optional row
                                    // and its separator so the read view does not show an empty
                                    // extra line.
                                    switch (i) {
                                        case 2:
                                            hideView(line_phone2);
                                            hideView(layout_phone2);
                                            break;

                                        case 3:
                                            hideView(line_phone3);
                                            hideView(layout_phone3);
                                            break;
                                        case 5:
                                            hideView(line_mobile2);
                                            hideView(layout_mobile2);
                                            break;
                                        case 6:
                                            hideView(line_mobile3);
                                            hideView(layout_mobile3);
                                            break;
                                        case 7:
                                            userInfo.setUserName("");
                                            break;
                                        case 8:
                                            userInfo.setOffice("");
                                            break;
                                        case 9:
                                            userInfo.setPosition("");
                                            break;
                                    }
                                }
                                // Returns this slot to read mode: the input row is hidden and the
                                // label shown again.
                                hideAndClear(linear, null);
                                showView(tv);
                            }
                        }

                        // Stores the edited object back on the application so other screens that
                        // read it see the new values.
                        getJYApplication().userInfo = userInfo;

                        // The update is posted with the collected parameters and the result is
                        // handled by UserInfoSaveCallback.
                        HttpRequester.request(ApiUrls.UPDATE_USER_INFO, params,
                                new UserInfoSaveCallback(this));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Opens FindPwdActivity_v2 in change mode, passing the user id under the phoneNumber extra.
     */
    public void changePwd(View view) {
        Intent intent = new Intent(UserInfoActivity.this, FindPwdActivity_v2.class);
        intent.putExtra("isChange", true);
        intent.putExtra("phoneNumber", userInfo.getUserId());
        startActivity(intent);
    }
}
