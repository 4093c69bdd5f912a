/*
 * A bare pair of URLs with no behaviour.
 */
package com.weldator.recommend;

/** A recommendation banner: where a tap leads and where the tap is reported. */
public class RecommendItem
{

    public String url;
    public String reportUrl;
}
