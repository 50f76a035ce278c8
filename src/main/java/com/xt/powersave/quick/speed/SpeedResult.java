package com.xt.powersave.quick.speed;

/**
 * One step of a speed test as SJSpeedViewModel posts it: the step code and its value (the delay in
 * ms at step 3, the speed in KB/s at steps 5 and 6).
 */
public class SpeedResult {
    private int step;
    private int maxSpeed;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
