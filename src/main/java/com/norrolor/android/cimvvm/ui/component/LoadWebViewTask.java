/*
 * Shows a URL in a web view inside an alert dialog that has a loading spinner and an OK button.
 * After the background step, onPostExecute builds the dialog on the UI thread, starts loading the
 * URL and installs a client. The client shows the dialog once resources begin loading and hides
 * the spinner when the last page of a redirect chain finishes. Its callbacks share the loading and
 * redirect flags to tell redirects apart from completed loads.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.utils.MyUtils;

public class LoadWebViewTask extends AsyncTask<Void, Void, Void>{
    private static final String TAG = "LoadWebViewTask";

	Activity m_activity = null;
	String m_URL = null;
	String m_dialogTitle = null;
	WebView m_wvWebView = null;
	TextView m_tvLoading = null;
	private int m_iProgressStatus = 0;
	boolean m_bLoadingFinished = true;
	boolean m_bRedirect = false;

	public LoadWebViewTask(Activity activity, String URL, String dialogTitle){
		m_activity = activity;
		m_URL = URL;
		m_dialogTitle = dialogTitle;
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Polls the web view's progress and writes it into the loading label until it reaches
			// 100; any exception ends the polling, and the task still returns null.
			while (m_iProgressStatus < 100) {
				m_iProgressStatus = m_wvWebView.getProgress();
				m_tvLoading.setText(MyUtils.STR("Loading...", m_iProgressStatus));
			}
			return null;
        } catch (Exception e) {}
        return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		displayAlertDialog();
	}

	private void displayAlertDialog(){
		LayoutInflater inflater = (LayoutInflater) m_activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.web_view,(ViewGroup) m_activity.findViewById(R.id.layout_root));

		final RelativeLayout pbSpinner = (RelativeLayout) layout.findViewById(R.id.progress_spinner);
		m_tvLoading = (TextView) layout.findViewById(R.id.tv_loading);
		m_wvWebView = (WebView) layout.findViewById(R.id.webview);

		WebSettings webSettings = m_wvWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		m_wvWebView.getSettings().setDomStorageEnabled(true);

		m_wvWebView.loadUrl(m_URL);
		m_wvWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		});

		m_wvWebView.setWebViewClient(new WebViewClient(){
			// Returning true keeps navigation inside this web view, which loads the URL itself. A
			// request that arrives while a load is still unfinished is flagged as a redirect.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if( !m_bLoadingFinished ){
					m_bRedirect = true;
				}
				m_bLoadingFinished = false;
				m_wvWebView.loadUrl(url);

				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				m_bLoadingFinished = false;
				alertDialog.setTitle(m_dialogTitle);
				// The dialog is first shown here, when a resource starts loading, not when it is
				// built; later resources repeat the title and show calls.
				alertDialog.show();
			}
	        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		// Example: start URL A redirects to B. The request for B sets the redirect flag
        		// because A's load is unfinished. A's finish then leaves loading unfinished and
        		// clears the flag, and B's finish marks loading done and hides the spinner.
        		if( !m_bRedirect ){
					m_bLoadingFinished = true;
				}

				if( m_bLoadingFinished && !m_bRedirect ){
					pbSpinner.setVisibility(View.GONE);
				}
				else{
					m_bRedirect = false;
				}
        	}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
				// Any certificate error cancels the load, so that page is not displayed.
				handler.cancel();
			}
		});

		// Keep focus on the web view when it is touched
		m_wvWebView.requestFocus(View.FOCUS_DOWN);
		m_wvWebView.setOnTouchListener(new View.OnTouchListener() {
			// Returns false so the web view still handles the touch itself after focus is
			// requested.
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
}
