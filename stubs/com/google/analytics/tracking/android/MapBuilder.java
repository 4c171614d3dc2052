// Stand-in for the Google Analytics v3 SDK, which is not served here.
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the field map of one hit.
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    public MapBuilder() {
    }

    /**
     * An event hit; null arguments are left out.
     */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.set("&t", "event");
        builder.set("&ec", category);
        builder.set("&ea", action);
        builder.set("&el", label);
        builder.set("&ev", value == null ? null : value.toString());
        return builder;
    }

    /**
     * An app (screen) view hit.
     */
    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    /**
     * Sets one field; a null value removes it.
     */
    public MapBuilder set(String key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        if (params != null) {
            map.putAll(params);
        }
        return this;
    }

    /**
     * Copies the URL's utm_ campaign parameters that are present into the campaign fields.
     */
    public MapBuilder setCampaignParamsFromUrl(String url) {
        Uri uri = Uri.parse(url);
        copyParam(uri, "utm_campaign", "&cn");
        copyParam(uri, "utm_source", "&cs");
        copyParam(uri, "utm_medium", "&cm");
        copyParam(uri, "utm_term", "&ck");
        copyParam(uri, "utm_content", "&cc");
        return this;
    }

    /** Sets the field only when the URL has the parameter. */
    private void copyParam(Uri uri, String param, String key) {
        String value = uri.getQueryParameter(param);
        if (value != null) {
            map.put(key, value);
        }
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
