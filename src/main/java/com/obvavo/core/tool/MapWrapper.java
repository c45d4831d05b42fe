package com.obvavo.core.tool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a string-keyed map through chained put calls.
 */
public class MapWrapper {

    /**
     * LinkedHashMap keeps first-insertion order. Putting "a", then "b", then "a" again yields
     * order a, b, with a's newer value.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    public static MapWrapper create() {
        return new MapWrapper();
    }

    public MapWrapper put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Map<String, Object> toMap() {
        // Returns the backing map itself, so later puts remain visible through it.
        return map;
    }
}
