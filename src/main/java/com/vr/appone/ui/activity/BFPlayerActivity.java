/*
 * Plays one video in a full-screen, screen-on activity through a BF cloud VodPlayer held by a
 * BFMediaPlayerControllerVod. onCreate picks the source from the intent: a serialized videoInfo
 * extra means online playback; otherwise a boolean extra chooses a cached download or a local MP4
 * file. Each path sets the eye, render and control modes before rebuilding the controller frame,
 * so the layout matches them. onResume and onPause share mHistory and mHandler to stop playback
 * while hidden and restart it at the saved position.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.playutils.DecodeMode;
import bf.cloud.android.playutils.VodPlayer;

import com.vr.appone.bean.HomeClassifyAbout;
import com.vr.appone.bean.VideoData;
import com.vr.appone.bfcloud.BFMediaPlayerControllerVod;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.LogUtils;

/**
 * @ func:播放界面the activity to play video by BF cloud
 */
public class BFPlayerActivity extends Activity {

	public static final String BFPLAYER_TAG_ISCACHE = "BFPlayerActivity.BFPLAYER_ISCACHE";	//数据来自缓存还是来自本地
	/**
	 * Intent extra key read by initView_LocalMP4; its value is TYPE_NORMAL, TYPE_FULL or
	 * TYPE_FULL3D.
	 */
	public static final String TYPE = "video_type";
	public static final String TYPE_NORMAL = "normal";
	public static final String TYPE_FULL = "full";
	public static final String TYPE_FULL3D = "full3d";

