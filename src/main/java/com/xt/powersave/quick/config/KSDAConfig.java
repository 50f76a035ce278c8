/*
 * Holds app-wide settings and the latest device readings behind one lazily created instance. Some
 * values live only in fields of that instance, with defaults such as a speed threshold of 30, a
 * ratio of 1.4 and a range of 26 to 35, so they return to those defaults when the process
 * restarts. Others go straight through PreferenceUtil under fixed keys and persist across
 * restarts. The Wi-Fi name is not stored at all but read from the system on each call.
 */
package com.xt.powersave.quick.config;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.xt.powersave.quick.app.KSDMyApplication;
import com.xt.powersave.quick.util.PreferenceUtil;

public class KSDAConfig {

    /**
     * volatile makes a fully built instance visible to other threads that read it without taking
     * the lock in getInstance.
     */
    private static volatile KSDAConfig instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static KSDAConfig getInstance() {
        if (instance == null) {
            synchronized (KSDAConfig.class) {
                if (instance == null) {
                    instance = new KSDAConfig();
                }
            }

        }
        return instance;
    }

    private float speedThreshold = 30f;
    public float getSpeedThreshold() {
        return speedThreshold;
    }
    public void setSpeedThreshold(float speedThreshold) {
        this.speedThreshold = speedThreshold;
    }

    private double ratio = 1.4;
    public double getRatio() {
        return ratio;
    }
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    private float interval = 5;
    public float getInterval() {
        return interval;
    }
    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setPersonPush(boolean personPush) {
        PreferenceUtil.put("person_push", personPush);
    }
    public boolean isPersonPush() {
        return PreferenceUtil.getBoolean("person_push");
    }

    private String name;

    private double minValue = 26;
    /**
     * Only minValue has a setter here, so maxValue stays 35 for the life of the instance.
     */
    private double maxValue = 35;
    public double getMinValue() {
        return minValue;
    }
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }
    public double getMaxValue() {
        return maxValue;
    }

    public String getName() {
        // A null name is replaced by a fixed placeholder text, so callers never get null.
        return name == null ? "未知" : name;
    }

    public void setMainStyle(int mainStyle) {
        PreferenceUtil.put("main_style", mainStyle);
    }

    public int getMainStyle() {
        // Without a stored value the style is 2.
        return PreferenceUtil.getInt("main_style", 2);
    }

    public int getPoint(){
        // Reads 0 when no point has been stored.
        return PreferenceUtil.getInt("point", 0);
    }

    public boolean isScience(){
        return PreferenceUtil.getFlag("science");
    }

    public boolean isVoice(){
        return PreferenceUtil.getBoolean("voice");
    }

    public boolean isVibration(){
        return PreferenceUtil.getBoolean("vibration");
    }

    public boolean getCheckStatus() {
        return PreferenceUtil.getBoolean("check_status");
    }

    public void setCheckStatus(boolean checkStatus) {
        PreferenceUtil.put("check_status", checkStatus);
    }

    // The last battery temperature and battery value seen live in memory; the last speed test result is stored.
    private double batteryTem;
    public void setBatteryTem(double batteryTem) {
        this.batteryTem = batteryTem;
    }
    /**
     * The stored double is narrowed to float on read, so very fine digits can be lost.
     */
    public float getTemperature() {
        return (float) batteryTem;
    }

    private double batteryValue;
    public double getBatteryValue() {
        return batteryValue;
    }
    public void setBatteryValue(double batteryValue) {
        this.batteryValue = batteryValue;
    }

    public float getSpeed() {
        return PreferenceUtil.getFloat("speed");
    }
    public void setSpeed(float speed) {
        PreferenceUtil.put("speed", speed);
    }

    /**
     * The name of the connected Wi-Fi, without the quotes the system puts around it.
     */
    public String getWifiName() {
        // The application context is used, so the system service lookup is not tied to any single
        // activity.
        WifiManager wifiManager = (WifiManager) KSDMyApplication.ContextProvider.getCONTEXT()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // A null SSID gives an empty string, and replace removes every double quote in the name,
        // not only the outer pair.
        return ssid == null ? "" : ssid.replace("\"", "");
    }
}
