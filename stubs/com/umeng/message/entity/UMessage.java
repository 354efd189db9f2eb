// Stand-in for the Umeng push SDK's UMessage: a push message read from its JSON
// {"msg_id", "display_type": "notification"|"custom", "msg_time", "body": {"title", "text", ...}, "extra": {..}}.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String msg_id;
    public String display_type;
    /** What a click does: "go_app", "go_url", "go_activity". */
    public String after_open;
    public String url;
    public String activity;
    public String channel_id;
    /** Drawable names of the app: small icon, large icon, expanded and background image. */
    public String icon;
    public String largeIcon;
    public String img;
    public String bg_image;

    private final JSONObject raw;
    private final JSONObject body;
    private final long msgTime;

    public UMessage(JSONObject json) {
        raw = json;
        JSONObject b = json.optJSONObject("body");
        body = b != null ? b : new JSONObject();
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", "notification");
        msgTime = json.optLong("msg_time", System.currentTimeMillis());
        after_open = body("after_open");
        url = body("url");
        activity = body("activity");
        channel_id = body("channel_id");
        icon = body("icon");
        largeIcon = body("largeIcon");
        img = body("img");
        bg_image = body("bg_image");
    }

    private String body(String key) {
        return body.optString(key, null);
    }

    public String getCategory() {
        return body("category");
    }

    public int getImportance() {
        return body.optInt("importance", 0);
    }

    public String getTitle() {
        return body("title");
    }

    public String getContent() {
        return body("text");
    }

    public String getTitleColor() {
        return body("title_color");
    }

    public String getTextColor() {
        return body("text_color");
    }

    public String getTicker() {
        return body("ticker");
    }

    public boolean hasBackgroundImage() {
        return bg_image != null && !bg_image.isEmpty();
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getBarImageUrl() {
        return body("bar_image");
    }

    public String getBigTitle() {
        return body("big_title");
    }

    public String getBigBody() {
        return body("big_body");
    }

    public Map<String, String> getExtra() {
        Map<String, String> extra = new HashMap<>();
        JSONObject e = raw.optJSONObject("extra");
        if (e != null) {
            for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, e.optString(key));
            }
        }
        return extra;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
