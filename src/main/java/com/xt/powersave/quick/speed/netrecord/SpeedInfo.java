/*
 * Serializable holder for one network speed record. Only the delay and the maximum and average
 * download speeds can be set, and only the two speeds can be read back, so the other fields stay
 * at their defaults when used through this class alone.
 */
package com.xt.powersave.quick.speed.netrecord;

import java.io.Serializable;

public class SpeedInfo implements Serializable {
    //手机ip
    private String ip;
    //内网ip
    private String innerIp;
    //网络类型
    private String netType;
    private int netDelay;//网络延迟
    private int dnsDelay;//dns延迟

    private String netName;//网络名称
    private String time;//当前时间
    //网络质量rank等级
    private int rankLevel;
    private int maxSpeed;//下载最大速度

    public void setNetDelay(int netDelay) {
        this.netDelay = netDelay;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    private int averageSpeed;//平均速度

    private long id;

}
