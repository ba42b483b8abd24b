package com.quanoren.smartcheck;

/**
 * Holder for what the push-token endpoints return beside the body; SaveFCMDataSet keeps it.
 */
public class SaveFCMReturnResponse {
}
