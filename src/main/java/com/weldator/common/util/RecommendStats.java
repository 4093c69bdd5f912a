/*
 * Alias entry point: getInstance returns the same PackageRecorder singleton, and SOURCE_SEARCH is
 * the source value for records made from search.
 */
package com.weldator.common.util;

import com.weldator.common.record.PackageRecorder;

/**
 * The record of promoted packages under the name the search uses: the one {@link PackageRecorder}.
 */
public final class RecommendStats {

    public static final String SOURCE_SEARCH = "search";

    public static PackageRecorder getInstance() {
        return PackageRecorder.getInstance();
    }
}
