/*
 * Keeps the latest geographic fix for the app in one lazily created shared instance. It holds
 * string coordinates, a detail address name, and the province, city, district, street and street
 * number parts. It also holds a refreshing flag that LocationUpdateReceiver clears once the screen
 * shows the new address. The last update time is static, so it belongs to the class rather than
 * the instance. clear() nulls every address field and resets that time to 0, but leaves the
 * refreshing flag as it was.
 */
package cn.ixtatia.vcard.lbs;

import java.io.Serializable;

/**
 * Vcard地理位置
 */
public final class VcardLocation implements Serializable {
    private static VcardLocation instance = null;
    private String addrDetailName;
    private String longitude;
    private String latitude;
    /**
     * Static, so getLastUpdateTime and setLastUpdateTime need no instance; clear() is the only
     * instance method that changes it.
     */
    private static long lastUpdateTime;
    private String city;
    private String province;
    private String district;
    private String street;
    private String streetNumber;
    private boolean refreshing = false;

    /**
     * 单例模式，获得实例
     */
    public static VcardLocation getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new VcardLocation();
        }
        return instance;
    }

    /**
     * 最近更新时间
     */
    public static void setLastUpdateTime(long lastUpdateTime) {
        VcardLocation.lastUpdateTime = lastUpdateTime;
    }

    public final void setAddrDetailName(String addrDetailName) {
        this.addrDetailName = addrDetailName;
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public final String getCity() {
        return city;
    }

    public final void setProvince(String province2) {
        province = province2;
    }

    public final String getDistrict() {
        return district;
    }

    public final void setCity(String city2) {
        city = city2;
    }

    public final String getAddrDetailName() {
        return addrDetailName;
    }

    public final void setDistrict(String district2) {
        district = district2;
    }

    public final void setLatitude(String latitude2) {
        latitude = latitude2;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final void setStreet(String street2) {
        street = street2;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final void setStreetNumber(String streetNumber2) {
        streetNumber = streetNumber2;
    }

    public final void setLongitude(String longitude2) {
        longitude = longitude2;
    }

    /**
     * 使地理定位数据初始化
     */
    public final void clear() {
        longitude = null;
        latitude = null;
        addrDetailName = null;
        city = null;
        province = null;
        streetNumber = null;
        street = null;
        district = null;
        // After this, getLastUpdateTime returns 0 until the next setLastUpdateTime call.
        lastUpdateTime = 0;
    }

    /**
     * 获得最近更新时间
     */
    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public final String toString() {
        // Only the detail name and coordinates appear; the province through street number parts
        // are left out.
        return "Vcard location" + "\n _addr_detail_name : " + addrDetailName
                + "\n longitude : " + longitude + "\n latitude : " + latitude;
    }
}
