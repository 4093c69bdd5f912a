package com.melronia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Parcelable ad record. Only the thirteen ad fields below go into a parcel; isFBData and
 * fbIntersData are never written, so a copy rebuilt from a parcel has the flag false and no inters
 * data.
 */
public class AdData implements Parcelable {

    /**
     * Mode keys for getIconUrl(int), 1 to 7. The number in each name is the pixel size that mode
     * asks for.
     */
    public static final int ICON_SIZE_LDPI_36X36 = 1;
    public static final int ICON_SIZE_MDPI_48X48 = 2;
    public static final int ICON_SIZE_TVDPI_64X64 = 3;
    public static final int ICON_SIZE_HDPI_72X72 = 4;
    public static final int ICON_SIZE_XHDPI_96X96 = 5;
    public static final int ICON_SIZE_XXHDPI_144X144 = 6;
    public static final int ICON_SIZE_XXXHDPI_192X192 = 7;

    private Object fbIntersData;
    private boolean isFBData;

    private String aid;
    private String title;            // App Title
    private float apkSize;         // App Size
    private String click_record_url; // 点击跳转的URL
    private String click_track_url;  // 上报点击的路径
    private String content;          // 广告描述
    private long downloadCount;     // 安装次数
    private String icon_url;         // iconUrl icon的url
    private String addRess;         // 跳到GP的URL
    private String pkgPath;          // 安装包名称
    private float rate;            // 评分
    private long review;            // 评论次数
    private float price;           // 价钱

    /**
     * @return the adID
     */
    public String getAdID() {
        return aid;
    }

    /**
     * @param adID the adID to set
     */
    public void setAdID(String adID) {
        this.aid = adID;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the apkSize
     */
    public float getApkSize() {
        return apkSize;
    }

    /**
     * @param apkSize the apkSize to set
     */
    public void setApkSize(float apkSize) {
        this.apkSize = apkSize;
    }

    /**
     * @return the click_record_url
     */
    public String getClickRecordUrl() {
        return click_record_url;
    }

    /**
     * @param clickRecordUrl the click_record_url to set
     */
    public void setClickRecordUrl(String clickRecordUrl) {
        this.click_record_url = clickRecordUrl;
    }

    /**
     * @return the click_track_url
     */
    public String getClickTrackUrl() {
        return click_track_url;
    }

    /**
     * @param clickTrackUrl the click_track_url to set
     */
    public void setClickTrackUrl(String clickTrackUrl) {
        this.click_track_url = clickTrackUrl;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the downloadCount
     */
    public long getDownloadCount() {
        return downloadCount;
    }

    /**
     * @param downloadCount the downloadCount to set
     */
    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * @return the icon_url
     */
    public String getIconUrl() {
        return icon_url;
    }

    /**
     * When the flag is set, the stored URL is returned unchanged. Otherwise modes 1 to 7 pick a
     * pixel size, and any other mode leaves size at 0 and also returns the stored URL.
     */
    public String getIconUrl(int mode) {
        String url = "";
        if(isFBData){
            url = icon_url;
        }else{
            int size = 0;
            switch (mode) {
            case ICON_SIZE_LDPI_36X36:
                size = 36;
                break;
            case ICON_SIZE_MDPI_48X48:
                size = 48;
                break;
            case ICON_SIZE_TVDPI_64X64:
                size = 64;
                break;
            case ICON_SIZE_HDPI_72X72:
                size = 72;
                break;
            case ICON_SIZE_XHDPI_96X96:
                size = 96;
                break;
            case ICON_SIZE_XXHDPI_144X144:
                size = 144;
                break;
            case ICON_SIZE_XXXHDPI_192X192:
                size = 192;
                break;
            }
            if (size > 0) {
                url = getIconUrl(icon_url, size);
            } else {
                url = icon_url;
            }
        }
        return url;
    }

    /**
     * Cuts everything from the last "=w" onward and appends "=w" plus size. For example,
     * "x/img=w100-h100" with size 72 becomes "x/img=w72", so the "-h100" part is dropped as well.
     * Without "=w" the URL is returned unchanged; a null URL throws inside the try and comes back
     * as null.
     */
    private String getIconUrl(String url, int size) {
        String iconUrl = url;
        try {
            String tail = "=w";
            // The index is found in a lowercased copy but applied to the original string. The
            // match is therefore case-insensitive and relies on lowercasing keeping the length.
            int index = url.toLowerCase(Locale.getDefault()).lastIndexOf(tail);
            if (index != -1) {
                StringBuffer urlBuffer = new StringBuffer(url.substring(0,
                        index));
                iconUrl = urlBuffer.append(tail).append(size).toString();
            }
        } catch (Exception e) {
            iconUrl = url;
        }
        return iconUrl;
    }

    /**
     * @param iconUrl the icon_url to set
     */
    public void setIconUrl(String iconUrl) {
        this.icon_url = iconUrl;
    }

    /**
     * @return the marketUrl
     */
    public String getMarketUrl() {
        return addRess;
    }

    /**
     * @param marketUrl the marketUrl to set
     */
    public void setMarketUrl(String marketUrl) {
        this.addRess = marketUrl;
    }

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return pkgPath;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.pkgPath = packageName;
    }

    /**
     * @return the rate
     */
    public float getRate() {
        return rate;
    }

    /**
     * @param rate the rate to set
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * @return the review
     */
    public long getReview() {
        return review;
    }

    /**
     * @param review the review to set
     */
    public void setReview(long review) {
        this.review = review;
    }

    /**
     * @return the price
     */
    public float getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(getAdID());
            dest.writeString(getTitle());
            dest.writeFloat(getApkSize());
            dest.writeString(getClickRecordUrl());
            dest.writeString(getClickTrackUrl());
            dest.writeString(getContent());
            dest.writeLong(getDownloadCount());
            dest.writeString(getIconUrl());
            dest.writeString(getMarketUrl());
            dest.writeString(getPackageName());
            dest.writeFloat(getRate());
            dest.writeLong(getReview());
            dest.writeFloat(getPrice());
        } catch (Exception e) {
        }
    }

    /**
     * Android finds the creator only through a public static final field named CREATOR.
     */
    public static final Parcelable.Creator<AdData> CREATOR = new AdDataCreator();

    public void setFlag(boolean isFBData){
        this.isFBData = isFBData;
    }
    
    public boolean getFlag(){
        return this.isFBData;
    }
    
    public void setIntersData(Object o){
        this.fbIntersData = o;
    }
    
    public Object getIntersData(){
        return this.fbIntersData;
    }

}
