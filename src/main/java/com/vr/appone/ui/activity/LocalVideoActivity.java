/*
 * Lists the videos returned by FetchVideoUtil.fetch in a vertical RecyclerView and plays the
 * tapped one in BFPlayerActivity. A tap builds the player intent with the item attached and the
 * cache flag false, then opens a dialog with three buttons for normal, 3D split-screen or panorama
 * mode. Each button writes its mode into the shared type field and adds it to the same intent. It
 * then starts the player and dismisses the dialog.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr.appone.R;
import com.vr.appone.bean.VideoData;
import com.vr.appone.listener.OnLocalItemClickListener;
import com.vr.appone.ui.adapter.LocalVideoAdapter;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DialogUtil;
import com.vr.appone.util.FetchVideoUtil;
import com.vr.appone.util.LogUtils;

/**
 * @ClassName: LocalVideoActivity
 * @Description: 本地视频界面
 */
public class LocalVideoActivity extends Activity implements View.OnClickListener {

    private TextView titleTvPage;//标题栏内容
    private ImageView titleIgArrow;//返回键
    private RecyclerView mineLocalRy;//本地文件列表
    /**
     * Filled once in initView; its videoInfos list is handed directly to the adapter.
     */
    private VideoData videoData;
    private static final String TAG = LocalVideoActivity.class.getSimpleName();
    /**
     * Kept in a field because the button listeners, created before the dialog exists, need it to
     * dismiss the dialog.
     */
    private NiftyDialogBuilder videoTypeDialog;

    /**
     * Extra key under which the tapped VideoInfo is put into the player intent.
     */
    public static String localVideoInfo = "localInfo";//本地视频发送给播放器的标识名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        titleIgArrow = (ImageView) findViewById(R.id.title_ig_arrow);
        titleIgArrow.setOnClickListener(this);

        titleTvPage = (TextView) findViewById(R.id.title_tv_page);
        titleTvPage.setText(CommonUtil.getString(R.string.mine_local_title));


        mineLocalRy = (RecyclerView) findViewById(R.id.mine_local_ry);

        // The list is fetched once in initView, on the calling thread; it is not reloaded when the
        // activity resumes.
        videoData = FetchVideoUtil.fetch(this);
        LogUtils.i(TAG, "initView-=-=" + videoData.videoInfos.size());
        final LocalVideoAdapter adapter = new LocalVideoAdapter(videoData.videoInfos, this);
        mineLocalRy.setLayoutManager(new LinearLayoutManager(this));
        mineLocalRy.setAdapter(adapter);
        adapter.setOnLocalItemClickListener(new OnLocalItemClickListener<VideoData.VideoInfo>() {
            @Override
            public void onItemClick(View V, int Position, VideoData.VideoInfo item) {
                // Final so all three dialog listeners add their mode to this same intent; the item
                // and cache flag are already on it when any button is tapped.
                final Intent intent = new Intent(LocalVideoActivity.this, BFPlayerActivity.class);
                intent.putExtra(BFPlayerActivity.BFPLAYER_TAG_ISCACHE, false);
                intent.putExtra(localVideoInfo, item);

                //弹出提示框
                videoTypeDialog = DialogUtil.createVideoTypeDialog(LocalVideoActivity.this, "Sample Player提醒您", "请选择你所需要的播放器类型", "正常", "3D分屏", "全景", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.i("LocalVideoActivity", "正常==");
                        // The type field is shared by all three buttons and keeps the last chosen
                        // mode.
                        type = BFPlayerActivity.TYPE_NORMAL;
                        intent.putExtra(BFPlayerActivity.TYPE, type);
                        startActivity(intent);
                        videoTypeDialog.dismiss();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.i("LocalVideoActivity", "3D分屏==");
                        type = BFPlayerActivity.TYPE_FULL3D;
                        intent.putExtra(BFPlayerActivity.TYPE, type);
                        startActivity(intent);
                        videoTypeDialog.dismiss();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.i("LocalVideoActivity", "全景==");
                        type = BFPlayerActivity.TYPE_FULL;
                        intent.putExtra(BFPlayerActivity.TYPE, type);
                        startActivity(intent);
                        videoTypeDialog.dismiss();
                    }
                });

                // A new dialog is created and stored on every item tap, so each dismiss call
                // closes the one currently shown.
                videoTypeDialog.show();

            }
        });

    }

    /**
     * Null until a mode button is tapped, and then holds the most recently chosen BFPlayerActivity
     * mode constant.
     */
    String type = null;

    /**
     * Only the back arrow is handled here; list taps go through the adapter listener set in
     * initView.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ig_arrow://返回键

                finish();

                break;
        }
    }
}
