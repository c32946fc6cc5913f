// Stand-in for the Flutter plugin sensors_plus (pub.dev, Android part built by the Flutter tool), which can't be had here.
package dev.fluttercommunity.plus.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

/** Streams accelerometer, gyroscope and magnetometer values as [x, y, z] on their event channels. */
public class SensorsPlugin implements FlutterPlugin {

    private static final String[] NAMES = {
            "dev.fluttercommunity.plus/sensors/accelerometer",
            "dev.fluttercommunity.plus/sensors/gyroscope",
            "dev.fluttercommunity.plus/sensors/magnetometer"};
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD};

    private BinaryMessenger messenger;
    private final List<EventChannel> channels = new ArrayList<>();

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        teardownEventChannels();
    }

    public void setupEventChannels(Context context) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < NAMES.length; i++) {
            final int type = TYPES[i];
            EventChannel channel = new EventChannel(messenger, NAMES[i]);
            channel.setStreamHandler(new EventChannel.StreamHandler() {
                SensorEventListener listener;

                @Override
                public void onListen(Object arguments, final EventChannel.EventSink events) {
                    listener = new SensorEventListener() {
                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            List<Double> values = new ArrayList<>();
                            for (float v : event.values) {
                                values.add((double) v);
                            }
                            events.success(values);
                        }

                        @Override
                        public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        }
                    };
                    Sensor sensor = sensorManager.getDefaultSensor(type);
                    if (sensor != null) {
                        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                    }
                }

                @Override
                public void onCancel(Object arguments) {
                    if (listener != null) {
                        sensorManager.unregisterListener(listener);
                    }
                }
            });
            channels.add(channel);
        }
    }

    public void teardownEventChannels() {
        for (EventChannel channel : channels) {
            channel.setStreamHandler(null);
        }
        channels.clear();
    }
}
