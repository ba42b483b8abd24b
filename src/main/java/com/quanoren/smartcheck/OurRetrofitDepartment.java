/*
 * Department login call: posts an OurDataSet and parses the reply as one.
 */
package com.quanoren.smartcheck;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OurRetrofitDepartment {
    @POST("/PortalHub/login/deptloginAuth")
    Call<OurDataSet> PostData(@Body OurDataSet obj);
}
