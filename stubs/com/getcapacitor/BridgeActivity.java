// Stand-in for Capacitor's bridge (not served as a Maven jar): creates each registered plugin, hands it
// the activity, dispatches the web layer's calls by plugin and method name, and tells plugins of destroy.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> registered = new ArrayList<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public void registerPlugin(Class<? extends Plugin> plugin) {
        registered.add(plugin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Class<? extends Plugin> type : registered) {
            try {
                Plugin plugin = type.getDeclaredConstructor().newInstance();
                plugin.activity = this;
                plugins.put(type.getAnnotation(CapacitorPlugin.class).name(), plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
        }
    }

    /** The web layer's call of {@code pluginName.methodName(options)}. */
    public void call(String pluginName, String methodName, PluginCall call) {
        Plugin plugin = plugins.get(pluginName);
        for (Method method : plugin == null ? new Method[0] : plugin.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(PluginMethod.class)) {
                try {
                    // Invokes the plugin method at once on the calling thread, so a call that
                    // settles right away has its outcome before call returns. Capacitor's bridge
                    // instead posts plugin calls to its own background handler thread.
                    method.invoke(plugin, call);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    call.reject(String.valueOf(e.getCause()));
                }
                return;
            }
        }
        call.reject(pluginName + "." + methodName + " is not implemented");
    }

    @Override
    protected void onDestroy() {
        for (Plugin plugin : plugins.values()) {
            plugin.handleOnDestroy();
        }
        super.onDestroy();
    }
}
