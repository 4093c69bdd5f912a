/*
 * Callback posted to by DataCallbackHandler after the manager's cache has already been updated.
 */
package com.melronia.interfaces;

import java.util.List;

import com.melronia.entity.AdData;

/**
 * Receives the fetched ad list on the main thread, or null when it could not be fetched.
 */
public interface IAdDataBack {

    void onDataBack(List<AdData> adList);
}