	private BFMediaPlayerControllerVod mBFPlayerController;
	private VodPlayer mBFplayer;
	private String videoType;
	/**
	 * Last position from getCurrentPosition, written by onPause.
	 */
	private long mHistory = -1;
	/**
	 * Created on the main thread with the activity, so the delayed restart posted in onResume runs
	 * there.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//设置屏幕长亮

		mBFPlayerController = new BFMediaPlayerControllerVod(this, true);	//true代表用的播放器是VodPlayer,如果是false代表用的是LivePlayer
		mBFPlayerController.rebuildPlayerControllerFrame();		//rebuildPlayerControllerFrame之前，可以设置一些必要参数，例如setEyeMode,setViewMode,setControlMode，等，这样就只需要更新一次播放界面
		mBFPlayerController.setAutoChangeScreen(false);		//设置控制器是否需要自动改变横竖屏
		mBFPlayerController.enableBackToPortrait(false);
		setContentView(mBFPlayerController);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mBFplayer = (VodPlayer) mBFPlayerController.getPlayer();
		
		Intent intent = getIntent();
		HomeClassifyAbout.ShowMess videoInfo = (HomeClassifyAbout.ShowMess) intent.getSerializableExtra("videoInfo");
		
		if(videoInfo!=null){// 在线vod
			// Query-style source: for example, uid 7 and fid ab give servicetype=1&uid=7&fid=ab.
			String url = "servicetype=1&uid="+videoInfo.uid+"&fid="+videoInfo.fid;
			// videoType "1" selects flat single-eye playback; any other value, including null,
			// selects double-eye sphere rendering steered by the gyroscope.
			if("1".equals(videoInfo.videoType)){
				mBFplayer.setVideoAspectRatio(3.2f);
				mBFplayer.setEyesMode(BFVRConst.EyeNum.SINGLE);
				mBFplayer.setVideoRenderMode(BFVRConst.RenderMode.NORMAL);
				mBFPlayerController.rebuildPlayerControllerFrame();
			}else{
				mBFplayer.setEyesMode(BFVRConst.EyeNum.DOUBLE);
				mBFplayer.setVideoRenderMode(BFVRConst.RenderMode.SPHERE);
				mBFplayer.setVideoControlMode(BFVRConst.ControlMode.GYROSCOPE);
				mBFPlayerController.rebuildPlayerControllerFrame();
			}
			mBFplayer.setDefinition("超清");
			mBFplayer.setDataSource(url);
			// Playback starts here only for online video; the cache and MP4 paths wait for the
			// restart posted in onResume, which also stops and restarts this one.
			mBFplayer.start();
		}else{
			// When the flag is absent it defaults to true, which takes the cache path.
			boolean isCache_or_LocalMp4 = intent.getBooleanExtra(BFPLAYER_TAG_ISCACHE, true);
			if(isCache_or_LocalMp4)
			{
				initView_Cache();
			}else{
				initView_LocalMP4();
			}
		}
		
	}

	private void initView_Cache() {
		Bundle bundle = getIntent().getExtras();
		String mUrl = bundle.getString("url");
		String mToken = bundle.getString("token");
		String mDefinition = bundle.getString("definition");
		// The video type is looked up in CacheUtils with the URL as key; the fallback "0" picks
		// the sphere branch.
		videoType = CacheUtils.getString(this, mUrl, "0");
		if("1".equals(videoType)){
			mBFplayer.setVideoAspectRatio(3.2f);
			mBFplayer.setEyesMode(BFVRConst.EyeNum.SINGLE);
			mBFplayer.setVideoRenderMode(BFVRConst.RenderMode.NORMAL);
			mBFPlayerController.rebuildPlayerControllerFrame();
		}else{
			mBFplayer.setEyesMode(BFVRConst.EyeNum.DOUBLE);
			mBFplayer.setVideoRenderMode(BFVRConst.RenderMode.SPHERE);
			mBFplayer.setVideoControlMode(BFVRConst.ControlMode.GYROSCOPE);
			mBFPlayerController.rebuildPlayerControllerFrame();
		}
		mBFPlayerController.rebuildPlayerControllerFrame();
		mBFplayer.setDataSource(mUrl, mToken);
		mBFplayer.setDefinition(mDefinition);
		mBFplayer.setIsDownload(true);
	}

	private void initView_LocalMP4() {
		Bundle bundle = getIntent().getExtras();
		VideoData.VideoInfo videoInfo = (VideoData.VideoInfo) bundle
				.get(LocalVideoActivity.localVideoInfo);
		String type = (String) bundle.get(TYPE);
		// TYPE_FULL3D and unrecognised types set no mode and keep the player's current settings.
		switch (type) {
		case TYPE_FULL:
			mBFplayer.setEyesMode(BFVRConst.EyeNum.DOUBLE);
			mBFplayer.setVideoRenderMode(BFVRConst.RenderMode.SPHERE);
			mBFplayer.setVideoControlMode(BFVRConst.ControlMode.GYROSCOPE);
			break;
		case TYPE_NORMAL:
			mBFplayer.setEyesMode(BFVRConst.EyeNum.SINGLE);
			mBFplayer.setVideoRenderMode(BFVRConst.RenderMode.NORMAL);
			break;
		case TYPE_FULL3D:
		default:
			break;
		}
		String mp4FullPath = videoInfo.getFilePath();
		mBFPlayerController.rebuildPlayerControllerFrame();
		mBFPlayerController.setmLocalTitle(videoInfo.getTitle());
		mBFplayer.setForceStartFlag(true);
		mBFplayer.setDataSource(mp4FullPath);
		mBFplayer.setDecodeMode(DecodeMode.MEDIAPLYAER);
		mBFplayer.setIsSimplePlayer(true);
	}

	@Override
	protected void onResume() {
		LogUtils.i("BFPlayerActivity", "BFPlayerActivity--onResume");
		// Playback restarts 300 ms after resuming. mHistory starts at -1, so the first resume
		// plays from the beginning, as does a saved position of 0. Later resumes seek to where
		// onPause stopped. onPause drops a restart still pending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// stop() runs first because online playback was already started in onCreate, so
				// each restart begins from a stopped player.
				mBFplayer.stop();
				if (mHistory > 0)
					mBFplayer.start((int) mHistory);
				else
					mBFplayer.start();
			}
		}, 300);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The position is read before stop() so that the next onResume can seek back to it.
		mHistory = mBFplayer.getCurrentPosition();
		mHandler.removeCallbacksAndMessages(null);
		mBFplayer.stop();
		super.onPause();
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		mBFplayer.release();
		try {
			// finalize() is declared to throw Throwable, so it has to be caught here.
			mBFPlayerController.finalize();
			LogUtils.i("BFPlayerActivity", "BFPlayerActivity--onDestroy");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 横竖屏之间的切换
			
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
	}
}
