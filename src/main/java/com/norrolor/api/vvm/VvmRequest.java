/*
 * Builds query strings for the /urest1.0/vvm REST endpoints, sends each request through a new
 * RestClient, and wraps the JSON reply in a typed response object. Every request method follows
 * the same path: it builds a URI from its arguments, creates a RestClient from the ApiConfig
 * server settings, and calls execute. Most methods pass two credential strings to execute;
 * register and sendPIN pass none. Each method then copies the client's status into shared static
 * fields, and returns a parsed response only when the response code is 200, otherwise null.
 * Callers read the static getters after a call to learn why a null came back.
 */
package com.norrolor.api.vvm;

import android.os.Build;

import com.norrolor.api.ApiConfig;
import com.norrolor.net.RestClient;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

/**
 * Wraps a call to the VVM RESTful API
 */
public class VvmRequest {
    private static final String TAG = "VVReq";

    /**
     * HTTP status of the most recent request that reached execute. It is static and shared by
     * every method, so each completed call overwrites it. Calls that return before building a
     * RestClient, such as getOffers without a login or updateMessage without an id, leave the
     * previous value in place.
     */
    private static int m_iLastHttpResponseCode = 0;
    /**
     * RestClient response code from the most recent executed request. Every method treats 200 here
     * as success and wraps the JSON; any other value makes it return null. The 400 case only
     * changes what gets logged.
     */
    private static int m_iLastResponseCode = 0;
    /**
     * Exception text the RestClient reported for the most recent executed request. It is copied
     * whether or not the call succeeded, so after a success it holds whatever the client reported
     * for that call.
     */
    private static String m_sLastExceptionString = null;

