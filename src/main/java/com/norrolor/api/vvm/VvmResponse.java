/*
 * Common base for these reply classes; both constructors only forward the reply, and optionally a
 * response type, to ApiResponse.
 */
package com.norrolor.api.vvm;

import com.norrolor.api.ApiResponse;

import org.json.JSONObject;

public class VvmResponse extends ApiResponse {

    private         static final String  TAG             = "CSFResp";
    VvmResponse(JSONObject joResp) {
        super(joResp);
    }
    VvmResponse(JSONObject joResp, int nRespType) {
        super(joResp, nRespType);
    }
}
