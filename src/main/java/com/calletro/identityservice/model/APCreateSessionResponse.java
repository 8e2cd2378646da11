package com.calletro.identityservice.model;

import com.google.gson.annotations.SerializedName;

/**
 * Identity service reply to a session request: the device UUID it knows the device by, the
 * token that proves the device on later requests, and the session's access token.
 */
public class APCreateSessionResponse {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("device_auth_token")
    private String deviceAuthToken;
    @SerializedName("access_token")
    private String accessToken;

    public String getUuid() {
        return uuid;
    }

    public String getDeviceAuthToken() {
        return deviceAuthToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
