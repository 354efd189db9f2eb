// Stand-in for the YX data (analytics) SDK: keeps super properties, the logged-in id, the events
// reported and the account properties in memory; the device id is a random id kept in the app's
// SharedPreferences, so it stays the same for the device.
package com.yongxian.datasdk;

import android.app.Application;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class YXDataSDK {
    private static YXDataSDK instance;

    public String loginId;
    /** Events reported, oldest first, each {"name": .., "properties": {..}}. */
    public final List<JSONObject> events = new ArrayList<>();
    public final JSONObject accountProperties = new JSONObject();
    private final Set<String> firstEvents = new HashSet<>();
    private JSONObject superProperties = new JSONObject();
    private Application application;

    public static synchronized YXDataSDK getInstance() {
        if (instance == null) {
            instance = new YXDataSDK();
        }
        return instance;
    }

    /** The stand-in writes no log of its own. */
    public void enableTrackLog(boolean enable) {
    }

    public void init(Application application, String appId) {
        this.application = application;
    }

    public String getDeviceId() {
        if (application == null) {
            return null;
        }
        SharedPreferences sp = application.getSharedPreferences("yx_datasdk", Application.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public void setSuperProperties(JSONObject properties) throws JSONException {
        merge(superProperties, properties);
    }

    public JSONObject getSuperProperties() {
        try {
            return new JSONObject(superProperties.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delSuperPropertyByName(String key) {
        superProperties.remove(key);
    }

    public void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public void login(String uid) {
        loginId = uid;
    }

    public synchronized void eventReport(String eventName, JSONObject properties) throws JSONException {
        events.add(new JSONObject().put("name", eventName).put("properties", properties == null ? new JSONObject() : properties));
    }

    /** Reported only the first time for the event's name. */
    public synchronized void eventFirst(String eventName, JSONObject properties) throws JSONException {
        if (firstEvents.add(eventName)) {
            eventReport(eventName, properties);
        }
    }

    public void setAccountProperty(JSONObject property) throws JSONException {
        merge(accountProperties, property);
    }

    /** Numbers are added to the number already held; other values replace it. */
    public void changeAccountProperty(JSONObject property) throws JSONException {
        for (Iterator<String> keys = property.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = property.get(key);
            Object old = accountProperties.opt(key);
            if (value instanceof Number && old instanceof Number) {
                value = ((Number) old).doubleValue() + ((Number) value).doubleValue();
            }
            accountProperties.put(key, value);
        }
    }

    /** Sets only the properties not held yet. */
    public void setAccountOnce(JSONObject property) throws JSONException {
        for (Iterator<String> keys = property.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!accountProperties.has(key)) {
                accountProperties.put(key, property.get(key));
            }
        }
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }
}
