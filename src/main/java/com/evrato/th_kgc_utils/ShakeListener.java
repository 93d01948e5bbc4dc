/*
 * Registers with the accelerometer in the constructor, with events delivered on the main looper. A
 * shake is reported when the total acceleration passes a threshold, and further peaks within a
 * second are ignored. A device without an accelerometer never reports a shake.
 */
package com.evrato.th_kgc_utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from construction on; calls onShake on the main thread, at most once a second.
 */
public class ShakeListener implements SensorEventListener {
	/**
	 * The threshold is about 24.5 m/s², 2.5 times gravity. A device at rest already reads about
	 * 9.8 because gravity is included, so only a firm jolt passes.
	 */
	private static final float SHAKE_ACCELERATION = 2.5f * SensorManager.GRAVITY_EARTH;
	private OnShakeListener onShakeListener;
	private long lastShake;

	public ShakeListener(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, new Handler(Looper.getMainLooper()));
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// uptimeMillis does not jump when the wall clock is changed, so the one-second window
		// holds.
		long now = SystemClock.uptimeMillis();
		// This uses the magnitude of the three axes. A reading of (20, 10, 5) gives about 22.9 and
		// is ignored, while (25, 5, 5) gives about 25.98 and counts. A lastShake of 0 means no
		// shake yet, so the first shake is never held back.
		if (Math.sqrt(x * x + y * y + z * z) < SHAKE_ACCELERATION || (lastShake != 0 && now - lastShake < 1000)) {
			return;
		}
		lastShake = now;
		if (onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
