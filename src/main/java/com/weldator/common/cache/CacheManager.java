/*
 * Eagerly created singleton that wraps a map guarded by the instance's own lock; clear empties the
 * map.
 */
package com.weldator.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The process's shared memory cache.
 */
public final class CacheManager {

    private static final CacheManager instance = new CacheManager();
    private final Map<String, Object> entries = new HashMap<String, Object>();

    public static CacheManager getInstance() {
        return instance;
    }

    public synchronized void clear() {
        entries.clear();
    }
}
