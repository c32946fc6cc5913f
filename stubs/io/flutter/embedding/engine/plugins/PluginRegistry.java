// Stand-in for the Flutter engine embedding (io.flutter, download.flutter.io), which can't be had here.
package io.flutter.embedding.engine.plugins;

/** The plugins attached to one engine, by class. */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);
}
