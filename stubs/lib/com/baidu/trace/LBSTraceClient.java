/*
 * Stand-in for the Baidu tracking SDK (com.baidu.trace), a vendor service that records a device's
 * positions on the vendor's servers and cannot be had here. The client keeps what it is told
 * (location mode, intervals, protocol), starts and stops traces, and answers a request for the
 * current position with the position of the setting the location stand-in also reads (system
 * properties zhcrm.location.lat and zhcrm.location.lng). Answers come on the main thread, as the
 * SDK's do on its own. While a trace runs, the client gathers that position every gatherInterval
 * seconds and sends the gathered ones every packInterval (and at the stop) to the tracking service,
 * whose address is the setting zhcrm.traceEndpoint (default: the stand-in server's /trace/ at
 * zhcrm.baseUrl), one POST addpoint per position.
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationMode locationMode = LocationMode.High_Accuracy;
    private OnTrackListener trackListener;
    private int gatherInterval = 5;
    private int packInterval = 30;
    private int protocolType;
    private Trace running;
    private final List<TraceLocation> gathered = new ArrayList<>();
    private final Runnable gather = new Runnable() {
        @Override
        public void run() {
            if (running == null) {
                return;
            }
            try {
                gathered.add(new TraceLocation(Double.parseDouble(System.getProperty("zhcrm.location.lat")),
                        Double.parseDouble(System.getProperty("zhcrm.location.lng")), System.currentTimeMillis() / 1000));
            } catch (RuntimeException e) {
                // no position now
            }
            if (gathered.size() * gatherInterval >= packInterval) {
                send(running.entityName);
            }
            handler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    /**
     * The context is ignored here, while the SDK's client uses it.
     */
    public LBSTraceClient(Context context) {
    }

    /**
     * Kept but unused here: positions always come from the location setting, whereas the SDK
     * gathers them by this mode.
     */
    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOnTrackListener(OnTrackListener listener) {
        this.trackListener = listener;
    }

    public void setProtocolType(int type) {
        this.protocolType = type;
    }

    /** Gathering every gatherInterval seconds, packed and sent every packInterval (a multiple of it, 2..300 s). */
    public boolean setInterval(int gatherInterval, int packInterval) {
        if (gatherInterval < 2 || gatherInterval > 300 || packInterval < gatherInterval || packInterval % gatherInterval != 0) {
            return false;
        }
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
        return true;
    }

    /**
     * Answers status 0 at once and sends nothing, ignoring serviceId and columns; the SDK adds the
     * entity on the tracking server.
     */
    public void addEntity(long serviceId, final String entityName, String columns, final OnEntityListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onAddEntityCallback("{\"status\":0,\"entity_name\":\"" + entityName + "\"}"));
        }
    }

    public void startTrace(final Trace trace, final OnStartTraceListener listener) {
        final boolean already = running != null;
        running = trace;
        handler.removeCallbacks(gather);
        handler.post(gather);
        if (listener != null) {
            handler.post(() -> listener.onTraceCallback(already ? 10006 : 0, already ? "轨迹服务已开启" : "开启轨迹服务成功"));
        }
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        final boolean wasRunning = running != null;
        handler.removeCallbacks(gather);
        if (wasRunning) {
            send(running.entityName);
        }
        running = null;
        if (listener != null) {
            handler.post(() -> {
                if (wasRunning) {
                    listener.onStopTraceSuccess();
                } else {
                    listener.onStopTraceFailed(11002, "轨迹服务未开启");
                }
            });
        }
    }

    public void queryRealtimeLoc(long serviceId, final OnEntityListener listener) {
        final String lat = System.getProperty("zhcrm.location.lat");
        final String lng = System.getProperty("zhcrm.location.lng");
        handler.post(() -> {
            try {
                listener.onReceiveLocation(new TraceLocation(Double.parseDouble(lat), Double.parseDouble(lng),
                        System.currentTimeMillis() / 1000));
            } catch (RuntimeException e) {
                listener.onRequestFailedCallback("定位失败");
            }
        });
    }

    /** Sends the gathered positions of the entity to the tracking service, off the main thread. */
    private void send(final String entityName) {
        final List<TraceLocation> points = new ArrayList<>(gathered);
        gathered.clear();
        if (points.isEmpty()) {
            return;
        }
        final String endpoint = System.getProperty("zhcrm.traceEndpoint",
                System.getProperty("zhcrm.baseUrl", "http://127.0.0.1:8765/") + "trace/");
        new Thread(() -> {
            for (TraceLocation p : points) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(endpoint + "addpoint").openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String body = "entity_name=" + URLEncoder.encode(entityName, "UTF-8") + "&latitude=" + p.getLatitude()
                            + "&longitude=" + p.getLongitude() + "&loc_time=" + p.getTime() + "&coord_type_input=bd09ll";
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    c.getResponseCode();
                    c.disconnect();
                } catch (Exception e) {
                    // the service cannot be reached: the position is lost, as when the SDK's cache is full
                }
            }
        }, "trace-upload").start();
    }
}
