/*
 * A process-wide switch, on by default, for offering recommended apps.
 */
package com.weldator.iosapp.kulauncher.recommend;

/**
 * Whether recommended apps are offered.
 */
public final class RecommendConfig {

    public static boolean enabled = true;
}
