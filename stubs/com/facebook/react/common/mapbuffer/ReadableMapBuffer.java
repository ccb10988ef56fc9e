// Stand-in for React Native's (react-android) compact int-keyed map the native runtime hands over
// (here with a script error's fields); entries are read in key order.
package com.facebook.react.common.mapbuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReadableMapBuffer implements Iterable<ReadableMapBuffer.MapBufferEntry> {
    private final TreeMap<Integer, Object> entries = new TreeMap<>();

    public ReadableMapBuffer(Map<Integer, ?> values) {
        entries.putAll(values);
    }

    @Override
    public Iterator<MapBufferEntry> iterator() {
        List<MapBufferEntry> list = new ArrayList<>();
        for (Map.Entry<Integer, Object> e : entries.entrySet()) {
            list.add(new MapBufferEntry(e.getKey(), e.getValue()));
        }
        return list.iterator();
    }

    public static final class MapBufferEntry {
        private final int key;
        private final Object value;

        MapBufferEntry(int key, Object value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        /** The entry's value. */
        public Object getValue() {
            return value;
        }
    }
}
