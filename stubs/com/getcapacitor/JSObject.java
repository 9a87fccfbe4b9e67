// Stand-in for Capacitor's bridge (not served as a Maven jar): a JSONObject whose puts throw no checked exception.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String key, boolean value) {
        return putValue(key, value);
    }

    public JSObject put(String key, String value) {
        return putValue(key, value);
    }

    private JSObject putValue(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
