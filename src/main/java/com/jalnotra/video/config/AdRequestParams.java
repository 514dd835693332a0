/*
 * Holds the parameters of one ad request as a serializable bean, where each field is reached only
 * through plain getters and setters with no checks or derived values. Callers fill it field by
 * field and read it back. A few fields start from non-null defaults that stay in place unless
 * overwritten. Several setters take a value but store nothing.
 */
package com.jalnotra.video.config;

import java.io.Serializable;

public final class AdRequestParams implements Serializable
{
    private String appId = null;
    /**
     * Boxed numeric fields start at 0 rather than null, but their setters accept null, so a getter
     * can still return null and unboxing it (for example int c = getChannel()) would throw
     * NullPointerException.
     */
    private Integer channel = 0;
    private Integer orientation = 0;
    private String adSize = null;
    private String appName = null;
    private Integer adPosition = 0;
    private String osVersion = null;
    private String uuid = null;
    private String deviceModel = null;
    private String time = null;
    private String token = null;
    /**
     * Starts at -1 while the other boxed numbers start at 0, so getLoadState returns -1 until
     * setLoadState is called.
     */
    private Integer loadState = -1;
    private String carrier = null;
    private Integer screenType = 0;
    private String country = null;
    private String language = null;
    private String netType = null;
    private String manufacturer = null;
    private String brand = null;
    private String mac = null;
    private String imei = null;
    private String sign = null;
    /**
     * Starts as the empty string rather than null, so getExtraData returns a non-null value until
     * setExtraData is given null.
     */
    private String extraData = "";
    /**
     * Density defaults to 1.5, appVersion to "0" and apiVersion to 1; a request carries these
     * values whenever the caller never sets them.
     */
    private Double density = 1.5;
    private String appVersion = "0";
    /**
     * Primitive int, unlike the boxed fields around it, so adType can never be null and defaults
     * to 0.
     */
    private int adType = 0;
    private Integer apiVersion = 1;
    /**
     * Has no initializer, so it stays null until setDeviceId is called.
     */
    private String deviceId;


    public final Integer getChannel() {
        return channel;
    }

    public final String getMac()
    {
        return mac;
    }

    public final void setAdPosition(Integer adPosition)
    {
        this.adPosition = adPosition;
    }

    public final String getImei()
    {
        return imei;
    }

    public final Integer getApiVersion()
    {
        return apiVersion;
    }

    public final String getCountry()
    {
        return country;
    }

    public final void setChannel(Integer channel)
    {
        this.channel = channel;
    }

    public final String getLanguage()
    {
        return language;
    }

    public final String getManufacturer()
    {
        return manufacturer;
    }

    public final void setApiVersion(Integer apiVersion)
    {
        this.apiVersion = apiVersion;
    }

    public final String getBrand()
    {
        return brand;
    }

    /**
     * Takes a referrer but keeps nothing, because the class has no field for it and no getter
     * returns it.
     */
    public final void setReferrer(String referrer)
    {

    }

    public final String getCarrier()
    {
        return carrier;
    }

    public final void setSign(String sign)
    {
        this.sign = sign;
    }

    public final String getDeviceModel()
    {
        return deviceModel;
    }

    public final void setMac(String mac)
    {
        this.mac = mac;
    }

    public final String getOsVersion()
    {
        return osVersion;
    }

    public final void setImei(String imei) { this.imei = imei; }

    public final void setCountry(String country)
    {
        this.country = country;
    }

    public final void setLanguage(String language)
    {
        this.language = language;
    }

    public final void setNetType(String netType)
    {
        this.netType = netType;
    }

    public final void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public final void setBrand(String brand)
    {
        this.brand = brand;
    }

    public final void setCarrier(String carrier)
    {
        this.carrier = carrier;
    }

    public final String getDeviceId() { return deviceId; }

    public final void setTime(String time)
    {
        this.time = time;
    }

    public final String getExtraData() {return extraData;}

    public final void setToken(String token)
    {
        this.token = token;
    }

    public final void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    public final void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    public final void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public final void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public final Double getDensity() {
        return density;
    }

    public final void setDensity(Double density) {
        this.density = density;
    }

    /**
     * Like setReferrer, this setter and setPlacement, setPlatform and setVersionCode below accept
     * a value and keep nothing; appVersion is the only version the class stores, through
     * setAppVersion.
     */
    public final void setSource(String source)
    {

    }

    public final void setPlacement(String placement)
    {

    }

    public final void setPlatform(String platform)
    {

    }

    public final void setVersionCode(String versionCode)
    {

    }

    public final void setExtraData(String extraData) {this.extraData = extraData;}

    public final String getAdSize()
    {
        return adSize;
    }

    public final int getAdType()
    {
        return adType;
    }

    public final String getAppId()
    {
        return appId;
    }

    public final String getAppName()
    {
        return appName;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getNetType()
    {
        return netType;
    }

    public final String getTime()
    {
        return time;
    }

    public final String getToken()
    {
        return token;
    }

    public final String getUuid()
    {
        return uuid;
    }

    public final Integer getOrientation()
    {
        return orientation;
    }

    public final void setOrientation(Integer orientation)
    {
        this.orientation = orientation;
    }

    public final void setAdSize(String size)
    {
        this.adSize = size;
    }

    public final void setAdType(int adType)
    {
        this.adType = adType;
    }

    public final void setAppId(String appId)
    {
        this.appId = appId;
    }

    public final void setAppName(String appName)
    {
        this.appName = appName;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Also discards its value, since no field in the class corresponds to it.
     */
    public final void setCid(String value)
    {

    }

    public final Integer getScreenType()
    {
        return screenType;
    }

    public final Integer getLoadState()
    {
        return loadState;
    }

    public final Integer getAdPosition()
    {
        return adPosition;
    }

    public final void setScreenType(Integer screenType)
    {
        this.screenType = screenType;
    }

    public final String getSign()
    {
        return sign;
    }

    public final void setLoadState(Integer loadState) {
        this.loadState = loadState;
    }

}
