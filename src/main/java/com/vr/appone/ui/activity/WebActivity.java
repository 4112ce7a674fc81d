/*
 * Shows the page named by the "address" extra in a WebView with JavaScript enabled. The page loads
 * in onResume, and onPause reloads it. Back steps through the WebView history before the screen
 * closes, and the lifecycle methods log each call.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vr.appone.R;
import com.vr.appone.util.LogUtils;

public class WebActivity extends Activity{
	private String address;
	
	WebView webView;

	WebViewClient webViewClient;
	
	int screenWidth;
	
	int screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		Intent intent = getIntent();
		// May be null, in which case onResume loads nothing.
		address = intent.getStringExtra("address");
		
        webView = (WebView) findViewById(R.id.webview);
        WebSettings  webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        
        
        webView.setWebChromeClient(new WebChromeClient());
        
		webViewClient = new WebViewClient();
		
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(webViewClient);
        LogUtils.i("WebActivity", "onCreate++");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.i("WebActivity", "onStart++");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i("WebActivity", "onResume++");
		if(address != null)
		webView.loadUrl(address);
		
		
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.i("WebActivity", "onStop++");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back goes to the previous page while the WebView has history, and the key counts as
		// handled.
		if((keyCode == KeyEvent.KEYCODE_BACK ) && (webView.canGoBack())){
    		webView.goBack();
            res = true;
    	}
		else{
			// With no history left, Back finishes the activity and the key still goes to the
			// default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK)
				finish();
			res = super.onKeyDown(keyCode, event);
		}
		
		return res;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Reloads the current page whenever the screen leaves the foreground.
		webView.reload();
		LogUtils.i("WebActivity", "onPause++");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.i("WebActivity", "onDestroy++");
	}
}
