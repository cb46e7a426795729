/*
 * Logs the user into a web server inside a full-screen WebView by posting login parameters built
 * from stored preferences, then lets the page's JavaScript drive navigation through an object
 * exposed as "AndroidApp". onCreate reads the stored account state to decide whether offers can be
 * accepted and whether the page is told "buy" or "update", configures the WebView, posts the login
 * form and installs a client that tracks redirects to hide the spinner. Calls from the page are
 * posted to the main-thread Handler before they touch views or start activities. The back key
 * walks the WebView history before it closes the screen.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.ActivitySwitchController;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ApiConfig;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.apache.http.util.EncodingUtils;

/** 
 *  Displays a web page after logging in to the web server.
 *  The java script inside the web page's html file needs to call the AndroidApp interface to start other activities.
 */
public class WebViewActivity extends TrackedActivity implements OnClickListener {

	private static final String TAG = "WebViewActivity";

	/**
	 * Codes the page passes to closeWebViewActivity and acceptOffer to choose what happens next;
	 * they must match the numbers the page's script sends.
	 */
	private static final int START_PREVIOUS_ACTIVITY = -1;
	private static final int START_ENABLE_SERVICE_ACTIVITY = 0;
	private static final int START_WIZARD_ACTIVITY = 1;
	private static final int START_MESSAGE_LIST_ACTIVITY = 2;
	private static final int FINISH_ACTIVITY = 3;
	private static final int ACTIVITY_RESULT_FORWARD = 1;

	/**
	 * These fields are static, so every instance shares them and they keep their values after the
	 * activity ends; onCreate overwrites the first three each time.
	 */
	static private int m_nAccountState = -1;
	static private boolean m_bAcceptOffer = false;
	static private String m_sBuyOrUpdate = null;
	static private String m_URL_web1 = "http://www.host-one.example/cgi-bin/login";
	static private String m_URL_www1 = "http://www1.host-two.example/cgi-bin/login";
	static private String m_URL_SSL_norrolor = "https://www.host-three.example/cgi-bin/login";
	WebView m_wvWebView = null;
	TextView m_tvLoading = null;

	private int m_iProgressStatus = 0;

