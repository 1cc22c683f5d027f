/*
 * Posts an ongoing notification saying location is off; tapping it opens the system
 * location-source settings. Every call uses notification id 1217, so repeated calls replace the
 * same notification instead of adding new ones.
 */
package com.obnefen.zhcrm.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.obnefen.zhcrm.config.ConfigResources;

public class GpsNotificationHelper {
	public static void showGpsDisabledNotification(Context context) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The small icon is looked up by resource name.
		int drawId = ConfigResources.getDrawableId("ic_notification", context);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
		// updates it.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
				PendingIntent.FLAG_UPDATE_CURRENT);
		

		// 构建GPS关闭的提醒通知
		Notification notification = new Notification.Builder(context)
				.setContentTitle("GPS已关闭")
				.setTicker("为取得更精确的记录结果，请开启定位服务。")
				.setContentText("为取得更精确的记录结果，请开启定位服务。")
				.setContentIntent(contentIntent)
				.setSmallIcon(drawId)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.getNotification();

		// Assignment replaces any flags the builder set, leaving only the ongoing flag, so the
		// user cannot swipe it away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		nm.notify(1217, notification);

	}
}
