/*
 * Holds two flags for Home to read: a pending-change marker and the notification setting.
 */
package com.weldator.iosapp.kulauncher;

/**
 * The launcher's settings as Home applied them, and whether a change waits to be applied.
 */
final class SettingsState {

    /** 1 when the settings changed since Home last applied them. */
    int pendingUpdate;
    boolean notification;
}
