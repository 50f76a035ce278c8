/*
 * Turns system battery broadcasts into two LiveData streams. One carries change events with level,
 * temperature, health, technology and voltage; the other carries plug-state events. The receiver
 * is registered in init and unregistered in onCleared, so it listens for exactly the view model's
 * lifetime. ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives as
 * soon as registration is done.
 */
package com.xt.powersave.quick.vm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xt.powersave.quick.app.KSDMyApplication
import com.xt.powersave.quick.model.KSDBatteryChangeEvent
import com.xt.powersave.quick.model.KSDBatteryConnectEvent

/**
 * Fed by the system battery broadcasts while it lives. Each ACTION_BATTERY_CHANGED publishes a
 * change event and then a connect event (plugged or not); power connected/disconnected publish a
 * connect event only. Made by ViewModelProviders.of (no-argument constructor), so it listens
 * through the application context.
 */
class KSDBatteryViewModel : ViewModel() {

    private val context: Context = KSDMyApplication.CONTEXT
    private val changeData = MutableLiveData<KSDBatteryChangeEvent>()
    private val connectData = MutableLiveData<KSDBatteryConnectEvent>()

    /**
     * onReceive runs on the main thread because no handler is given, which is what allows setting
     * value directly.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    // The level is scaled to a percentage: level 45 at scale 50 gives 90. A
                    // missing level or a non-positive scale gives -1.
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    // Int.MIN_VALUE marks a missing extra, so a real negative reading is still
                    // kept. 315 becomes "31" because integer division drops the tenth.
                    val tem = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
                    // Voltage arrives in millivolts: 3850 becomes "3.85V", and a missing value
                    // gives null.
                    val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
                    changeData.value = KSDBatteryChangeEvent(
                        if (level < 0 || scale <= 0) -1 else level * 100 / scale,
                        // tenths of a degree, kept as whole degrees
                        if (tem == Int.MIN_VALUE) null else (tem / 10).toString(),
                        intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN),
                        intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY),
                        if (voltage < 0) null else "${voltage / 1000.0}V"
                    )
                    connectData.value =
                        KSDBatteryConnectEvent(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0)
                }
                Intent.ACTION_POWER_CONNECTED -> connectData.value = KSDBatteryConnectEvent(true)
                Intent.ACTION_POWER_DISCONNECTED -> connectData.value = KSDBatteryConnectEvent(false)
            }
        }
    }

    init {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        context.registerReceiver(receiver, filter)
    }

    fun changeEvent(): LiveData<KSDBatteryChangeEvent> = changeData

    fun connectEvent(): LiveData<KSDBatteryConnectEvent> = connectData

    override fun onCleared() {
        context.unregisterReceiver(receiver)
    }
}
