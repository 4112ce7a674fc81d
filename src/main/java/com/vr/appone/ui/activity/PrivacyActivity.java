/*
 * Shows the privacy policy screen, taking its title text from a string resource and closing when
 * the title's back arrow is tapped.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr.appone.R;
import com.vr.appone.util.CommonUtil;

/**
 * 隐私政策
 */
public class PrivacyActivity extends Activity implements View.OnClickListener {
    private ImageView titleIgArrow;
    private TextView titleTvPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
    }

    private void initView() {
        titleIgArrow = (ImageView) findViewById(R.id.title_ig_arrow);
        titleIgArrow.setOnClickListener(this);

        titleTvPage = (TextView) findViewById(R.id.title_tv_page);
        titleTvPage.setText(CommonUtil.getString(R.string.privacy_activity));
    }

    @Override
    public void onClick(View v) {
        // Only the arrow is registered as a click target in initView, so any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.title_ig_arrow:
                finish();
                break;
        }
    }
}
