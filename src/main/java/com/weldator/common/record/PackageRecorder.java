/*
 * Process-wide singleton that maps each package name to the source it was last opened from;
 * RecommendStats hands out the same instance, so launcher and search records share one map.
 */
package com.weldator.common.record;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers where each promoted package was opened from (the launcher, the search), so that an install
 * that follows can be told apart by its source.
 */
public final class PackageRecorder {

    public static final String SOURCE_LAUNCHER = "launcher";
    private static final PackageRecorder instance = new PackageRecorder();

    /** The last source each package was opened from. */
    public final Map<String, String> sources = new ConcurrentHashMap<String, String>();

    public static PackageRecorder getInstance() {
        return instance;
    }

    public void record(String packageName, String source) {
        // A later record for the same package overwrites its source, and ConcurrentHashMap throws
        // NullPointerException for a null name or source.
        sources.put(packageName, source);
    }
}
