package com.obnefen.zhcrm.service;

import rx.Observable;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.ReportSummary;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.config.ConfigResources;
import com.obnefen.zhcrm.config.state.ConfigHolder;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.module.launch.GuideActivity_v5;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class JYChatService extends Service {
    SocketApi socketClient;
    public static String workDays;
    public static String workTimeRange;
    public static boolean configLoaded = false;
    public static boolean traceEnabled = false;
    static boolean traceRunning = false;
    // 轨迹服务ID
    public long serviceId = 126584;

    // 轨迹服务类型
    private int traceType = 2;
    // 轨迹服务
    public Trace trace;

    // 轨迹服务客户端
    public LBSTraceClient traceClient;

    // Entity监听器
    public OnEntityListener entityListener = null;
    // 轨迹监听器
    protected OnTrackListener trackListener = null;

    public int gatherInterval = 30;

    public int packInterval = 60;
    // Entity标识
    public String entityName;

    // 开启轨迹服务监听器
    private OnStartTraceListener startTraceListener;

    // 停止轨迹服务监听器
    private OnStopTraceListener stopTraceListener;

    /**
     * 电源管理
     */
    private PowerManager powerManager;
    protected static PowerManager.WakeLock wakeLock = null;
    private boolean receiverRegistered = false;
    private PowerReceiver powerReceiver = new PowerReceiver();

    private Handler handler = new Handler();
    /**
     * 心跳计时器
     */
    private Timer timer;
    LoadingDialog loadingDialog = null;
    /**
     * 心跳
     */
    TimerTask heartTask = new TimerTask() {
        @Override
        public void run() {
            runHeartbeat();
        }
    };
    int heartbeatCount = 1;

    final void runHeartbeat() {
        AppLog.info("JYChatService   heartTask   run  网络是否可用 - " + NetworkChecker.isAvailable(this));
        if (NetworkChecker.isAvailable(this)) {
            long lastResponse = socketClient.getLastPingTime();
            // 最后响应超过十分钟则断开连接
            if (lastResponse > 0 && (System.currentTimeMillis() - lastResponse) > 10 * 60 * 1000) {
                AppLog.info("-----最后响应时间已经离当前时间超过十分钟,断开连接------"
                        + "currMills-" + System.currentTimeMillis()
                        + "--lastResponse-" + lastResponse);
                socketClient.disconnect();
            }
            boolean connected = socketClient.isConnected();
            AppLog.info("JYChatService   heartTask   activateSocket 是否登录上 "
                    + UserPreferences.isLogin() + " -- 是否链接上(!) " + !connected);
            socketClient.sendHeartbeatIfIdle(connected);
            if (UserPreferences.isLogin() && !connected) {
                AppLog.info("JYChatService   heartTask   connect  启动自动重连 - ");
                socketClient.reconnect();
            }
        }

        if (ConfigHolder.getInstance().isEnabled() && heartbeatCount % 10 == 0) {
            UserPreferences.setLoginPauseTime(System.currentTimeMillis());
        }
        heartbeatCount++;
    }

    public static final boolean isInWorkTime() {
        boolean flag = false;
        String times = UserPreferences.getMarkTime();
        if (!TextUtils.isEmpty(times)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                String[] ts = times.split(",");
                long startTime = sdf.parse(ts[0]).getTime();
                long endTime = sdf.parse(ts[1]).getTime();
                long currentTime = sdf.parse(sdf.format(new Date(System.currentTimeMillis()))).getTime();
                if (startTime < currentTime && currentTime < endTime) {
                    flag = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return flag;
    }

    public static final boolean isTraceAllowed() {
        AppLog.debug("---------------开始检测轨迹设置--------------------");
        if (!traceEnabled) {
            return false;
        }
        AppLog.debug("---------------开始检测轨迹日期设置--------------------");
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        // 换算成周一为1、周日为7
        if (currentDay == Calendar.SUNDAY) {
            currentDay = 7;
        } else {
            currentDay -= 1;
        }
        if (!TextUtils.isEmpty(workDays)) {
            String[] dayNums = workDays.split(",");
            boolean allow = false;
            for (String day : dayNums) {
                if (day.equals("" + currentDay)) {
                    allow = true;
                    break;
                }
            }
            if (!allow) {
                return false;
            }
            AppLog.debug("---------------开始检测轨迹时间设置--------------------");
            return isInWorkTime();
        }
        return false;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        AppLog.info("JYChatService onCreate ---- 启动计时器");
        super.onCreate();
        if (UserPreferences.getFeEprId() == 1) {
            ApiConfig.useFormal();
        } else {
            ApiConfig.useTest();
        }
        registerActionReceiver();
        timer = new Timer();
        socketClient = SocketApi.getInstance();
        socketClient.init(this);
        timer.schedule(heartTask, 1000, 30 * 1000);
        JYApplication.getInstance().configManager.register("up_location", LocationUploadHandler.create(this));
        JYApplication.getInstance().configManager.register("refresh_config", ConfigRefreshHandler.create(this));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        AppLog.info("JYChatService onStart ----- ");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info("JYChatService onStartCommand ---- 复活");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AppLog.info("JYChatService onDestroy ---- 销毁服务");
        if (timer != null) {
            timer.cancel();
        }
        socketClient.disconnect();
        unregisterReceiver(actionReceiver);
        stopTrace();
        super.onDestroy();
    }

    /*
    *  注册服务监听广播
    */
    private void registerActionReceiver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.obnefen.zhcrm.login_result");
        actionFilter.addAction("com.obnefen.zhcrm.syncmsg_result");
        actionFilter.addAction("com.obnefen.zhcrm.sync_notice_msg_result");
        actionFilter.addAction("com.obnefen.zhcrm.active_result");
        actionFilter.addAction("com.obnefen.zhcrm.syncnotify_result");
        actionFilter.addAction("com.obnefen.zhcrm.connect_result");
        actionFilter.addAction("com.obnefen.zhcrm.connect_shutdown");
        actionFilter.addAction("com.obnefen.zhcrm.closeconnect_result");
        actionFilter.addAction("com.obnefen.zhcrm.needlogin");
        actionFilter.addAction("com.obnefen.zhcrm.needlogout");
        actionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        actionFilter.addAction("com.obnefen.zhcrm.relogin");
        actionFilter.addAction("com.obnefen.zhcrm.send_local_file");
        actionFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
        actionFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(actionReceiver, actionFilter);
    }

    private BroadcastReceiver actionReceiver = new ChatBroadcastReceiver(this);

    final void sendFileMessage(ChatMessage message, String filePath) throws Exception {
        long start = message.getCreateTime();
        com.b.a.i.b params = new com.b.a.i.b();
        params.a("groupType", "" + message.getKind(), new boolean[0]);
        params.a("clientMsgId", "" + message.getCreateTime(), new boolean[0]);
        params.a("sendUserId", message.getSenderId(), new boolean[0]);
        params.a("receiveId", message.getChatType(), new boolean[0]);
        params.a("msgType", "7", new boolean[0]);
        File file = new File(filePath);
        params.a("file12", file);
        int rows = GoalUtils.calcMaxRows(readFileSize(file));
        MessageUploadCallback callback = new MessageUploadCallback(this, start);
        com.b.a.a_2.a(ApiConfig.getUrl(ApiConfig.uploadFilePath)).a(this).a(rows).a(params).a(callback);
    }

    private static int readFileSize(File f) throws Exception {
        FileInputStream fis = null;
        if (f.exists()) {
            fis = new FileInputStream(f);
            int filesize = fis.available();
            fis.close();
            return filesize;
        }
        f.createNewFile();
        return 0;
    }

    private void cancelNotification(int notifyId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
    }

    void showNotification(String content) {
        if (!TextUtils.isEmpty(content)) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int iconId = ConfigResources.getResId("ic_notification", getApplicationContext());
            Intent clearTaskIntent = new Intent("com.obnefen.zhcrm.clearTask");
            LocalBroadcastManager.getInstance(JYChatService.this).sendBroadcast(clearTaskIntent);
            Intent intent = new Intent(JYChatService.this, GuideActivity_v5.class);
            intent.putExtra("isFromApp", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(JYChatService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(JYChatService.this).setContentTitle(ApiConfig.appName).setTicker(content)
                    .setContentText(content).setContentIntent(pendingIntent).setSmallIcon(iconId).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis());
            Notification notification = builder.getNotification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            manager.notify(1216, notification);
        }
    }

    final void showMessageNotification() {
        ReportSummary summary = DBManager.getInstance().getUnreadSummary();
        if (summary != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int iconId = ConfigResources.getResId("ic_notification", getApplicationContext());
            Intent intent = new Intent(JYChatService.this, HomeActivity_v5.class);
            intent.putExtra("formNotification", true);
            if (summary != null && summary.getCount() == 1) {
                intent.putExtra("userId", summary.getTitle());
                intent.putExtra("userName", summary.getRemark());
                intent.putExtra("conversationType", summary.getId());
            }
            intent.putExtra("bean", summary);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(JYChatService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(JYChatService.this).setContentTitle(summary.getNote()).setTicker(summary.getLabel())
                    .setContentText(summary.getLabel()).setContentIntent(pendingIntent).setSmallIcon(iconId).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis());
            Notification notification = builder.getNotification();
            notification.flags = Notification.FLAG_NO_CLEAR;
            manager.notify(1216, notification);
        }
    }

    /**
     * 开启、停止轨迹数据采集
     */
    final void syncTrace() {
        if (!UserPreferences.isLogin()) {
            stopTrace();
            return;
        }
        if (!configLoaded) {
            loadConfig();
        }
        if (!isTraceAllowed()) {
            stopTrace();
            return;
        }
        handler.post(TraceStartTask.create(this));
    }

    private void loadConfig() {
        traceEnabled = UserPreferences.getTimeInterval() != 0;
        workDays = UserPreferences.getMarkDate();
        workTimeRange = UserPreferences.getMarkTime();
        packInterval = UserPreferences.getUploadFreq();
        gatherInterval = UserPreferences.getTimeInterval();
        configLoaded = true;
    }

    void onIntervalChanged(Long number) {
        packInterval = UserPreferences.getUploadFreq();
        gatherInterval = UserPreferences.getTimeInterval();
        updateInterval();
    }

    void onTraceSync(Object obj) {
        syncTrace();
    }

    void onUploadTrigger(Object obj) {
        uploadLocation();
    }

    /**
     * 立即上报位置
     */
    private void uploadLocation() {
        if (!isTraceAllowed()) {
            CommonUtils.showInfoMsg("当前非工作时间,无需上报位置.");
        } else if (traceClient != null && entityListener != null) {
            gatherInterval = 2;
            packInterval = 4;
            updateInterval();
            // 30秒后恢复配置的采集周期
            Observable.timer(30L, TimeUnit.SECONDS).subscribe(ServiceLongCallback.create(this));
            // 纯实时上报位置
            traceClient.queryRealtimeLoc(serviceId, entityListener);
            loadingDialog = LoadingDialog.showLoadingDialog("请稍等", getString(R.string.location_uploading));
        } else {
            CommonUtils.showInfoMsg("服务还未启动，请稍后重试！");
        }
    }

    /**
     * 初始化轨迹服务
     */
    private void initTrace() {
        initListeners();
        // 初始化entity标识
        String userId = UserPreferences.getUserInfo().getUserId();
        if (TextUtils.isEmpty(entityName) || !entityName.equals(userId)) {
            trace = null;
            traceClient = null;
            entityName = userId;
            AppLog.debug("--------------- 初始化entity标识 --------------------");
        }

        // 初始化轨迹服务
        if (null == trace) {
            trace = new Trace(getApplicationContext(), serviceId, entityName, traceType);
            AppLog.debug("--------------- 初始化轨迹服务--------------------");
        }

        // 初始化轨迹服务客户端
        if (null == traceClient) {
            AppLog.debug("---------------初始化轨迹服务客户端--------------------");
            traceClient = new LBSTraceClient(this);
            traceClient.setLocationMode(LocationMode.High_Accuracy);
            traceClient.addEntity(serviceId, entityName, "", entityListener);
            traceClient.setOnTrackListener(trackListener);
            // 设置http协议或https协议
            configureProtocol();
        }
        updateInterval();
    }

    /**
     * 启动轨迹
     */
    private void startTrace() {
        AppLog.debug("---------------开启轨迹--------------------");
        traceClient.startTrace(trace, startTraceListener);
        if (!receiverRegistered) {
            if (powerManager == null) {
                powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            }
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(powerReceiver, filter);
            receiverRegistered = true;
        }
        // 第一次登录或者当天新的轨迹开启，直接上传当前位置（但是当天重新登录的话就可以不用上报了）
        String lastDay = UserPreferences.getFirstTrackUpload();
        String currentDay = CommonUtils.getCurrentDate();
        if (!currentDay.equals(lastDay)) {
            AppLog.debug("首次轨迹准备上传");
            traceClient.queryRealtimeLoc(serviceId, entityListener);
        }
    }

    final void initAndStartTrace() {
        initTrace();
        startTrace();
    }

    /**
     * 停止轨迹服务
     */
    final void stopTrace() {
        AppLog.debug("停止轨迹服务");
        traceRunning = false;
        if (null != traceClient) {
            traceClient.stopTrace(trace, stopTraceListener);
        }
    }

    /**
     * 更新采集周期和打包周期
     */
    private void updateInterval() {
        if (traceClient != null) {
            AppLog.debug("---------------设置采集周期--------------------");
            if (!traceClient.setInterval(gatherInterval, packInterval)) {
                traceClient.setInterval(30, 60);
            }
        }
    }

    protected void configureProtocol() {
        traceClient.setProtocolType(0);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // 初始化entity监听器
        initEntityListeners();

        // 初始化开启服务监听器
        initStartListener();

        // 初始化停止服务监听器
        initStopListener();
    }

    private void initStartListener() {
        if (null == startTraceListener) {
            startTraceListener = new TraceStartListener(this);
        }
    }

    private void initStopListener() {
        if (null == stopTraceListener) {
            stopTraceListener = new TraceStopListener(this);
        }
    }

    private void initEntityListeners() {
        if (null == entityListener) {
            entityListener = new TraceEntityListener(this);
            trackListener = new TrackAttributeListener(this);
        }
    }
}