	/**
	 * Together with m_bRedirect, this lets onPageFinished tell a final page from an intermediate
	 * page in a redirect chain.
	 */
	boolean m_bLoadingFinished = true;
	boolean m_bRedirect = false;
	/**
	 * Created during construction on the main thread, so runnables posted to it from JavaScript
	 * callbacks run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	Activity mActivity = this;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back steps through the WebView history first, so after two link clicks it takes two
	    // presses to reach the first page and a third to close; returning true skips the default
	    // key handling.
	    if(event.getAction() == KeyEvent.ACTION_DOWN)
	    {
	        switch(keyCode)
	        {
	        case KeyEvent.KEYCODE_BACK:
	            if(MyLog.DEBUG) MyLog.d(TAG, "onKeyDown(): KEYCODE_BACK event fired");
	            if (m_wvWebView.canGoBack()) {
	               m_wvWebView.goBack();
	            } else {
	                finish();
	            }
	            return true;
	        }
	     }

	    return super.onKeyDown(keyCode, event);
	}
    
	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		Time today;
		String sLogin;
		String sPassword;
		String sURLParams;
		String sURL;
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.web_view_full);

		today = new Time();	
		today.setToNow();

		// States 0–3 and 5 send "buy", 7 and 8 send "update", and any other value sends an empty
		// string and turns off acceptOffer.
		m_nAccountState = TPSVMPreference.getIntPref(WebViewActivity.this, "intAccountstate");
		switch (m_nAccountState) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
				m_bAcceptOffer = true; // paid
				m_sBuyOrUpdate = "buy";
				break;
			case 7:
			case 8:
				m_bAcceptOffer = true; // paid
				m_sBuyOrUpdate = "update";
				break;
			default:
				m_bAcceptOffer = false; // free
				m_sBuyOrUpdate = "";
				break;
		}

		m_wvWebView = (WebView) findViewById(R.id.webview);		

		final RelativeLayout pbSpinner = (RelativeLayout) findViewById(R.id.progress_spinner);
		m_tvLoading = (TextView) findViewById(R.id.tv_loading);

		WebSettings webSettings = m_wvWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setAppCacheEnabled(false);

		// Draw the scrollbars over the page content
		m_wvWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// The anonymous subclass keeps MyWebChromeClient's alert handling but ignores progress
		// updates.
		m_wvWebView.setWebChromeClient(new MyWebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
			}
		});
		//Bind a new interface to the javascript, so that the java object can
		//be called from the javascript
		this.m_wvWebView.addJavascriptInterface(new JavaScriptInterface(),	"AndroidApp");

		//get user phonenumber for login name
		sLogin = MyUtils.cleanPhoneNumber(TPSVMPreference.getUserHandle(WebViewActivity.this));
		
		//get user password for log in
		sPassword = TPSVMPreference.getPIN(WebViewActivity.this);
		
		//loading login.50.html with the parameter setting per product
		sURLParams = "&time="+today.format("%Y%m%d%H%M%S")+ "&domain=unumber&rememberID=0&errfile=/home/httpd/html/login.50.html&badpasswd=Incorrect Password"
				+"&tsover=388&styleover=-1&PT=["+ApiConfig.getAppDomain()+","+m_sBuyOrUpdate+"]&app="+ApiConfig.getAppDomain()+"&ws="+m_sBuyOrUpdate
				+"&login="+sLogin+"&passwd="+sPassword;

		sURL = (ApiConfig.getWebServerUseSsl() ? "https://" : "http://") + ApiConfig.getWebServer() + ":" + ApiConfig.getWebServerPort() + "/cgi-bin/login";
		if(MyLog.DEBUG) MyLog.d(TAG, "Authenticating "+sURL);
		m_wvWebView.postUrl(sURL,EncodingUtils.getBytes(sURLParams, "BASE64"));

		// Each navigation is loaded in this WebView itself. If a new URL is requested while a page
		// is still loading, it is treated as a redirect. Example: A is loading and redirects to B,
		// which sets m_bRedirect. A's onPageFinished then only clears the flag. B's onPageFinished
		// finds no redirect, marks loading finished and hides the spinner.
		m_wvWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (!m_bLoadingFinished) 
				{
					m_bRedirect = true;
				}
				m_bLoadingFinished = false;
				m_wvWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource (WebView view, String url)
			{
				// Any resource fetch marks the page as still loading, so a navigation requested
				// while subresources are in flight counts as a redirect.
				m_bLoadingFinished = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!m_bRedirect) 
				{
					m_bLoadingFinished = true;
				}

				if (m_bLoadingFinished && !m_bRedirect) {
					// hide loading image   
					pbSpinner.setVisibility(View.GONE);
				} else {
					m_bRedirect = false;
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL certificate error cancels the load, so a page whose certificate the
				// WebView rejects is not shown.
				handler.cancel();
			}
		});
		
		// Give the web view focus on touch so the page inputs can receive it
		m_wvWebView.requestFocus(View.FOCUS_DOWN);
		// Returning false lets the WebView handle the touch as usual; the listener only asks for
		// focus again on press and release so page inputs can take the keyboard.
		m_wvWebView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                case MotionEvent.ACTION_UP:
	                    if (!v.hasFocus()) {
	                        v.requestFocus();
	                    }
	                    break;
	            }
	            return false;
	        }
	    });
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Closes the activity directly; history navigation for the back key is handled in onKeyDown.
	 */
	@Override
	public void onBackPressed() {	
		finish();
	}

