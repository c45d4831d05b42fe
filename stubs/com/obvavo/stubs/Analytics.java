// Stand-in for the analytics SDK that the game reports its events to: keeps and logs each event with its values.
package com.obvavo.stubs;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, ?> values) {
            this.name = name;
            this.values = new LinkedHashMap<>(values);
        }

        @Override
        public String toString() {
            return name + values;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    public static synchronized void onEvent(String name, Map<String, ?> values) {
        Event event = new Event(name, values);
        EVENTS.add(event);
        Log.i("Analytics", event.toString());
    }

    public static synchronized List<Event> events() {
        return new ArrayList<>(EVENTS);
    }
}
