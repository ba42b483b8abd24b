/*
 * Login call to crpgateManLoginAuth, posting an OurDataSet and reading one back.
 */
package com.quanoren.smartcheck;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OurRetrofitGateMan {
    @POST("/PortalHub/login/crpgateManLoginAuth")
    Call<OurDataSet> PostData(@Body OurDataSet obj);
}
