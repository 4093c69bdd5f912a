/*
 * Main-thread end of an ad fetch. DataLoadTask posts the list as msg.obj, and handleMessage first
 * lets AdManager.onLoaded update the cache and clear its loading flag, then hands the same list,
 * possibly null, to the optional IAdDataBack.
 */
package com.melronia.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import com.melronia.entity.AdData;
import com.melronia.interfaces.IAdDataBack;

/**
 * Takes a fetched ad list (or null) to the manager's cache and to the caller, on its looper.
 */
public class DataCallbackHandler extends Handler {

    private final AdManager manager;
    private final IAdDataBack adBack;

    public DataCallbackHandler(AdManager manager, Looper looper, IAdDataBack adBack) {
        super(looper);
        this.manager = manager;
        this.adBack = adBack;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        List<AdData> ads = (List<AdData>) msg.obj;
        // The manager goes first, so a listener that reads the cache already sees the new ads.
        manager.onLoaded(ads);
        if (adBack != null) {
            adBack.onDataBack(ads);
        }
    }
}
