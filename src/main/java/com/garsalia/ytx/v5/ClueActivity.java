/*
 * Hosts viewing, creating and editing of a lead (a Customer) in one frame, and showPage swaps
 * fragments by type: 0 shows detail in ClueInfoFragment, 1 creates and 2 edits in AddClueFragment.
 * Static helpers take the activity, build request parameters from the current clue's id and send
 * them through NetClient with dedicated callback classes. A popup under the title lists menuItems,
 * chosen from clueType. A new follower picked elsewhere returns through onActivityResult, which
 * asks whether to notify. In edit mode the back key returns to the detail page instead of closing.
 */
package com.garsalia.ytx.v5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.net.NetClient;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.Customer;
import com.garsalia.ytx.config.UrlConfig;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v5.fragment.AddClueFragment;
import com.garsalia.ytx.v5.fragment.ClueInfoFragment;
import com.garsalia.ytx.view.JYMaxHeightListView;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ClueActivity extends JYActivity {

    /**
     * 线索对象
     */
    Customer clue;

    /**
     * 查看线索和添加线索
     */
    int type;

    /**
     * 线索类型 0：预警  1：战败线索 2：垃圾池
     */
    int clueType;

    /**
     * 标题fragment
     */
    private TitleFragment_Login titleFragment;

    /**
     * 线索详情fragment
     */
    private ClueInfoFragment clueInfoFragment;

    /**
     * 新建线索fragment
     */
    AddClueFragment addClueFragment;

    /**
     * 右上角的菜单
     */
    String[] menuItems;
    PopupWindow menuPopup;//菜单
    private final int menuAddIndex = 1;//添加线索
    private final int menuInfoIndex = 0;//线索详情

    /**
     * 在锚点控件下方弹出菜单
     */
    static void showMenuPopup(ClueActivity activity, View anchor) {
        // The manage-group button of the shared popup layout is hidden, so only the list is shown.
        View popupView = activity.getActivity().getLayoutInflater().inflate(R.layout.group_pop_layout, null);
        JYMaxHeightListView menuList = (JYMaxHeightListView) popupView.findViewById(R.id.lv_group);
        ((ImageButton) popupView.findViewById(R.id.btn_manageGroup)).setVisibility(View.GONE);
        // "window" is the value of Context.WINDOW_SERVICE.
        WindowManager windowManager = (WindowManager) activity.getActivity().getSystemService("window");
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // The list is capped at screen height divided by 2.5, so a 1920 px screen gives 768 px.
        menuList.setMaxHeight((int) (screenHeight / 2.5));
        // clueType 2 leaves menuItems null, so this fallback to contacts_actions supplies the
        // items.
        if (activity.menuItems == null || activity.menuItems.length <= 0) {
            activity.menuItems = activity.getResources().getStringArray(R.array.contacts_actions);
        }
        menuList.setAdapter(new CommonMenuAdapter(activity, activity.menuItems));
        menuList.setOnItemClickListener(new MenuItemClickListener(activity));
        // Half the screen width minus 50 px, so 1080 gives 490. The height -2 is WRAP_CONTENT.
        int popupWidth = screenWidth / 2 - 50;
        activity.menuPopup = new PopupWindow(popupView, popupWidth, -2);
        activity.menuPopup.setAnimationStyle(R.style.meal_STYLE_shake_upMenu);
        Drawable background = activity.getResources().getDrawable(R.drawable.select_backgroud_right);
        activity.menuPopup.setFocusable(true);
        activity.menuPopup.setBackgroundDrawable(background);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The y offset is the anchor's screen top plus its height, so the menu opens right below
        // the anchor.
        int anchorTop = location[1];
        int anchorHeight = anchor.getHeight();
        // 53 = Gravity.TOP | Gravity.RIGHT
        activity.menuPopup.showAtLocation(anchor, 53, 0, anchorTop + anchorHeight);
    }

    /**
     * 以当前线索id请求指定地址
     */
    static void requestByUrl(ClueActivity activity, String url) {
        // Sends the current clue's id as "ids", so clue must be set before this is called.
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("ids", String.valueOf(activity.clue.getId())));
        NetClient.request(url, params, new ClueRequestCallback(activity));
    }

    /**
     * 变更跟进人
     */
    static void changeFollower(ClueActivity activity, String followUserId, int isWarn) {
        // Sends the clue id, the new follower id and the isWarn flag. ChangeFollowerCallback
        // handles the response.
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("ids", String.valueOf(activity.clue.getId())));
        params.add(new BasicNameValuePair("followUserId", String.valueOf(followUserId)));
        params.add(new BasicNameValuePair("isWarn", String.valueOf(isWarn)));
        NetClient.request(UrlConfig.CLUE_CHANGE_FOLLOWER, params, new ChangeFollowerCallback(activity));
    }

    /**
     * Only marks edit mode without swapping fragments. onKeyDown then treats back as a return to
     * the detail page.
     */
    static void setEditType(ClueActivity activity) {
        activity.type = 2;
    }

    /**
     * Posts the current clue id to CLUE_ACTION, and ClueActionCallback handles the reply.
     */
    static void requestClueAction(ClueActivity activity) {
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("", String.valueOf(activity.clue.getId())));
        NetClient.request(UrlConfig.CLUE_ACTION, params, new ClueActionCallback(activity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carrying "selectContacts" opens a notify prompt. The positive button
        // passes 0 and the negative passes 1, each with the result Intent, so the listener gets
        // the chosen contacts. Code 9 closes this screen, and other codes are ignored.
        if (resultCode == 1 && data != null) {
            ArrayList<?> contacts = (ArrayList<?>) data.getSerializableExtra("selectContacts");
            if (contacts != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage("是否发送变更提醒给新跟进人？");
                builder.setPositiveButton("", new ConfirmClickListener(this, 0, data));
                builder.setNegativeButton("", new ConfirmClickListener(this, 1, data));
                builder.create().show();
            }
        } else if (resultCode == 9) {
            finish();
            overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.v5_activity_clue);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        titleFragment.setBackListener(backClickListener);
        titleFragment.setActionListener(new TitleActionListener(this));

        // A missing "type" extra defaults to 0, the view mode.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {//查看线索
            clue = (Customer) getIntent().getSerializableExtra("clue");
            // In view mode a missing "clue" extra leaves the frame empty.
            if (clue != null) {
                clueType = getIntent().getIntExtra("clueType", 0);
                // clueType 0 shows all of clue_menus. clueType 1 keeps only entries 2 and 3, so
                // that array needs at least four items. clueType 2 sets nothing and relies on the
                // popup's fallback.
                switch (clueType) {
                    case 0:
                        menuItems = getResources().getStringArray(R.array.clue_menus);
                        break;
                    case 1:
                        String[] mItems = getResources().getStringArray(R.array.clue_menus);
                        menuItems = new String[]{mItems[2], mItems[3]};
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
                showPage(0, null);
                if (clueType == 2)
                    titleFragment.setRightText("");
            }
        } else {//添加线索
            // Must precede setContact, because showPage creates addClueFragment; reversing the
            // order would use a null field.
            showPage(1, null);
            Contact contact = (Contact) getIntent().getSerializableExtra("scanOrSelectResult");//扫一扫回来后跳转到这里
            if (contact != null)
                addClueFragment.setContact(contact);
        }
    }

    /**
     * A null clue keeps the current one, so showPage(0, null) redisplays the last clue set.
     */
    public final void showPage(int type, Customer clue) {
        if (clue != null)
            this.clue = clue;
        this.type = type;
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        String leftTitle = "";
        String rightTitle = "";
        if (type == 0) {
            // Fragments are created lazily and reused, so switching back and forth keeps the same
            // instances.
            if (clueInfoFragment == null)
                this.clueInfoFragment = new ClueInfoFragment();
            // The second argument is true only for clueType 0.
            clueInfoFragment.setCustomer(this.clue, clueType == 0);
            trans.replace(R.id.fl_fragment, clueInfoFragment);

            // Reloading the full menu here restores it for clueType 0 whenever the detail page is
            // shown again.
            if (clueType == 0) {
                menuItems = getResources().getStringArray(R.array.clue_menus);
            }
        } else {
            if (addClueFragment == null)
                addClueFragment = new AddClueFragment();
            // Only edit mode hands the current clue to the form for prefilling.
            if (type == 2) {
                addClueFragment.setClue(this.clue);
            }
            trans.replace(R.id.fl_fragment, addClueFragment);
        }
        // commitAllowingStateLoss lets the swap happen even after the state has been saved.
        trans.commitAllowingStateLoss();
        titleFragment.setTitle(leftTitle);
        titleFragment.setRightText(rightTitle);
    }

    //点击响应代码
    private View.OnClickListener backClickListener = new MenuClickListener(this);

    //确认提示
    public final void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener confrimListener) {
        // The caller's listener is attached to the negative button; the positive button has no
        // listener and only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton("", confrimListener);
        builder.setPositiveButton("", null);
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuper = true;
        // Back in edit mode returns to the detail page and reports the key as handled, since
        // isSuper stays true. Every other key goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && type == 2) {
            showPage(0, null);
        } else {
            isSuper = super.onKeyDown(keyCode, event);
        }
        return isSuper;
    }

}
