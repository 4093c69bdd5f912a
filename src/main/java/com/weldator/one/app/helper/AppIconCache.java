/*
 * Has a release hook with an empty body, so calling it at any time has no effect.
 */
package com.weldator.one.app.helper;

/**
 * The icons cached for one query's local results. The program never fills one, so releasing it
 * frees nothing; the installed-app list keeps its own icons.
 */
public class AppIconCache {
	public void release() {
	}
}
