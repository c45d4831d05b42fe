/*
 * Forwards events to Analytics.onEvent through one shared instance. A bare name is sent with an
 * empty map, and a single value goes under the key "value". A MapWrapper is sent as its own
 * backing map, in insertion order.
 */
package com.obvavo.core.statistics;

import com.obvavo.core.tool.MapWrapper;
import com.obvavo.stubs.Analytics;

import java.util.Collections;
import java.util.Map;

public class ReportEventFactory {

    private static final ReportEventFactory INSTANCE = new ReportEventFactory();

    public static ReportEventFactory make() {
        return INSTANCE;
    }

    public void onEvent(String name) {
        Analytics.onEvent(name, Collections.emptyMap());
    }

    public void onEvent(String name, String value) {
        Analytics.onEvent(name, Collections.singletonMap("value", value));
    }

    /**
     * values must not be null, since its map is read directly.
     */
    public void onEventObject(String name, MapWrapper values) {
        Analytics.onEvent(name, values.toMap());
    }
}
