/*
 * Reads the test URL in 64 KB chunks while timing with System.nanoTime. Whenever a download ends
 * before the limit, the outer loop opens a new connection and the byte counts carry over. The
 * volatile running flag lets setRunning(false) from another thread stop both loops at their next
 * check.
 */
package com.xt.powersave.quick.speed;

import com.xt.powersave.quick.apix.KSDRetrofitClient;
import com.xt.powersave.quick.speed.netrecord.SpeedInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads from the test server (speed/download) for TEST_MILLIS, or until setRunning(false).
 * While it runs, getSpeedInfo().getMaxSpeed() is the speed of the last SAMPLE_MILLIS window; when it
 * ends, getAverageSpeed() is the speed over the whole download. Speeds are in KB/s.
 */
public class SpeedTask implements Runnable {
    private static final long TEST_MILLIS = 3000;
    private static final long SAMPLE_MILLIS = 500;

    private volatile boolean running;
    private final SpeedInfo speedInfo = new SpeedInfo();

    public void setRunning(boolean running) {
        this.running = running;
    }

    public SpeedInfo getSpeedInfo() {
        return speedInfo;
    }

    @Override
    public void run() {
        running = true;
        // Both figures are reset first, so a reused task starts from 0 rather than the previous
        // run's values.
        speedInfo.setMaxSpeed(0);
        speedInfo.setAverageSpeed(0);
        long start = System.nanoTime();
        long windowStart = start;
        long total = 0;
        long windowBytes = 0;
        byte[] buffer = new byte[64 * 1024];
        try {
            // Limits are in milliseconds and nanoTime in nanoseconds, hence the factor 1,000,000;
            // nanoTime is used because it does not jump with the wall clock.
            while (running && System.nanoTime() - start < TEST_MILLIS * 1000000L) {
                HttpURLConnection connection = (HttpURLConnection) new URL(KSDRetrofitClient.baseUrl()
                        + "speed/download").openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setUseCaches(false);
                try (InputStream in = connection.getInputStream()) {
                    int n;
                    while (running && (n = in.read(buffer)) != -1) {
                        total += n;
                        windowBytes += n;
                        long now = System.nanoTime();
                        if (now - windowStart >= SAMPLE_MILLIS * 1000000L) {
                            // Example: 524,288 bytes in 500,000,000 ns gives 524288 * 1e9 / 5e8 /
                            // 1024 = 1024 KB/s.
                            speedInfo.setMaxSpeed(kbPerSecond(windowBytes, now - windowStart));
                            windowStart = now;
                            windowBytes = 0;
                        }
                        // Stops reading once the limit passes, even while data still arrives; the
                        // outer condition then fails too.
                        if (now - start >= TEST_MILLIS * 1000000L) {
                            break;
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            // the test ends with what was measured until the failure
        }
        // A failure jumps here as well, so the average divides the bytes read before the error by
        // the time elapsed up to now.
        speedInfo.setAverageSpeed(kbPerSecond(total, System.nanoTime() - start));
        running = false;
    }

    private static int kbPerSecond(long bytes, long nanos) {
        // Returns 0 for a zero or negative span and caps the result at Integer.MAX_VALUE before
        // the int cast.
        return nanos <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, bytes * 1e9 / nanos / 1024);
    }
}
