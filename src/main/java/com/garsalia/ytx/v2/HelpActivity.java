/*
 * Shows a help list of questions and answers, with the app's name put into the texts before
 * HelpAdapter displays them. onCreate swaps "#" for the name in the entries that contain it, reads
 * the "type" extra, and attaches the adapter and the click and long-click listeners.
 */
package com.garsalia.ytx.v2;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.obnefen.zhcrm.R;

/**
 * 显示帮助信息的Activity
 */

public class HelpActivity extends JYActivity {

    @InjectView(id = R.id.helpList)
    private ListView		helpList;

    int						type;
    /********************** 帮助文字**************************/
    private String          appName;

    /**
     * Entries in this array and in helpContents pair by index.
     */
    String[]                helpTitles   = { "#怎么计费？", "什么是去电显号？", "什么是接听号码？"

    };

    /**
     * Only entries 1 and 2 here hold "#" to replace; entry 0 is fixed text.
     */
    String[]                helpContents = {

            "企业电话 0.15元/分钟（拨打市话、国内长途统一价格）\n多方通话 0.20元/分钟（只收发起人费用，其他参会人不需再另外付费）.\n网络传真是  0.30元/分钟",
            "使用#通话或语音时，联系人手机上来电显示的号码。建议绑定自己的手机号码。",
            "使用#进行回拨模式下的通话时，你当前接听该电话的号码。\n回拨模式下的通话是系统先呼叫你（主持人）再呼叫其他联系人。"
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_help);
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("帮助");
       
        appName = this.getString(R.string.app_name);
       
        // 用应用名替换文字中的#
        helpTitles[0] = helpTitles[0].replace("#", appName);

        helpContents[1] = helpContents[1].replace("#", appName);
        helpContents[2] = helpContents[2].replace("#", appName);
        
        // Set to -1 when the extra is absent.
        type = getIntent().getIntExtra("type", -1);

        HelpAdapter adapter = new HelpAdapter(this);
        helpList.setAdapter(adapter);
        helpList.setOnItemClickListener(itemClickListener);
        helpList.setOnItemLongClickListener(new HelpItemLongClickListener(this));

    }

    TextView titleView		= null;

    /**
     * Built during field initialisation, before onCreate, with this activity passed in.
     */
    private AdapterView.OnItemClickListener itemClickListener = new HelpItemClickListener(this);

}
