/*
 * Saves or deletes a device's push token; both calls post a SaveFCMDataSet. The logout in Opinion
 * sends an empty token to the delete call.
 */
package com.quanoren.smartcheck;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OurRetrofitSaveFCM {
    @POST("/PortalHub/fcm/save")
    Call<SaveFCMDataSet> PostData(@Body SaveFCMDataSet obj);

    @POST("/PortalHub/fcm/delete")
    Call<SaveFCMDataSet> deleteFCM(@Body SaveFCMDataSet obj);
}
