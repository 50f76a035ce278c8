/*
 * Posts a single ongoing, low-importance notification whose tap target and three actions are each
 * a MainActivity launch built by entry().
 */
package com.xt.powersave.quick.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.MainActivity

/**
 * The ongoing notification; each entry opens MainActivity with the "intent" extra it handles.
 */
object KSDFrontNotify {
    const val NOTIFY_ID = 1001
    private const val CHANNEL_ID = "ksd_front"

    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O on; creating one again with the same ID adds no
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setOngoing(true)
            .setContentIntent(entry(context, "", 0))
            .addAction(0, "省电优化", entry(context, "charge", 1))
            .addAction(0, "网络测速", entry(context, "speed", 2))
            .addAction(0, "手机降温", entry(context, "dcjw", 3))
            .build()
        // The fixed NOTIFY_ID makes each call replace the notification already shown rather than
        // add another.
        manager.notify(NOTIFY_ID, notification)
    }

    private fun entry(context: Context, extra: String, requestCode: Int): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
            .putExtra("intent", extra)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Each entry needs its own request code: PendingIntents whose intents differ only in
        // extras count as the same, so with one code FLAG_UPDATE_CURRENT would leave every entry
        // carrying the last extra. FLAG_IMMUTABLE keeps the intent from being altered when it is
        // sent.
        return PendingIntent.getActivity(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
