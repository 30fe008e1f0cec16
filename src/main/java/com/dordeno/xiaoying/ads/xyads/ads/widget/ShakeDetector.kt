/*
 * Reports shakes from the default accelerometer. While it is registered, a reading with any axis
 * at or beyond ±10 triggers the callback, at most once per 5000 ms. register() does nothing when
 * the detector is already registered. unregister() detaches the listener and clears the flag so
 * the detector can be registered again.
 */
package com.dordeno.xiaoying.ads.xyads.ads.widget

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

internal class ShakeDetector(private val onShakeCallback: () -> Unit) {

    private var registered: Boolean = false

    /**
     * Starts at construction time, so no shake is reported within the first 5000 ms.
     */
    private var lastShakeTime = System.currentTimeMillis()

    // Get an instance of the SensorManager
    private var sensorManager: SensorManager? = null

    private var sensor: Sensor? = null

    // Listen for shakes
    private val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, acc: Int) {}

        override fun onSensorChanged(event: SensorEvent) {
            val sensor: Int = event.sensor.type
            val values = event.values
            val ax = values[0]
            val ay = values[1]
            val az = values[2]

            if (sensor == Sensor.TYPE_ACCELEROMETER) {
                // Each axis is tested on its own rather than the vector magnitude; e.g. ay = -10.2
                // passes even when ax and az are near zero.
                if (ax >= 10 || ax <= -10 || ay >= 10 || ay <= -10 || az >= 10 || az <= -10) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastShakeTime > 5000) {
                        // Resetting the timestamp only when the callback fires keeps later
                        // readings quiet for the next 5000 ms.
                        lastShakeTime = System.currentTimeMillis()
                        onShakeCallback.invoke()
                    }
                }
            }
        }
    }

    fun register(ctx: Context) {
        if (registered) return
        sensorManager = ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorManager?.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        registered = true
    }

    fun unregister() {
        sensorManager?.unregisterListener(sensorListener)
        registered = false
    }
}
