/*
 * Shows the collection pages in a ViewPager under a PagerSlidingTab strip, whose tabs are widened
 * once, before the first draw, to fill the screen width. The tab title array is loaded in onCreate
 * before initView because the pre-draw listener divides by its length. The back arrow finishes the
 * activity.
 */
package com.vr.appone.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.vr.appone.R;
import com.vr.appone.ui.adapter.HomeCollectViewPagerAdapter;
import com.vr.appone.ui.view.PagerSlidingTab;
import com.vr.appone.util.CommonUtil;

public class CollectActivity extends FragmentActivity implements View.OnClickListener{
	
	private ViewPager viewPager ;
	private PagerSlidingTab pagerSlidingTab ;
	private String[] tabs = null ;
	private ImageView collect_back ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		tabs = CommonUtil.getStringArray(R.array.home_collect_tabs) ; 
		initView() ;
	}
	
	private void initView() {
		collect_back = (ImageView) findViewById(R.id.collect_back) ;
		collect_back.setOnClickListener(this) ;
		viewPager = (ViewPager) findViewById(R.id.home_collect_viewpager);
		viewPager.setAdapter(new HomeCollectViewPagerAdapter(getSupportFragmentManager()));

		pagerSlidingTab = (PagerSlidingTab) findViewById(R.id.home_collect_pagerslidingtab);
		// Opaque, near-white tab text.
		pagerSlidingTab.setTextColor(0xfffafafa);
		pagerSlidingTab.setIndicatorHeight(0);
		pagerSlidingTab.setUnderlineHeight(0);
		ViewTreeObserver viewTreeObserver = pagerSlidingTab.getViewTreeObserver();
		// Spread the leftover screen width evenly as padding around each tab
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself first, so the padding is added once rather than on
				// every draw.
				pagerSlidingTab.getViewTreeObserver().removeOnPreDrawListener(this);
				int pagerSlidingTabWidth = pagerSlidingTab.getMeasuredWidth();
				int screenWidth = CommonUtil.getScreenWidth(CollectActivity.this);
				int blackPadding = screenWidth - pagerSlidingTabWidth ;
				// Integer division happens before the float one: 700 px left over across 3 tabs
				// gives 233, then 116.5, which is cast to 116 px added on each side.
				float pagerPadding = blackPadding/tabs.length/2f ;
				pagerSlidingTab.setTabPaddingLeftRight(pagerSlidingTab.getTabPaddingLeftRight() + (int)pagerPadding);
				return true;
			}
		});

		pagerSlidingTab.setViewPager(viewPager);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
