/*
 * Shows an about page: a POST request fetches the about text into the contact view, the version
 * view gets GlobalSettings.GetVersionInfo(), and the back arrow closes the activity. initView
 * sends the request before initData looks up the views, so the response callback relies on
 * about_tv_contact having been assigned by initData by the time it runs.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.AboutUs;
import com.vr.appone.global.GlobalSettings;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.ToastUtil;

import java.util.HashMap;

public class AboutUsActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Tag handed to VolleyRequest along with this request.
	 */
	private final String AHOUT_TAG = "ahout_tga" ;
	private TextView about_tv_contact ;
	private ImageView about_ig_back ;
	private TextView about_tv_version ;
	private Context context ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		initView() ;
		initData() ;
	}
	
	private void initData() {
		about_tv_contact = (TextView) findViewById(R.id.about_tv_contact) ;
		about_ig_back = (ImageView) findViewById(R.id.about_ig_back) ;
		about_ig_back.setOnClickListener(this) ;
		about_tv_version = (TextView) findViewById(R.id.about_tv_version) ;
		about_tv_version.setText(GlobalSettings.GetVersionInfo());
	}
	
	private void initView() {
		String mPortString = "https://app.appone.example/vir/system/vrShowMessAction_getAboutUsInterface.do";
		// Stays empty, so the request carries no form parameters.
		HashMap<String, String> aboutMap = new HashMap<String, String>();
		
		context = LongVrApplication.getContext() ;
		VolleyRequest.RequestPost(context, mPortString, AHOUT_TAG,	aboutMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
			
			@Override
			public void onMySuccess(String result) {
				// The JSON body is mapped onto AboutUs, and only its aboutUs field is shown, after
				// two escaped prefix characters.
				AboutUs aboutUs = JsonUtil.parseJsonToBean(result, AboutUs.class);
				about_tv_contact.setText("\u3000\u3000" + aboutUs.aboutUs);
			}
			
			@Override
			public void onMyError(VolleyError error) {
				// Any request failure, not only a timeout, shows the network timeout message.
				ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_ig_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
