/*
 * Keeps the news widget refreshing once a second while the screen is on. onUpdate registers screen
 * and boot receivers on its first call, then arms a one-shot alarm and starts
 * TheNewsCafeWidgetService. The alarm broadcasts a widget update back to this provider, and the
 * base onReceive routes it to onUpdate, which arms the next alarm, so the chain goes on. Screen
 * off cancels the pending alarm and stops the service; screen on or boot starts both again.
 */
package com.pelnoza.thenewscafe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TheNewsCafeWidgetProvider extends AppWidgetProvider {
	
	public static final String TAG = "TheNewsCafeWidgetProvider";
	/**
	 * Alarm spacing in milliseconds; setAlarm rounds each alarm up to the next multiple of this.
	 */
	private static final long INTERVAL = 1000;	
	/**
	 * Static, so the runtime receivers are registered once per process rather than on every
	 * update.
	 */
	private static boolean regested = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if(Intent.ACTION_BOOT_COMPLETED.equals(action) ||
				Intent.ACTION_SCREEN_ON.equals(action) ) {
			setAlarm(context);
			Intent serviceIntent = new Intent(context, TheNewsCafeWidgetService.class);
			context.startService(serviceIntent);
		} else if( Intent.ACTION_SCREEN_OFF.equals(action) ) {
			// Screen on sets the alarm again.
			((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(getPendingAlarmIntent(context));
			Intent serviceIntent = new Intent(context, TheNewsCafeWidgetService.class);
			context.stopService(serviceIntent);
		}
		super.onReceive(context, intent);
	} // END OF: public void onReceive(Context context, Intent intent)

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Screen on and off broadcasts reach only receivers registered in code, so these are
		// registered on the application context, which outlives this provider, and each one
		// forwards to this provider's onReceive.
		if(!regested) {
			IntentFilter intentFilterActionBootComlpleted = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
			IntentFilter intentFilterActionScreenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
			IntentFilter intentFilterActionScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					TheNewsCafeWidgetProvider.this.onReceive(context, intent);
				}}, intentFilterActionBootComlpleted);
			context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					TheNewsCafeWidgetProvider.this.onReceive(context, intent);
				}}, intentFilterActionScreenOn);
			context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					TheNewsCafeWidgetProvider.this.onReceive(context, intent);
				}}, intentFilterActionScreenOff);
			regested = true;
		}
		setAlarm(context);
		Intent serviceIntent = new Intent(context, TheNewsCafeWidgetService.class);
		context.startService(serviceIntent);
		
	}
	
	private void setAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis() + 1;
		// Rounds up to the next whole second: at 12345 ms, now is 12346 and the alarm is 12346 +
		// 1000 - 346 = 13000; at 12999, now is 13000, the remainder is 0 and the alarm is 14000.
		long timer = now + INTERVAL - now  % INTERVAL;
		alarmManager.set(AlarmManager.RTC, timer, getPendingAlarmIntent(context));
	} // END OF: private void setAlarm(Context context)
	
	private PendingIntent getPendingAlarmIntent(Context context) {
		Intent intent = new Intent(context, TheNewsCafeWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
				.getAppWidgetIds(new ComponentName(context, TheNewsCafeWidgetProvider.class)));
		// Request code 0 and an intent whose equality ignores extras give the same PendingIntent
		// each time, which is what lets the screen off branch cancel the alarm that setAlarm
		// armed.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		return pendingIntent;
	} // END OF: private PendingIntent getPendingAlarmIntent(Context context)

} // END OF: public class TheNewsCafeWidgetProvider extends AppWidgetProvider
