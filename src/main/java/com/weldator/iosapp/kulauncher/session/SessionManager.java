/*
 * One eager singleton holds the pending work that one Home leaves for the next within the same
 * process.
 */
package com.weldator.iosapp.kulauncher.session;

/**
 * What the launcher carries from one Home to the next within the process.
 */
public final class SessionManager {

    private static final SessionManager instance = new SessionManager();

    /** Work left for the next Home to pick up; a restart drops it. */
    public Object pending;

    public static SessionManager getInstance() {
        return instance;
    }
}
