/*
 * Null-safe emptiness test: null and zero-length text both count as empty.
 */
package com.weldator.common.util;

/** Small helpers for text. */
public final class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
