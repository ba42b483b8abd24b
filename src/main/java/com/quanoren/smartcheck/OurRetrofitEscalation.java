/*
 * Login call to crpmaintenanceloginAuth, sending and receiving an OurDataSet body.
 */
package com.quanoren.smartcheck;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OurRetrofitEscalation {
    @POST("/PortalHub/login/crpmaintenanceloginAuth")
    Call<OurDataSet> PostData(@Body OurDataSet obj);
}
