// Stand-in for the Flutter plugin proximity_sensor (pub.dev, Android part built by the Flutter tool), which can't be had here.
package dev.jeremyko.proximity_sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

/** Streams the proximity sensor (1 = near, 0 = far) on "proximity_sensor" while set up. */
public class ProximitySensorPlugin implements FlutterPlugin, EventChannel.StreamHandler, SensorEventListener {

    private BinaryMessenger messenger;
    private EventChannel channel;
    private SensorManager sensorManager;
    private EventChannel.EventSink events;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        setDown();
    }

    public void setup(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        channel = new EventChannel(messenger, "proximity_sensor");
        channel.setStreamHandler(this);
    }

    public void setDown() {
        if (channel != null) {
            channel.setStreamHandler(null);
            channel = null;
        }
        onCancel(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        events = sink;
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        events = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (events != null) {
            events.success(event.values[0] < event.sensor.getMaximumRange() ? 1 : 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
