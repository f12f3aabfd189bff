package com.huawei.holosens.ui.home.add.capture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 光线传感器: the scan page listens to it to offer the torch in the dark.
 */
public final class LightSensorUtil {

    private LightSensorUtil() {
    }

    public static SensorManager getSenosrManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * A device with no light sensor (or no sensor service) is left alone.
     */
    public static void registerLightSensor(SensorManager sensorManager, SensorEventListener listener) {
        if (sensorManager == null || listener == null) {
            return;
        }
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            sensorManager.registerListener(listener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public static void unregisterLightSensor(SensorManager sensorManager, SensorEventListener listener) {
        if (sensorManager == null || listener == null) {
            return;
        }
        sensorManager.unregisterListener(listener);
    }
}
