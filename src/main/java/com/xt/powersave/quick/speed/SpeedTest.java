package com.xt.powersave.quick.speed;

import com.xt.powersave.quick.apix.KSDRetrofitClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the delay to the test server (speed/ping under the app's server address).
 */
public class SpeedTest {

    /**
     * The time in ms that one ping request takes (at least 1), or -1 when the server can't be
     * reached.
     */
    public static int getMaxSpeed() {
        long start = System.nanoTime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(KSDRetrofitClient.baseUrl() + "speed/ping").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[256];
                while (in.read(buffer) != -1) {
                    // the whole answer belongs to the round trip
                }
            }
            return (int) Math.ceil((System.nanoTime() - start) / 1e6);
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