	/**
	 * Results are only logged; no request code is acted on.
	 */
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent iData) {
		super.onActivityResult(nRequestCode, nResultCode, iData);

		if (nResultCode != Activity.RESULT_OK) {
			if(MyLog.DEBUG) MyLog.d(TAG, "OnActivityResult:result !=RESULT_OK:"+nResultCode);
		}

		if(MyLog.DEBUG) MyLog.d(TAG, "OnActivityResult:requestcode="+nRequestCode + " resultcode=" + nResultCode);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Whenever a configuration change reaches this method, the activity locks itself to
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}


	/**
	 * Polls getProgress until it reaches 100 and writes the percentage into m_tvLoading; any
	 * exception ends the loop silently.
	 */
	private class LoadWebViewTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				while (m_iProgressStatus < 100  ) {
					m_iProgressStatus=m_wvWebView.getProgress();
					m_tvLoading.setText(MyUtils.STR("Loading...",m_iProgressStatus));
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * The page calls these methods as AndroidApp.closeWebViewActivity(n),
	 * AndroidApp.acceptOffer(n) and AndroidApp.showToast(text).
	 */
	final class JavaScriptInterface {
		@JavascriptInterface
		public void closeWebViewActivity(final int iIndex) {
			mHandler.post( new Runnable() {
				public void run() {
					if(MyLog.DEBUG) MyLog.d(TAG,"closeWebViewActivity: starting intent = "+iIndex);
					// Calls the page's AndroidDoIt function before leaving, so the page is
					// expected to define it.
					m_wvWebView.loadUrl("javascript:AndroidDoIt('Back in the app...')");
					
					// Marks the account as paid, then hands off to ActivitySwitchController when
					// the launching intent carried EnableCallForwarding set to true. If there are
					// no extras, the exception is caught and the activity still finishes.
					if (iIndex == START_PREVIOUS_ACTIVITY) 
					{
						try
						{
							TPSVMPreference.setAccountStateToPaid(WebViewActivity.this);
							
							// if enable call forwarding option was set, launch service activity
							if (getIntent().getExtras().getBoolean("EnableCallForwarding"))
							{
								ActivitySwitchController.startNextActivity(WebViewActivity.this);
								finish();
							} else
								finish();
							
						} catch (Exception e) {
							if(MyLog.ERROR) MyLog.e(TAG, "closeWebViewActivity() error: + "+e);
							finish();
						}
					} else if (iIndex == FINISH_ACTIVITY) {
						if(MyLog.DEBUG) MyLog.d(TAG,"FINISH_ACTIVITY: calling finish()...");
						finish();    			   		
					} else if (iIndex == START_ENABLE_SERVICE_ACTIVITY) {
						if(MyLog.DEBUG) MyLog.d(TAG,"Closing WebView...GET OFFERS");
						// CLEAR_TOP brings an existing instance of the target to the front and
						// removes the activities above it instead of stacking a duplicate.
						Intent intent = new Intent(WebViewActivity.this, AccountWallActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish(); // extra close
					} else if (iIndex == START_WIZARD_ACTIVITY) {
						Intent intent = new Intent(WebViewActivity.this, WizardActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish(); // extra close
					} else if (iIndex == START_MESSAGE_LIST_ACTIVITY) {
						// A code not matched above, e.g. 4, does nothing, and the page stays open.
						Intent intent = new Intent(WebViewActivity.this, MessageListActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish(); // extra close
					}
				}
			});
		}
		
		@JavascriptInterface
		public void acceptOffer(final int iIndex) {
			if (MyLog.DEBUG) MyLog.d(TAG, "acceptOffer: iIndex=" + iIndex + " | m_bAcceptOffer=" + m_bAcceptOffer);
			mHandler.post(new Runnable() {
				public void run() {
					if (MyLog.DEBUG)
						MyLog.d(TAG,
								"acceptOffer: starting intent = " + iIndex);
					// Only code 0 with an offer-enabled account state goes ahead, and
					// VmUtils.acceptOffer runs on a new thread rather than on the main thread.
					if (iIndex == START_ENABLE_SERVICE_ACTIVITY && m_bAcceptOffer) 
					{
						/**
						 *  Accept Offer request through Webserver*/ 
						if(MyLog.DEBUG) MyLog.d(TAG, "Accepting offer...");
						new Thread( new Runnable() {
							public void run() {
								// Only a true result changes stored state; on false nothing is
								// written and the page gets no reply.
								boolean bResult = VmUtils.acceptOffer(WebViewActivity.this, "paid");
								if (bResult)
								{
									if (MyLog.DEBUG) MyLog.d(TAG, "acceptOffer(): setting account state to Paid Active");
									try
									{
										// if enable call forwarding option was set, enable call forwarding
										if (getIntent().getExtras().getBoolean("EnableCallForwarding"))
											VmUtils.dialFwdDigits(WebViewActivity.this, ACTIVITY_RESULT_FORWARD);
										
								    } catch (Exception e) {
								        // Because this failure is caught, the account is still set
								        // to paid and gofrd is still written below.
								        if(MyLog.ERROR) MyLog.e(TAG, "acceptOffer() failed to Enable Call Forwarding error: + "+e);
								    }
									
									TPSVMPreference.setAccountStateToPaid(WebViewActivity.this);
									
									// Set initial go forward time to 5 minutes (300000 ms)
									TPSVMPreference.setLongPref(WebViewActivity.this, "gofrd", 300000L);
								}
							}
						}).start();
					}
				}
			});
		}
		
		/**
		 * Logs the message and shows it as a long toast.
		 */
		@JavascriptInterface
		public void showToast(String toast) {
			if(MyLog.INFO) MyLog.i(TAG,"Toast:"+toast);
			Toast.makeText(WebViewActivity.this, toast, Toast.LENGTH_LONG).show();
		}
	}
	
	class MyWebChromeClient extends WebChromeClient {
	
	    /**
	     * Page alerts are logged and confirmed at once; returning true means no dialog is shown
	     * and the script continues.
	     */
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	    	if(MyLog.DEBUG) MyLog.d(TAG,"onJsAlert()...URL = "+url+"\nMessage = "+message+"\njsResult = "+result);
	    	result.confirm();
	        return true;
	    }
	}
}
