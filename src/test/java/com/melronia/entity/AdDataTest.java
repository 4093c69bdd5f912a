/*
 * Checks AdData's Parcelable round trip and its icon URL sizing. Every field written survives the
 * parcel except the flag, which comes back false. getIconUrl then rewrites the size part of the
 * URL for modes 1 to 7 while the flag is false, and returns the URL unchanged for any other mode
 * or once the flag is true.
 */
package com.melronia.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDataTest {

    @Test
    public void survivesAParcelButTheFbFlagAndSizesItsIcon() {
        AdData ad = new AdData();
        ad.setAdID("a1");
        ad.setTitle("Title");
        ad.setApkSize(1.5F);
        ad.setClickRecordUrl("http://landing.example/a1");
        ad.setClickTrackUrl("http://track.example/a1");
        ad.setContent("About");
        ad.setDownloadCount(1000L);
        ad.setIconUrl("http://img.example/i=w100-h100");
        ad.setMarketUrl("market://details?id=com.a");
        ad.setPackageName("com.a");
        ad.setRate(4.5F);
        ad.setReview(20L);
        ad.setPrice(0.99F);
        ad.setFlag(true);
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);
        AdData copy = AdData.CREATOR.createFromParcel(parcel);

        // Joining the thirteen fields with | compares them in one assertion that shows every field
        // on failure; numbers compare through their string forms, e.g. 1.5F as "1.5" and 1000L as
        // "1000".
        assertEquals(String.join("|", "a1", "Title", "1.5", "http://landing.example/a1", "http://track.example/a1", "About",
                "1000", "http://img.example/i=w100-h100", "market://details?id=com.a", "com.a", "4.5", "20", "0.99"),
                String.join("|", copy.getAdID(), copy.getTitle(), "" + copy.getApkSize(), copy.getClickRecordUrl(),
                        copy.getClickTrackUrl(), copy.getContent(), "" + copy.getDownloadCount(), copy.getIconUrl(),
                        copy.getMarketUrl(), copy.getPackageName(), "" + copy.getRate(), "" + copy.getReview(), "" + copy.getPrice()));
        assertFalse(copy.getFlag());

        ad.setFlag(false);
        // The upper-case W shows the rewrite matches either case: mode 3 turns i=W100-h100 into
        // i=w64, dropping everything after the size.
        ad.setIconUrl("http://img.example/i=W100-h100");
        // Width expected for each mode, indexed by mode - 1: mode 1 gives 36, mode 7 gives 192.
        int[] sizes = {36, 48, 64, 72, 96, 144, 192};
        for (int mode = 1; mode <= 7; mode++) {
            assertEquals("http://img.example/i=w" + sizes[mode - 1], ad.getIconUrl(mode));
        }
        // Mode 8 lies past the table, so the URL stays exactly as set.
        assertEquals("http://img.example/i=W100-h100", ad.getIconUrl(8));
        ad.setFlag(true);
        // With the flag set even a valid mode leaves the URL untouched.
        assertEquals("http://img.example/i=W100-h100", ad.getIconUrl(3));
    }
}
