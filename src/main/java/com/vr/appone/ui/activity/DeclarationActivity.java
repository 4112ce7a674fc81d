/*
 * Shows a static declaration page whose title bar text comes from a string resource; tapping the
 * title arrow finishes the activity.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr.appone.R;
import com.vr.appone.util.CommonUtil;

public class DeclarationActivity extends Activity implements View.OnClickListener{
	
	private ImageView titleIgArrow ;
	private TextView titleTvPage ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declaration);
		initView() ;
	}

	private void initView() {
		titleIgArrow = (ImageView) findViewById(R.id.title_ig_arrow) ;
		titleIgArrow.setOnClickListener(this) ;
		titleTvPage = (TextView) findViewById(R.id.title_tv_page) ;
		// The title text is set in code rather than in the layout, from the declaration_activity
		// string.
		titleTvPage.setText(CommonUtil.getString(R.string.declaration_activity));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_ig_arrow:
			finish() ;
			break;

		default:
			break;
		}
	}

}
