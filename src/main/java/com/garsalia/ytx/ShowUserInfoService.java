/*
 * Keeps a floating contact card ready while call state is watched. onCreate registers a call-state
 * listener, restores the current user into the application if it is missing, inflates the card,
 * finds its four text views and attaches a touch listener. onDestroy detaches the call listener.
 * Moving the card goes through updateViewPosition, which reads the drag coordinates kept in this
 * service's fields.
 */
package com.garsalia.ytx;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.manager.ContactManager;
import com.garsalia.ytx.session.UserSession;
import com.garsalia.ytx.util.ResourceUtil;
import com.obnefen.zhcrm.R;

import java.util.Timer;

public class ShowUserInfoService extends Service {
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    boolean dragging;
    /**
     * touchOffsetX/Y and rawX/rawY are the shared drag state that updateViewPosition turns into
     * the window position.
     */
    float touchOffsetX;
    float touchOffsetY;
    float rawX;
    float rawY;
    View floatView;
    boolean floatShown;
    ContactManager officeManager;
    Timer timer;
    ActivityManager activityManager;

    Handler handler = new FloatHandler(this);
    boolean initialized = false;

    // 按触摸位置移动悬浮窗
    static void updateViewPosition(ShowUserInfoService service) {
        // The origin is the finger's raw screen point minus where inside the card the touch began,
        // so the grabbed spot stays under the finger: raw (300, 500) with offset (40, 20) gives x
        // 260, y 480.
        service.layoutParams.x = (int) (service.rawX - service.touchOffsetX);
        service.layoutParams.y = (int) (service.rawY - service.touchOffsetY);
        try {
            // updateViewLayout throws when floatView is not attached to the window manager; the
            // catch turns a move of an unshown card into a no-op.
            service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 增加电话状态监听
        telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        callStateListener = new CallStateListener(this, (byte) 0);
        // LISTEN_CALL_STATE limits callbacks to call-state changes. The listener is kept in a
        // field so onDestroy can pass the same instance with LISTEN_NONE.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The user is filled from the session only when the application field is null, so an
        // existing user object is never replaced.
        if (JYApplication.getInstance().currentUser == null) {
            JYApplication.getInstance().currentUser = UserSession.getCurrentUser();
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        floatView = inflater.inflate(R.layout.show_userinfo, null);
        // The background is resolved by name at runtime through ResourceUtil instead of through a
        // fixed drawable id.
        floatView.findViewById(R.id.ll_showuserinfo).setBackgroundResource(ResourceUtil.getDrawableId("showuserinfo", getApplicationContext()));

        // The four text views are kept in fields; onCreate only binds them and writes no text.
        nameView = (TextView) floatView.findViewById(R.id.tv_name);
        phoneView = (TextView) floatView.findViewById(R.id.tv_phone);
        companyView = (TextView) floatView.findViewById(R.id.tv_company);
        remarkView = (TextView) floatView.findViewById(R.id.tv_remark);

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        floatView.setOnTouchListener(new FloatTouchListener(this));
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null && callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    TextView nameView;
    TextView phoneView;
    TextView companyView;
    TextView remarkView;
    Contact userInfo;
}