    //
    // no HTTP authentication in register() since this is for unregistered users
    //
    public static VvmRegisterResponse register(String brandId, String packageId, String pin, String clientVersion,
                                               String clientId, String os, String deviceInfo, String referral) {
        // Registers a device and returns the parsed reply, or null when the response code is not
        // 200. The BEGIN and END timestamps bracket the whole call, and the END tag carries an
        // ":err" suffix on the failure path.
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:register");

        // Manufacturer, model, product and brand are read from android.os.Build at call time and
        // sent as the mfg, mod, prod and bra parameters. Each one goes through MyUtils.STR before
        // encoding.
        String mfg = Build.MANUFACTURER;
        String model = Build.MODEL;
        String prod = Build.PRODUCT;
        String bra = Build.BRAND;

        // brandId is appended exactly as passed. Every other value goes through MyUtils.encode.
        // The pin is sent as pnum, the client version as client, the device info as di, the client
        // id as cid, and the package id as as.
        String sQuery = "?appdomain=" + brandId + "&pnum=" + MyUtils.encode(pin) + "&client="
                + MyUtils.encode(clientVersion) + "&os=" + MyUtils.encode(os) + "&di="
                + MyUtils.encode(deviceInfo) + "&cid=" + MyUtils.encode(clientId) + "&as="
                + MyUtils.encode(packageId) + "&mfg=" + MyUtils.encode(MyUtils.STR(mfg)) + "&mod="
                + MyUtils.encode(MyUtils.STR(model)) + "&bra=" + MyUtils.encode(MyUtils.STR(bra))
                + "&prod=" + MyUtils.encode(MyUtils.STR(prod));

        // asref is added only for a non-empty referral, so an empty or null referral produces the
        // same query as having none. For example, referral "abc" appends "&asref=" followed by the
        // encoded "abc".
        if (!MyUtils.isEmpty(referral)) {
            sQuery += "&asref=" + MyUtils.encode(MyUtils.STR(referral));
        }

        String sURI = "/urest1.0/vvm/register" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "reg:URI:" + sURI);
        }
        // Host, port, SSL and gzip settings all come from ApiConfig, so every endpoint in this
        // class talks to the same configured server. Changing ApiConfig redirects every request
        // made after that point.
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);

        // The no-argument execute sends no credentials, which matches the unregistered caller this
        // endpoint serves.
        JSONObject oJsonResponse = oRestClient.execute();
        // The three results are copied before any branching, so getLastHttpResponseCode and the
        // related getters reflect this call on both the success and the failure path.
        m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
        m_iLastResponseCode = oRestClient.getResponseCode();
        m_sLastExceptionString = oRestClient.getExceptionString();

        VvmRegisterResponse response = null;

        // Any code other than 200 leaves response null. A 400 logs the HTTP status together with
        // the exception text, and other codes log only the exception text.
        if (oRestClient.getResponseCode() != 200) {
            if (oRestClient.getResponseCode() == 400) {// HTTP
                // STATUS_CODE
                if (MyLog.ERROR) {
                    MyLog.e(TAG, "Register:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                            + oRestClient.getExceptionString());
                }
            } else {
                if (MyLog.ERROR) {
                    MyLog.e(TAG, "Register:ERROR:" + oRestClient.getExceptionString());
                }
            }
            MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:register:err");
        } else {
            // The JSON is wrapped only on 200. Even then, the reply can carry its own
            // application-level error code, which is checked next.
            response = new VvmRegisterResponse(oJsonResponse);
            if(MyLog.DEBUG) {
                MyLog.d(TAG,"LastRespCode = "+ getLastResponseCode()+ "\nerror code ="+ response.getErrorCode() );
            }
            // A reply error code of 202 is logged at both debug and error level, but the response
            // is still returned. The caller must inspect getErrorCode itself to tell this case
            // from a plain success.
            if(response.getErrorCode() == 202){
                if(MyLog.DEBUG) {
                    MyLog.d(TAG,"error code=202:"+response.getErrorMessage());
                }
                if (MyLog.ERROR) {
                    MyLog.e(TAG, "error code=202:"+response.getErrorMessage());
                }
            }
            MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:register");
        }
        // The method returns null when the response code is not 200. The getters hold the codes
        // and exception text for diagnosis.
        return response;
    }

    /**
     * Convenience overload that sends no pass-through parameters. It behaves exactly like the
     * four-argument form with sPassThruParams set to null.
     */
    public static VvmOfferResponse getOffers(String sLogin, String sPassword, String sAppDomain) {
        return getOffers(sLogin, sPassword, sAppDomain, null);
    }

    /**
     * Fetches offers for the account, using sLogin and sPassword as the credentials for execute.
     * No request is made without a login.
     */
    public static VvmOfferResponse getOffers(String sLogin, String sPassword, String sAppDomain, String sPassThruParams) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getOffers");

        VvmOfferResponse oResponse = null;
        // The query starts as "?", and each part is appended as raw text, without MyUtils.encode.
        // Any value that needs encoding must arrive already encoded.
        String sQuery = "?";
        // appdomain is added only for a non-empty domain. With domain "d" and login "123", the
        // query becomes "?appdomain=d&pnum=123".
        if (MyUtils.notEmpty(sAppDomain)) {
            sQuery += "appdomain=" + sAppDomain;
        }

        // Without a login, the method skips the request and returns null. The static last-result
        // fields keep their values from whatever call ran before.
        if (MyUtils.notEmpty(sLogin)) {
            sQuery += "&pnum=" + sLogin;
            // Pass-through text is appended verbatim after pnum, so it must supply its own leading
            // "&". For example, "&src=x" yields "?appdomain=d&pnum=123&src=x".
            if (MyUtils.notEmpty(sPassThruParams)) {
                sQuery += sPassThruParams;
            }

            String sURI = "/urest1.0/vvm/offers" + sQuery;
            if (MyLog.VERBOSE) {
                MyLog.v(TAG, "getOffers:URI:" + sURI);
            }
            RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                    ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
            if (oRestClient == null) {
                if (MyLog.ERROR) {
                    MyLog.e(TAG, "getOffers:null RestClient");
                }
            } else {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG, "Authenticating!");
                }

                // The login and password are passed to execute as the credential pair. This is the
                // same two-argument form that most other methods here use with their own id and
                // key strings.
                JSONObject oJsonResponse = oRestClient.execute(sLogin, sPassword);
                m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
                m_iLastResponseCode = oRestClient.getResponseCode();
                m_sLastExceptionString = oRestClient.getExceptionString();

                // This is the same success rule used throughout the class. Only a response code of
                // 200 produces a VvmOfferResponse, and every other code returns null after
                // logging.
                if (oRestClient.getResponseCode() != 200) {
                    if (oRestClient.getResponseCode() == 400) {// HTTP
                        // STATUS_CODE
                        if (MyLog.ERROR) {
                            MyLog.e(TAG, "getOffers:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                    + oRestClient.getExceptionString());
                        }
                    } else {
                        if (MyLog.ERROR) {
                            MyLog.e(TAG, "getOffers:ERROR:" + oRestClient.getExceptionString());
                        }
                    }
                    MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getOffers:err");
                } else {
                    oResponse = new VvmOfferResponse(oJsonResponse);
                    MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getOffers");

                }
            }
        } else {
            // A missing login is logged only as a warning, and no END timestamp is written on this
            // path.
            if (MyLog.WARNING) {
                MyLog.w(TAG, "getOffers:missing login");
            }
        }

        return oResponse;
    }

    /**
     * Overload with no referral, which sends the status request with no query string at all.
     */
    public static VvmStatusResponse status(String sClientId, String myPhone) {
        return status(sClientId, myPhone, null);
    }

    /**
     * Queries account status, authenticating with sClientId and myPhone as the credential pair.
     * The method returns null unless the response code is 200.
     */
    public static VvmStatusResponse status(String sClientId, String myPhone, String referral) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:status");

        VvmStatusResponse response = null;

        // The referral is appended after "?" exactly as given, so it must already be a complete
        // query such as "a=1&b=2". An empty or null referral leaves the bare /status path.
        String sQuery = "";
        if (MyUtils.notEmpty(referral))
            sQuery = "?" + referral;

        String sURI = "/urest1.0/vvm/status" + sQuery;
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "status:null RestClient");
            }
        } else {
            // sClientId and myPhone are passed to execute as the credential pair, in the same
            // positions that getOffers uses for login and password.
            JSONObject oJsonResponse = oRestClient.execute(sClientId, myPhone);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            // On any code other than 200, response stays null. The 400 case also logs the HTTP
            // status.
            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "Status:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "Status:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:status:err");
            } else {
                response = new VvmStatusResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:status");
            }
        }

        // The method returns null on failure, and getLastResponseCode tells the caller which kind
        // of failure occurred.
        return response;
    }

    /**
     * Sends a new client id to the setcid endpoint, authenticating with the first two arguments.
     * The cid value is inserted into the query without encoding.
     */
    public static VvmSetClientIdResponse setCID(String sTracDealerAnId, String clientKey, String cid) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:setCID");

        VvmSetClientIdResponse response = null;

        // With cid "abc", the URI becomes "/urest1.0/vvm/setcid?cid=abc".
        String sQuery = "?cid=" + cid;
        String sURI = "/urest1.0/vvm/setcid" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "setCID:URI:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "setCID:null RestClient");
            }
        } else {

            if (MyLog.DEBUG) {

                MyLog.d(TAG, "setCID:Authenticating! sLogin=" + sTracDealerAnId);
            }
            // The debug line logs the login value sTracDealerAnId, but not clientKey.
            JSONObject oJsonResponse = oRestClient.execute(sTracDealerAnId, clientKey);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "setCID:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "setCID:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setCID:err");
            } else {
                response = new VvmSetClientIdResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setCID");
            }
        }

        return response;
    }

    /**
     * Asks the server to send a PIN to the given phone. Like register, it uses the unauthenticated
     * execute.
     */
    public static VvmSendPinResponse sendPIN(String phone) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:sendPIN");

        VvmSendPinResponse response = null;
        // The phone is inserted unencoded, so phone "555" gives "/urest1.0/vvm/sendpin?pnum=555".
        String sQuery = "?pnum=" + phone;
        String sURI = "/urest1.0/vvm/sendpin" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "sendPIN:URI:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "sendPIN:null RestClient");
            }
        } else {
            // No credentials are sent, so this endpoint can be called before the account has any
            // client id or key.
            JSONObject oJsonResponse = oRestClient.execute();
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "sendPIN:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "sendPIN:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:sendPIN:err");
            } else {
                response = new VvmSendPinResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:sendPIN");
            }
        }

        return response;
    }

    /**
     * Starts a forwarding verification for the ani number. The reply presumably identifies work
     * that checkJob polls, but the client code shown does not link the two.
     */
    public static VvmVerifyForwardingResponse verifyForwarding(String sClientId, String myPhone, String ani) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:verifyForwarding");

        VvmVerifyForwardingResponse response = null;
        // The ani value is appended raw, with no encoding.
        String sQuery = "?ani=" + ani;
        String sURI = "/urest1.0/vvm/verifyforward" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "verifyForwarding:URI:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "verifyForwarding:null RestClient");
            }
        } else {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "verifyForwarding:Authenticating! sLogin=" + sClientId);
            }
            // The four-argument execute adds ApiConfig.getVerifyNetConnTo and getVerifyNetSockTo
            // to the call. verifyForwarding, checkJob and verifyNumber are the only methods that
            // use these verify-specific values.
            JSONObject oJsonResponse = oRestClient.execute(sClientId, myPhone, ApiConfig.getVerifyNetConnTo(), ApiConfig.getVerifyNetSockTo());
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "verifyForwarding:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "verifyForwarding:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:verifyForwarding:err");
            } else {
                response = new VvmVerifyForwardingResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:verifyForwarding");
            }
        }

        return response;
    }

    /**
     * Polls the checkjob endpoint for the given job id, optionally asking the server to wait up to
     * maxTime. It authenticates the same way as verifyForwarding.
     */
    public static VvmVerifyForwardingCheckJobResponse checkJob(String sClientId, String myPhone, String jobId,
                                                               String maxTime) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:checkJob");

        VvmVerifyForwardingCheckJobResponse response = null;

        String sQuery = null;
        // maxwait is included whenever maxTime is non-null, even if it is an empty string. For
        // example, jobId "7" with maxTime "30" gives "?jobid=7&maxwait=30", and a null maxTime
        // gives "?jobid=7".
        if (maxTime != null) {
            sQuery = "?jobid=" + jobId + "&maxwait=" + maxTime;
        } else {
            sQuery = "?jobid=" + jobId;
        }

        String sURI = "/urest1.0/vvm/checkjob" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "checkJob:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "checkJob:null RestClient");
            }
        } else {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "checkJob:Authenticating! sLogin=" + sClientId);
            }
            // This call uses the same verify values from ApiConfig as verifyForwarding, so a wait
            // requested through maxwait is still subject to whatever those values impose on the
            // client side.
            JSONObject oJsonResponse = oRestClient.execute(sClientId, myPhone, ApiConfig.getVerifyNetConnTo(), ApiConfig.getVerifyNetSockTo());
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "checkJob:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "checkJob:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:checkJob:err");
            } else {
                response = new VvmVerifyForwardingCheckJobResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:checkJob");
            }
        }

        return response;
    }

    /**
     * Accepts the named offer for the authenticated account. The method returns null unless the
     * response code is 200.
     */
    public static VvmAcceptOfferResponse acceptOffer(String sClientId, String myPhone, String sOfferName) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:acceptOffer");

        VvmAcceptOfferResponse response = null;
        // The offer name is appended unencoded, so a name containing "&" or a space would change
        // the query.
        String sQuery = "?offer=" + sOfferName;
        String sURI = "/urest1.0/vvm/acceptoffer" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "acceptOffer:URI:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "acceptOffer:null RestClient");
            }
        } else {

            // sClientId and myPhone are passed as the credential pair, in the same order that
            // status uses.
            JSONObject oJsonResponse = oRestClient.execute(sClientId, myPhone);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "acceptOffer:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "acceptOffer:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:acceptOffer:err");
            } else {
                response = new VvmAcceptOfferResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:acceptOffer");
            }
        }

        return response;
    }

    /**
     * Removes a pending offer by name, using the same query shape and authentication as
     * acceptOffer but the /removepending path.
     */
    public static VvmRemovePendingOfferResponse removePendingOffer(String sClientId, String myPhone, String sOfferName) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:removePendingOffer");

        VvmRemovePendingOfferResponse response = null;
        // The offer name is inserted raw, exactly as in acceptOffer.
        String sQuery = "?offer=" + sOfferName;
        String sURI = "/urest1.0/vvm/removepending" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "removePendingOffer:URI:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "removePendingOffer:null RestClient");
            }
        } else {

            JSONObject oJsonResponse = oRestClient.execute(sClientId, myPhone);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "removePendingOffer:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "removePendingOffer:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:removePendingOffer:err");
            } else {
                response = new VvmRemovePendingOfferResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:acceptOffer");
            }
        }

        return response;
    }

    /**
     * Deletes the messages named in sMsgList with a single request, authenticating with sAnId and
     * appId.
     */
    public static VvmDeleteMessageListResponse deleteMessageList(String sAnId, String appId, String sMsgList) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:deleteMsgList");

        VvmDeleteMessageListResponse response = null;
        // The whole list is encoded as one msg value, so any separators inside it travel as part
        // of that single parameter rather than as separate query fields.
        String sQuery = "?msg=" + MyUtils.encode(sMsgList);
        String sURI = "/urest1.0/vvm/delmsg" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "delmsglst:URI:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "delMsgList:null RestClient");
            }
        }
        else {
            // sAnId and appId are passed to execute as the credential pair. This pairing is shared
            // with updateMessage, getShareUrl, getMessage and getMessageList.
            JSONObject oJsonResponse = oRestClient.execute(sAnId, appId);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();
            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "RegistrationId:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "RegistrationId:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:deleteMsgList:err");
            }
            else {
                response = new VvmDeleteMessageListResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:deleteMsgList");
            }
        }

        return response;
    }

    /**
     * Calls the /quit endpoint with the given credentials and returns the parsed reply, or null if
     * the response code is not 200.
     */
    public static VvmCancelServiceResponse cancelService(String sAnId, String appd) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:cancelService");

        VvmCancelServiceResponse response = null;
        // The URI has no query string; the server tells which account to act on only from the
        // credentials.
        String sURI = "/urest1.0/vvm/quit";
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "greetingSettings:URI:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "cancelService:null RestClient");
            }
        }
        else {
            // sAnId and appd are passed to execute as the credential pair.
            JSONObject oJsonResponse = oRestClient.execute(sAnId, appd);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "RegistrationId:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "RegistrationId:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:cancelService:err");
            } else {
                response = new VvmCancelServiceResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:cancelService");
            }
        }

        return response;
    }

    /**
     * Updates a single message's state and flag. A parameter is left out of the query when its
     * value is null, so the server receives only the fields the caller chose to change.
     */
    public static VvmUpdateMessageResponse updateMessage(String sAnId, String appId, String sMsgId, String sState, Boolean bFlag) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:updateMsg");

        VvmUpdateMessageResponse response = null;
        // A null id ends the call before any request. It writes the error timestamp, returns null,
        // and leaves the static last-result fields untouched.
        if (sMsgId == null) {

            MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg:err");
        } else {

            // The id is always the first parameter, which is why sDelim can start as "&" for every
            // field that follows.
            String sQuery = "?id=" + MyUtils.encode(sMsgId);
            String sDelim = "&";
            if (sState != null) {
                sQuery += sDelim + "state=" + MyUtils.encode(sState);
                sDelim = "&";
            }
            // A Boolean null omits the flag entirely, true sends "y" and false sends "n". For
            // example, id "m1" with a null state and flag true yields "?id=m1&flag=y".
            if (bFlag != null) {
                if(bFlag)
                    sQuery += sDelim + "flag=" + MyUtils.encode("y");
                else
                    sQuery += sDelim + "flag=" + MyUtils.encode("n");
            }

            String sURI = "/urest1.0/vvm/updatemsg" + sQuery;

            if (MyLog.VERBOSE) {
                MyLog.v(TAG, "updMsg:URI:" + sURI);
            }
            RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                    ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
            if (oRestClient == null) {
                if (MyLog.ERROR) {
                    MyLog.e(TAG, "updateMessage:null RestClient");
                }
            } else {

                // The request is made only for a non-null id, using sAnId and appId as the
                // credential pair.
                JSONObject oJsonResponse = oRestClient.execute(sAnId, appId);
                m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
                m_iLastResponseCode = oRestClient.getResponseCode();
                m_sLastExceptionString = oRestClient.getExceptionString();

                if (oRestClient.getResponseCode() != 200) {
                    if (oRestClient.getResponseCode() == 400) {// HTTP
                        // STATUS_CODE
                        if (MyLog.ERROR) {
                            MyLog.e(TAG, "UpdateMsg:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                    + oRestClient.getExceptionString());
                        }
                    } else {
                        if (MyLog.ERROR) {
                            MyLog.e(TAG, "UpdateMsg:ERROR:" + oRestClient.getExceptionString());
                        }
                    }
                    MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg:err");
                } else {
                    response = new VvmUpdateMessageResponse(oJsonResponse);
                    MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg");
                }
            }
        }

        return response;
    }

    /**
     * Updates account settings with sLogin and sPassword as the credentials. Only the values
     * included in the query below reach the server.
     */
    public static VvmUpdateSettingsResponse settings(String sLogin, String sPassword, boolean bSetTranscribe, boolean bTranscribe,
                                                     boolean bSetEmail, boolean bEmail, String sEmailAddr, String sSMSNumber, String sName, String sReachMe, String emailnotif, String smsnotif) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:settings");

        VvmUpdateSettingsResponse response = null;

        // sQuestion and sAmper together make sure that only the first parameter gets "?" and each
        // later one gets "&". After any parameter is added, sQuestion becomes empty and sAmper
        // becomes "&".
        String sQuery = "";
        String sQuestion = "?";
        String sAmper = "";

        // reachme is sent for any non-null value, including an empty string. Reachme "x" alone
        // produces "?reachme=x".
        if (sReachMe != null) {
            sQuery += sQuestion + sAmper + "reachme=" + MyUtils.encode(sReachMe);
            sQuestion = "";
            sAmper = "&";
        }

        // When bSetEmail is true, email=true is always sent along with emailaddr. If no parameter
        // came before it, this yields "?email=true&emailaddr=...".
        if (bSetEmail) {
            sQuery += sQuestion + sAmper + "email=" + "true";
            sQuestion = "";
            sAmper = "&";

            // An empty or null address still sends the key with an empty value, "emailaddr=",
            // rather than leaving the key out.
            if (MyUtils.isEmpty(sEmailAddr)) {
                sQuery += sQuestion + sAmper + "emailaddr=";
            }
            else {
                sQuery += sQuestion + sAmper + "emailaddr=" + MyUtils.encode(sEmailAddr);
            }
        }

        // smsnotif and emailnotif choose their separator by checking whether the query is still
        // empty. For example, with no reachme and no email, smsnotif "y" gives "?smsnotif=y", and
        // an emailnotif after it adds "&emailnotif=...".
        if (smsnotif != null) {
            sQuery += (MyUtils.isEmpty(sQuery) ? "?" : "&") + "smsnotif=" + MyUtils.encode(smsnotif);
        }

        // emailnotif always follows smsnotif when both are present, so their order in the query is
        // fixed.
        if (emailnotif != null) {
            sQuery += (MyUtils.isEmpty(sQuery) ? "?" : "&") + "emailnotif=" + MyUtils.encode(emailnotif);
        }

        String sURI = "/urest1.0/vvm/settings" + sQuery;
        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "settings:URI:" + sURI);
        }
        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "Settings:null RestClient");
            }
        }
        else {
            // If no setting was supplied, the request still goes out to the bare /settings path
            // with the credentials.
            JSONObject oJsonResponse = oRestClient.execute(sLogin, sPassword);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "Settings:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "Settings:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:settings:err");
            } else {
                response = new VvmUpdateSettingsResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:settings");
            }
        }
        return response;
    }

    /**
     * Overload that passes bArchive as true.
     */
    public static VvmShareUrlResponse getShareUrl(String sAnId, String appId, String sMsgId) {
        boolean bArchive = true;
        return getShareUrl(sAnId, appId, sMsgId, bArchive);
    }

    /**
     * Requests a share URL for one message. The message id is placed in the path rather than in
     * the query.
     */
    public static VvmShareUrlResponse getShareUrl(String sAnId, String appId, String sMsgId, boolean bArchive) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getShareUrl");

        VvmShareUrlResponse response = null;
        // The id goes through MyUtils.STR and then MyUtils.encode, and the result is appended as
        // the last path segment after /share/.
        String sURI = "/urest1.0/vvm/share/" + MyUtils.encode(MyUtils.STR(sMsgId));


        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "GetShareUrl:URI:" + sURI);
        }

        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "getShareUrl:null RestClient");
            }
        } else {

            JSONObject oJsonResponse = oRestClient.execute(sAnId, appId);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "ShareUrl:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "ShareUrl:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getShareUrl:err");
            } else {
                response = new VvmShareUrlResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getShareUrl");
            }
        }
        return response;
    }

    /**
     * Fetches one message by id, authenticating with sAnId and appId. The method returns null
     * unless the response code is 200.
     */
    public static VvmMessageResponse getMessage(String sAnId, String appId, String sMsgId) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getMsg");

        VvmMessageResponse response = null;
        // The id is encoded before it becomes a path segment under /message/, so characters like
        // "/" in an id are passed to MyUtils.encode and do not add path segments unencoded.
        String sEncodedSId = MyUtils.encode(sMsgId);
        String sURI = "/urest1.0/vvm/message/" + sEncodedSId;


        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "getMsg:URI:" + sURI);
        }

        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "getMsg:null RestClient");
            }
        } else {

            JSONObject oJsonResponse = oRestClient.execute(sAnId, appId);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "Message:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "Message:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getMsg:err");
            } else {
                response = new VvmMessageResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getMsg");
            }
        }
        return response;
    }

    /**
     * Lists messages, filtering by folder, state and type, with an optional count limit. Empty
     * filters are left out, except type, which always has a value.
     */
    public static VvmMessageListResponse getMessageList(String sAnId, String appId, String folder,
                                                        String state, String type, int iMaxCnt) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getMsgList:MAX_CNT=" + iMaxCnt);

        VvmMessageListResponse response = null;

        // sDelim starts empty so that the first parameter added follows "?" directly, then it
        // switches to "&" for everything after.
        String sQuery = "?";
        String sDelim = "";
        if (!MyUtils.isEmpty(folder)) {
            sQuery += "folder=" + MyUtils.encode(folder);
            sDelim = "&";
        }
        if (!MyUtils.isEmpty(state)) {
            sQuery += sDelim + "state=" + MyUtils.encode(state);
            sDelim = "&";
        }
        // An empty type falls back to "type=v", so the type parameter is always present.
        if (!MyUtils.isEmpty(type)) {
            sQuery += sDelim + "type=" + MyUtils.encode(type);
            sDelim = "&";
        }  else {
            sQuery += sDelim + "type=v";
            sDelim = "&";
        }
        // -1 means "no limit" and leaves out max. Any other value is sent as given, including 0
        // and other negative numbers.
        if (iMaxCnt != -1) {
            sQuery += sDelim + "max=" + iMaxCnt;
            sDelim = "&";
        }
        // fmt=amr is always appended last. For example, folder "inbox", state empty, type empty
        // and iMaxCnt 20 give "?folder=inbox&type=v&max=20&fmt=amr", and all-empty filters with -1
        // give "?type=v&fmt=amr".
        sQuery += sDelim +"fmt=amr";


        String sURI = "/urest1.0/vvm/messages" + sQuery;

        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "getMsgLst:URI:" + sURI);
        }

        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "getMsgList:null RestClient");
            }
        } else {

            // sAnId and appId are passed as the credential pair, in the same way as the other
            // message calls.
            JSONObject oJsonResponse = oRestClient.execute(sAnId, appId);


            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "MessageList:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "MessageList:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getMsgList:err");
            } else {
                response = new VvmMessageListResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getMsgList");
            }
        }

        return response;
    }

    /**
     * Asks the server to verify a phone number. The timestamps use the testCall tag, as
     * checkCode's do.
     */
    public static VvmVerifyNumberResponse verifyNumber(String sClientId, String clientKey, String number) {
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:testCall");

        VvmVerifyNumberResponse response = null;

        // The number is inserted raw as pnum, with no encoding.
        String sQuery = "?pnum=" + number;
        String sURI = "/urest1.0/vvm/verify" + sQuery;

        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "testCall:URI:" + sURI);
        }

        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "testCall:null RestClient");
            }
        } else {
            // Like verifyForwarding, this call passes the two ApiConfig verify values to the
            // four-argument execute.
            JSONObject oJsonResponse = oRestClient.execute(sClientId, clientKey, ApiConfig.getVerifyNetConnTo(), ApiConfig.getVerifyNetSockTo());
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "testCall:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "testCall:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall:err");
            } else {
                response = new VvmVerifyNumberResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall");
            }
        }

        return response;
    }

    /**
     * Checks a verification code sent to the given number.
     */
    public static VvmCheckCodeResponse checkCode(String sClientId, String clientKey, String number, String code) {
        // The timestamps and log lines reuse the testCall tag, so in the logs they cannot be told
        // apart from verifyNumber's.
        MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:testCall");

        VvmCheckCodeResponse response = null;

        // Both values are appended unencoded. Number "555" with code "1234" gives
        // "?pnum=555&code=1234".
        String sQuery = "?pnum=" + number + "&code=" + code;
        String sURI = "/urest1.0/vvm/checkcode" + sQuery;

        if (MyLog.VERBOSE) {
            MyLog.v(TAG, "testCall:URI:" + sURI);
        }

        RestClient oRestClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
                ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
        if (oRestClient == null) {
            if (MyLog.ERROR) {
                MyLog.e(TAG, "testCall:null RestClient");
            }
        } else {
            // Unlike verifyNumber, this call uses the two-argument execute, so it does not pass
            // the verify values from ApiConfig.
            JSONObject oJsonResponse = oRestClient.execute(sClientId, clientKey);
            m_iLastHttpResponseCode = oRestClient.getHttpResponseCode();
            m_iLastResponseCode = oRestClient.getResponseCode();
            m_sLastExceptionString = oRestClient.getExceptionString();

            if (oRestClient.getResponseCode() != 200) {
                if (oRestClient.getResponseCode() == 400) {// HTTP
                    // STATUS_CODE
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "testCall:HTTP_ERROR:(" + oRestClient.getHttpResponseCode() + "):"
                                + oRestClient.getExceptionString());
                    }
                } else {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG, "testCall:ERROR:" + oRestClient.getExceptionString());
                    }
                }
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall:err");
            } else {
                response = new VvmCheckCodeResponse(oJsonResponse);
                MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall");
            }
        }

        return response;
    }

    /**
     * Returns the HTTP status recorded by the most recent request in this class that reached
     * execute, whichever method made it.
     */
    public static int getLastHttpResponseCode() {
        return m_iLastHttpResponseCode;
    }

    /**
     * Returns the RestClient response code from the most recent executed request. This is the
     * value each method compares against 200 and 400.
     */
    public static int getLastResponseCode() {
        return m_iLastResponseCode;
    }

    /**
     * Returns the exception text from the most recent executed request. It can be null, and is
     * null before any request has run.
     */
    public static String getLastExceptionString() {
        return m_sLastExceptionString;
    }
}
