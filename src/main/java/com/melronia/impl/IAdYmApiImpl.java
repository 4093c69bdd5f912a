/*
 * Implements the public ad API on top of one AdManager held in a static field. initAdYmApi must
 * succeed first; until then the other methods do nothing, return null or report not ready. Clicks
 * and single-ad fetches try AdCacheManager first when its source type is 20, then fall back to the
 * AdManager's own cache. getAdDataList runs a background load and delivers the result through a
 * handler on the main looper.
 */
package com.melronia.impl;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.mobnativeads.android.trackping.core.TrackPing;
import com.melronia.core.AdCacheManager;
import com.melronia.core.AdManager;
import com.melronia.core.DataCallbackHandler;
import com.melronia.core.DataLoadTask;
import com.melronia.entity.AdData;
import com.melronia.interfaces.IAdDataBack;
import com.melronia.interfaces.IMelroniaApi;
import com.melronia.interfaces.ISdkCallBack;
import com.melronia.util.DeviceInfoUtil;
import com.melronia.util.NetworkUtil;
import com.melronia.util.TaskUtil;

public class IAdYmApiImpl implements IMelroniaApi {
    
    /**
     * This field is shared by every instance of the class. It keeps its previous value when an
     * init attempt fails.
     */
    private static AdManager mInstance;

    @Override
    public void initAdYmApi(Context paramContext, String appId, String slotId, ISdkCallBack callback) {
        try {
            // Every exception here is swallowed, including the one thrown on purpose for a null
            // context. A failed init therefore never reaches the caller and leaves mInstance
            // unchanged.
            TrackPing.init(paramContext, appId, slotId);
            Log.e("melronia.api", "Dex IAdYmApiImpl:Enter Dex initAdYmApi(appID:" + appId + ",slotID:" + slotId + ",DexVersion:1.1.4,Country:" + DeviceInfoUtil.getCountry(paramContext) + ")");
            if (paramContext == null) {
                throw new Exception("error:context is null");
            }
            mInstance = AdManager.getInstance(paramContext, appId, slotId, callback);
            Log.e("melronia.api", "Dex IAdYmApiImpl:initAdYmApi() is OK !");
        } catch (Exception e) {
        }
    }

    @Override
    public void cache() {
        if (mInstance != null) {
            // false is passed here, whereas the click path passes true when it has to force a
            // reload.
            mInstance.loadAd(false);
        }
    }

    @Override
    public void click_Ad(Context paramContext) {
        if (mInstance != null) {
            AdManager manager = mInstance;
            try {
                // With source type 20, AdCacheManager's own ad is tried first. If it has none, or
                // its performClick returns false, the normal cache path runs.
                if (AdCacheManager.getInstance(manager.context).getSourceType() == 20) {
                    AdData adData = AdCacheManager.getInstance(manager.context).getAdData();
                    if (adData != null && AdCacheManager.getInstance(manager.context).performClick(adData)) {
                        return;
                    }
                }
                // The manager cache is used only when it is enabled and not expired. A hit both
                // performs the click and records a show.
                if (manager.cacheEnabled && !manager.isCacheExpired()) {
                    AdData adData = manager.adCache.nextAd();
                    if (adData != null) {
                        manager.performClick(paramContext, adData);
                        manager.recordShow(adData);
                        return;
                    }
                    Log.e("melronia.api", "Dex AdYmProcess: doAdClick() cache is true data == null");
                }
                // With no ad to click, the click is marked pending. A forced load starts only when
                // none is already running, so repeated clicks do not stack loads.
                manager.clickPending = true;
                if (manager.loading) {
                    Log.e("melronia.api", "Dex AdYmProcess:doAdClick() isLoading is true");
                } else {
                    Log.e("melronia.api", "Dex AdYmProcess:doAdClick() -> get adData is null to force update cache");
                    manager.loadAd(true);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void click_Ad(Context paramContext, AdData paramAdData) {
        if (mInstance != null) {
            AdManager manager = mInstance;
            try {
                // Flagged ads go to AdCacheManager first. If it declines, the ad is swapped for
                // the next cached one, which may be null, and that one is clicked instead.
                if (paramAdData.getFlag()) {
                    if (AdCacheManager.getInstance(manager.context).performClick(paramAdData)) {
                        return;
                    }
                    paramAdData = manager.adCache.nextAd();
                }
                manager.performClick(paramContext, paramAdData);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public AdData getAdData() {
        AdData adData = null;
        if (mInstance != null) {
            AdManager manager = mInstance;
            if (AdCacheManager.getInstance(manager.context).getSourceType() == 20) {
                adData = AdCacheManager.getInstance(manager.context).getAdData();
                if (adData != null) {
                    return adData;
                }
            }
            // Unlike click_Ad, there is no enabled or expiry check here. recordShow receives
            // whatever nextAd returned.
            if (manager.adCache != null) {
                adData = manager.adCache.nextAd();
                manager.recordShow(adData);
            } else {
                adData = null;
            }
        }
        return adData;
    }

    @Override
    public void getAdDataList(IAdDataBack adBack) {
        if (mInstance != null) {
            AdManager manager = mInstance;
            // When offline, the callback gets null at once on the calling thread. Otherwise the
            // result arrives later through the main-looper handler.
            if (!NetworkUtil.isNetworkAvailable(manager.context)) {
                if (adBack != null) {
                    adBack.onDataBack(null);
                }
            } else {
                DataCallbackHandler handler = new DataCallbackHandler(manager, Looper.getMainLooper(), adBack);
                TaskUtil.execute(manager.getRequestUrl(), new DataLoadTask(manager, handler));
            }
        }
    }

    @Override
    public boolean isReady() {
        return mInstance!=null ? mInstance.isCacheReady() : false;
    }
}
