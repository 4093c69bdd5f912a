/*
 * Rebuilds AdData objects from a Parcel and supplies typed arrays for them, reading the same
 * thirteen values in the same order that AdData.writeToParcel writes them. A change to either
 * order must be mirrored in the other, or every later field is misread.
 */
package com.melronia.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AdDataCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new AdData[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return readAdData(source);
    }

    private static AdData readAdData(Parcel source) {
        AdData ad = null;
        try {
            ad = new AdData();
            ad.setAdID(source.readString());
            ad.setTitle(source.readString());
            ad.setApkSize(source.readFloat());
            ad.setClickRecordUrl(source.readString());
            ad.setClickTrackUrl(source.readString());
            ad.setContent(source.readString());
            ad.setDownloadCount(source.readLong());
            ad.setIconUrl(source.readString());
            ad.setMarketUrl(source.readString());
            ad.setPackageName(source.readString());
            ad.setRate(source.readFloat());
            ad.setReview(source.readLong());
            ad.setPrice(source.readFloat());
        } catch (Exception e) {
            // A failed read yields null rather than a partly filled ad. The FB flag and the inters
            // object are never parcelled, so they come back unset.
            ad = null;
        }
        return ad;
    }

}
