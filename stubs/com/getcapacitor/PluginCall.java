// Stand-in for Capacitor's bridge (not served as a Maven jar): one call of the web layer, with its options;
// resolve and reject hand the outcome (data or error message) back to the caller.
package com.getcapacitor;

import java.util.function.BiConsumer;

public class PluginCall {
    private final JSObject data;
    private final BiConsumer<JSObject, String> settled;

    public PluginCall(JSObject data, BiConsumer<JSObject, String> settled) {
        this.data = data;
        this.settled = settled;
    }

    public String getString(String name, String defaultValue) {
        Object value = data.opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Boolean getBoolean(String name) {
        Object value = data.opt(name);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        settled.accept(result, null);
    }

    public void reject(String message) {
        settled.accept(null, message);
    }
}
