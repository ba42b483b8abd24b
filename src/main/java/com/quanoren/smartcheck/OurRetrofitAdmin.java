/*
 * Admin login posts a Gson JsonObject, and the version lookup posts no body; both return the raw
 * response body unparsed.
 */
package com.quanoren.smartcheck;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OurRetrofitAdmin {
    @POST("/PortalHub/login/adminloginAuth")
    Call<ResponseBody> PostData(@Body JsonObject obj);

    @POST("/PortalHub/fcm/viewVersionName")
    Call<ResponseBody> GetAppVersion();
}
