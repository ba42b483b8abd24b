/*
 * Request and reply body for the push-token save and delete calls: a mobile number and a token,
 * plus a SaveFCMReturnResponse that a parsed reply may fill. Gson takes the JSON keys from the
 * field names, so renaming a field changes the wire format.
 */
package com.quanoren.smartcheck;

public class SaveFCMDataSet {
    String mobileno;

    public SaveFCMReturnResponse getReturnResponse() {
        return saveFCMReturnResponse;
    }

    public void setReturnResponse(SaveFCMReturnResponse returnResponse) {
        this.saveFCMReturnResponse = returnResponse;
    }

    SaveFCMReturnResponse saveFCMReturnResponse;
    String fcm;

    /**
     * Lets Gson create an instance when parsing a reply.
     */
    public SaveFCMDataSet() {
    }

    public SaveFCMDataSet(String mobileno, String fcm) {
        this.mobileno = mobileno;
        this.fcm = fcm;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }
}
