/*
 * Declares only the contract. The two click_Ad overloads let either the SDK pick the ad or the
 * caller pass one it got from getAdData or getAdDataList, and getAdDataList answers through its
 * callback rather than a return value.
 */
package com.melronia.interfaces;

import android.content.Context;

import com.melronia.entity.AdData;

/**
 * The ad SDK's API for a host app: init it once, then cache, take and click ads.
 */
public interface IMelroniaApi {

    void initAdYmApi(Context context, String appId, String slotId, ISdkCallBack callback);

    void cache();

    void click_Ad(Context context);

    void click_Ad(Context context, AdData adData);

    AdData getAdData();

    void getAdDataList(IAdDataBack adBack);

    boolean isReady();
}
