/*
 * Issues the voicemail greeting REST calls: listing greetings, uploading a personal greeting as a
 * multipart post, and fetching the URL to play it. Each call builds a RestClient from the
 * ApiConfig server settings and a path, runs it with the login and password, and stores the
 * client's HTTP and response codes in static fields. It wraps the JSON in a typed response only
 * when the response code is 200. Any other code logs an error and returns null, so callers read
 * getLastHttpResponseCode or getLastResponseCode to learn why.
 */
package com.norrolor.api.csf;

import com.norrolor.api.ApiConfig;
import com.norrolor.net.RestClient;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

/**
 * Entry point for the CSF voicemail greeting requests.
 */
public class CSFRequest_VM {

	private static final String TAG = "CSFReq";
	public static final String CSF_AUDIO_PART_NAME = "audio";
	public static final String CSF_AVATAR_FILE_NAME = "avatar.png";
	public static final String CSF_GREETING_FILE_NAME = "greeting.3gp";
	
	public static final String CSF_YES = "y";
	public static final String CSF_NO = "n";
	
	/**
	 * Static and overwritten by every request, so these describe only the most recent call made by
	 * any caller.
	 */
	private static int m_nLastHttpResponseCode = 0;
	private static int m_nLastResponseCode = 0;
	
	public static CSFGreetingListResponse greetings(String sLogin, String sPassword){
		CSFGreetingListResponse oGreetingListResp = null;
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:greetings");
		
		String sURI = "/urest1.0/csf/greetings/list";
		
		RestClient oRClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if(oRClient == null){
			if(MyLog.ERROR) MyLog.e(TAG, "greetings:null RestClient");
		}else{
			JSONObject joResp = oRClient.execute(sLogin, sPassword);
			// Recorded before the success check so they are set on failure as well.
			m_nLastHttpResponseCode  = oRClient.getHttpResponseCode();
			m_nLastResponseCode = oRClient.getResponseCode();
			// Only 200 builds a response object; 400 also logs the HTTP status, any other code
			// logs just the exception text, and both paths return null.
			if(oRClient.getResponseCode() != 200){
				if(oRClient.getResponseCode() == 400){
					if(MyLog.ERROR) MyLog.e(TAG, "Greetings:HTTP_ERROR:(" + oRClient.getHttpResponseCode() + "):" + oRClient.getExceptionString());
				}else{
					if(MyLog.ERROR) MyLog.e(TAG, "Greetings:ERROR:" + oRClient.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:greetings:err");
			}else{
				oGreetingListResp = new CSFGreetingListResponse(joResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:greetings");
			}
		}
		return(oGreetingListResp);
	}
	
	/**
	 * Appends format query parameters to sURI, starting with sFirstChar and switching to "&" after
	 * each one so later parameters chain. Audio is always added and video never, since both flags
	 * are fixed locals; for example ("", "?") gives "?fmt=amr", and ("/p?x=1", "&") gives
	 * "/p?x=1&fmt=amr".
	 */
	public static String addAudioVideoFmtQuery(String sURI, String sFirstChar){
		//default recorded format in Phone is audio = amr, video = 3gp
		boolean bAddAudioFmt = true;
		String AudioQueryKey = "fmt=";
		String AudioQueryVal = "amr";
		boolean bAddVideoFmt = false;
		String VideoQueryKey = "vid=";
		String VideoQueryVal = "3gp";
		
		if(bAddAudioFmt){
			sURI += sFirstChar + AudioQueryKey + AudioQueryVal;
			sFirstChar = "&";
		}
		if(bAddVideoFmt){
			sURI += sFirstChar + VideoQueryKey + VideoQueryVal;
			sFirstChar = "&";
		}
		
		return(sURI);
	}

	public static CSFCreateUpdatePersonalGreetingResponse createUpdatePersonalGreeting(String sLogin, String sPassword, byte[] pabAudioData){
		
		CSFCreateUpdatePersonalGreetingResponse oCUGreetingResp = null;
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:createUpdatePerGreeting");
		
		String sURI = "/urest1.0/csf/upload/greetings/personal1";
		if(MyLog.VERBOSE) MyLog.v(TAG, "UpdateGrp:URI:" + sURI);
		
		RestClient oRClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if(oRClient == null){
			if(MyLog.ERROR) MyLog.e(TAG, "crUpPerGreeting:null RestClient");
		}else{
			// Sends the bytes as a multipart part named "audio" with the file name "greeting.3gp";
			// the last argument is passed as null.
			JSONObject joResp = oRClient.executeMultiPartPost(sLogin, sPassword, CSF_AUDIO_PART_NAME, CSF_GREETING_FILE_NAME, pabAudioData, null);
			m_nLastHttpResponseCode  = oRClient.getHttpResponseCode();
			m_nLastResponseCode = oRClient.getResponseCode();
			if(oRClient.getResponseCode() != 200){
				if(oRClient.getResponseCode() == 400){
					if(MyLog.ERROR) MyLog.e(TAG, "CUPerGreeting:HTTP_ERROR:(" + oRClient.getHttpResponseCode() + "):" + oRClient.getExceptionString());
				}else{
					if(MyLog.ERROR) MyLog.e(TAG, "CUPerGreeting:ERROR:" + oRClient.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createUpdatePerGreeting:err");
			}else{
				oCUGreetingResp = new CSFCreateUpdatePersonalGreetingResponse(joResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createUpdatePerGreeting");
			}
		}
		return(oCUGreetingResp);
	}
	
	public static CSFPlayPersonalGreetingResponse getPersonalGreetingUrl(String sLogin, String sPassword){
		CSFPlayPersonalGreetingResponse oResp = null;
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:perGrtResp");
		
		String sURI = "/urest1.0/csf/play/greetings/personal1";
		String sQueryString = "";
		// Builds the query on its own and then appends it, so the request path becomes
		// "/urest1.0/csf/play/greetings/personal1?fmt=amr".
		sQueryString = addAudioVideoFmtQuery(sQueryString, "?");
		
		sURI += sQueryString;
		if(MyLog.VERBOSE) MyLog.v(TAG, "perGrtResp:URI:" + sURI);
		
		RestClient oRClient = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if(oRClient == null){
			if(MyLog.ERROR) MyLog.e(TAG, "perGrtResp:null RestClient");
		}else{
			JSONObject joResp = oRClient.execute(sLogin, sPassword);
			m_nLastHttpResponseCode  = oRClient.getHttpResponseCode();
			m_nLastResponseCode = oRClient.getResponseCode();
			if(oRClient.getResponseCode() != 200){
				if(oRClient.getResponseCode() == 400){
					if(MyLog.ERROR) MyLog.e(TAG, "perGrtResp:HTTP_ERROR:(" + oRClient.getHttpResponseCode() + "):" + oRClient.getExceptionString());
				}else{
					if(MyLog.ERROR) MyLog.e(TAG, "perGrtResp:ERROR:" + oRClient.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:perGrtResp:err");
			}else{
				oResp = new CSFPlayPersonalGreetingResponse(joResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:perGrtResp");
			}
		}
		return(oResp);
	}
	


	/**
	 * Holds the value from the latest call of any of the three request methods, and 0 before the
	 * first call.
	 */
	public static int getLastHttpResponseCode(){
		return(m_nLastHttpResponseCode);
	}
	public static int getLastResponseCode(){
		return(m_nLastResponseCode);
	}

	public static void main(String[] args) {
		
	}

}
