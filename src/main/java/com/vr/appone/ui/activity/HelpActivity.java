/*
 * Shows the help screen: the title bar gets the help title and the back arrow closes the activity.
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
 * @ClassName: HelpActivity
 * @Description: 展示帮助信息的页面
 */
public class HelpActivity extends Activity implements View.OnClickListener {

    private TextView titl_tv_page;//标题栏内容
    private TextView titl_tv_help;//点击的内容
    private ImageView title_ig_arrow;//返回键
    private ImageView helpIgShow;//要显示的帮助信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // titl_tv_help and titl_tv_page are both looked up by title_tv_page, so they hold the same
        // view; taps on it reach onClick but match no case.
        titl_tv_help = (TextView) findViewById(R.id.title_tv_page);
        titl_tv_help.setOnClickListener(this);

        title_ig_arrow = (ImageView) findViewById(R.id.title_ig_arrow);
        title_ig_arrow.setOnClickListener(this);

        titl_tv_page = (TextView) findViewById(R.id.title_tv_page);
        titl_tv_page.setText(CommonUtil.getString(R.string.mine_help_title));

        helpIgShow = (ImageView) findViewById(R.id.help_ig_show);


    }

    /**
     * Only the back arrow is handled; any other view id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ig_arrow:
                finish();
                break;
        }
    }
}
