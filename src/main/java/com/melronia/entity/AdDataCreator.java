package com.melronia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator type; AdData exposes it as Parcelable.Creator<AdData>.
 */
final class AdDataCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new AdData[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return readAdData(source);
    }

    /**
     * Reads in the same order writeToParcel writes. Any failure returns null rather than a
     * half-filled object, and the FB flag is never restored.
     */
    private static AdData readAdData(Parcel dest) {
        AdData ad = null;
        try {
            ad = new AdData();
            ad.setAdID(dest.readString());
            ad.setTitle(dest.readString());
            ad.setApkSize(dest.readFloat());
            ad.setClickRecordUrl(dest.readString());
            ad.setClickTrackUrl(dest.readString());
            ad.setContent(dest.readString());
            ad.setDownloadCount(dest.readLong());
            ad.setIconUrl(dest.readString());
            ad.setMarketUrl(dest.readString());
            ad.setPackageName(dest.readString());
            ad.setRate(dest.readFloat());
            ad.setReview(dest.readLong());
            ad.setPrice(dest.readFloat());
        } catch (Exception e) {
            ad = null;
        }
        return ad;
    }

}
