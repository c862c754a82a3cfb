// Stand-in for Google Play services (a device service that cannot run here): typed key-value data. A getter
// whose key is absent or holds another type returns its default.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Set;

public class DataMap {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public void putAll(DataMap other) {
        values.putAll(other.values);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return typed(key, String.class, defaultValue);
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double defaultValue) {
        return typed(key, Double.class, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return typed(key, Boolean.class, defaultValue);
    }

    public Asset getAsset(String key) {
        return typed(key, Asset.class, null);
    }

    private <T> T typed(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    DataMap copy() {
        DataMap copy = new DataMap();
        copy.putAll(this);
        return copy;
    }
}
