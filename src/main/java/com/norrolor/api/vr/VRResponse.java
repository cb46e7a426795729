/*
 * Thin layer over ApiResponse whose package-private constructors let only this package's response
 * classes be built.
 */
package com.norrolor.api.vr;

import com.norrolor.api.ApiResponse;

import org.json.JSONObject;

public class VRResponse extends ApiResponse {
    private static final String TAG = "VRResp";

    VRResponse(JSONObject joResp) {
        super(joResp);
    }

    VRResponse(JSONObject joResp, int nRespType) {
        super(joResp, nRespType);
    }
}
