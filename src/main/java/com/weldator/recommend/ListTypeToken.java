/*
 * Captures the generic type List<App> so that Gson can deserialize the cached list in saveList.
 */
package com.weldator.recommend;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ListTypeToken extends TypeToken<List<App>>
{

    ListTypeToken(AppRecommendManager appRecommendManager)
    {
        super();
        this.owner = appRecommendManager;
    }

    final AppRecommendManager owner;
}
