package com.didi.ph.foundation.sdk;

/**
 * What the foundation services need from the host app: its version and who/where the user is.
 */
public class FoundationConfig {

    public interface UserInfo {
        String getUserId();
    }

    public interface CityInfo {
        int getCityId();
    }

    public interface PhoneInfo {
        String getPhone();
    }

    private final String appVersion;
    private final UserInfo userInfo;
    private final PhoneInfo phoneInfo;
    private final CityInfo cityInfo;

    public FoundationConfig(String appVersion, UserInfo userInfo, PhoneInfo phoneInfo, CityInfo cityInfo) {
        this.appVersion = appVersion;
        this.userInfo = userInfo;
        this.phoneInfo = phoneInfo;
        this.cityInfo = cityInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /** The user info source. */
    public UserInfo aRT() {
        return userInfo;
    }

    /** The phone source. */
    public PhoneInfo aRU() {
        return phoneInfo;
    }

    /** The city source. */
    public CityInfo aRV() {
        return cityInfo;
    }
}
