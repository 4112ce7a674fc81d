/*
 * Feeds a list of cached or downloading videos to a list view, one map per row. getView fills a
 * row from its map and works out the progress from the two size strings. It loads a thumbnail
 * whose path is stored under the video's name. It also wires the row's delete button to a dialog
 * that stops the stream if needed, removes the local video through the shared video service and
 * deletes the thumbnail file.
 */
package com.vr.appone.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.playutils.VideoService;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vr.appone.R;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.VideoDownloadActivity;
import com.vr.appone.ui.view.NumberProgressBar;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.DialogUtil;
import com.vr.appone.util.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class VodCacheLSAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static, so every adapter shares one service, and each new adapter overwrites it with the
	 * activity's current service.
	 */
	private static VideoService mVideoService=null;
	private List<Map<String, Object>>datas;
	/**
	 * One field for all rows, so each getView call overwrites it with the path for the row it is
	 * binding.
	 */
	private String imgFile = null;
	public VodCacheLSAdapter(List<Map<String, Object>> datas,Context context) {
		this.datas=datas;
		mVideoService = VideoDownloadActivity.mVideoService;
		this.context=context;
		
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list and does not throw.
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes when rows are added or removed above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, and getHolder then returns the holder already
		// stored on it.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.bf_list_view_layout, null);
		}

		VodCacheHolder holder = VodCacheHolder.getHolder(convertView);

		final Map<String, Object> bfInfo = datas.get(position);
		// Drops the extension by keeping the text before the first "."; "clip.mp4" becomes "clip".
		// A name without a dot shows whole.
		final String fullName = bfInfo.get("videoName").toString();
		final String videoName = fullName.indexOf(".") < 0 ? fullName : fullName.substring(0, fullName.indexOf("."));
		// Completion is a string comparison, so "12.5" and "12.50" do not match. A finished row
		// hides the downloaded size and speed, any other shows them; the texts below are set
		// either way.
		if (bfInfo.get("fileSize").toString().equals(bfInfo.get("downloadSize").toString())) {
			holder.videoName.setText(videoName);
			holder.definition.setText(bfInfo.get("definition").toString());
			holder.downloadSize.setVisibility(View.GONE);
			holder.cacheDownCompany.setVisibility(View.GONE);
			holder.fileSize.setText(bfInfo.get("fileSize").toString());
			holder.speed.setVisibility(View.GONE);
			holder.cacheSpeedCompany.setVisibility(View.GONE);
			holder.cachePbProgress.setMax(100);
		} else {
			// A recycled row may have shown a finished download.
			holder.downloadSize.setVisibility(View.VISIBLE);
			holder.cacheDownCompany.setVisibility(View.VISIBLE);
			holder.speed.setVisibility(View.VISIBLE);
			holder.cacheSpeedCompany.setVisibility(View.VISIBLE);
		}

		holder.videoName.setText(videoName);
		holder.definition.setText(bfInfo.get("definition").toString());
		holder.downloadSize.setText(bfInfo.get("downloadSize").toString());
		holder.fileSize.setText(bfInfo.get("fileSize").toString());
		holder.speed.setText(bfInfo.get("speed").toString());
		holder.cachePbProgress.setMax(100);
		// Both sizes are parsed as floats, and text that is not a number throws
		// NumberFormatException. With downloadSize "30" and fileSize "120" the result is
		// 30/120*100 = 25.0, and the bar shows 25. The cast drops the fraction, so 99.9 shows as
		// 99.
		float progress = Float.valueOf(bfInfo.get("downloadSize").toString())/Float.valueOf(bfInfo.get("fileSize").toString())*100;
		holder.cachePbProgress.setProgress((int) progress);

		// Each map must hold a BFStream under "stream", because its video supplies both the URL
		// removed on delete and the key for the thumbnail path.
		final BFStream stream = (BFStream) bfInfo.get("stream");
		final String url =  stream.getVideo().getUrl();
		//获取视频的名称->帧视频的名称
		imgFile = CacheUtils.getString(LongVrApplication.getContext(),stream.getVideo().getVideoName(),"");
		File file = new File(imgFile);
		// An empty stored path, or one that points to no file, falls back to the default image, so
		// a recycled row never keeps the thumbnail of an earlier video.
		if(file.exists() && file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imgFile);
			holder.vodIgShow.setImageBitmap(bitmap);
		}else {
			holder.vodIgShow.setImageResource(R.drawable.ic_viewpager_def);
		}
		// The listener is replaced on every bind, so a recycled button acts on the stream, URL and
		// name captured for this row.
		holder.cacheBtnDelete.setOnClickListener(new View.OnClickListener() {
			private NiftyDialogBuilder dialogBuilder;
			@Override
			public void onClick(View v) {
				dialogBuilder =  DialogUtil.createDeleteDialog(VideoDownloadActivity.context, "LongVR提示","是否删除:\""+videoName+"\"",R.mipmap.icon, "确认", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a stream in the DOWNLOADING state is stopped before its local video
						// is removed, and other states go straight to removal.
						if (stream.getDownloadState() == BFStream.StreamDownloadState.DOWNLOADING) {
							mVideoService.stopDownload(stream);
						}
						mVideoService.removeLocalVideo(url);
						dialogBuilder.dismiss();
						// The path is looked up again rather than taken from imgFile, because
						// later getView calls for other rows overwrite that shared field.
						imgFile = CacheUtils.getString(LongVrApplication.getContext(),stream.getVideo().getVideoName(),"");
						File file = new File(imgFile);
						if(file.exists() && file.isFile()) {
							FileUtil.delFile(imgFile);
						}
					}
				});
				dialogBuilder.show();
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's views so that each inflated view is bound only once and not looked up again
	 * on every getView.
	 */
	static class VodCacheHolder {
		@Bind(R.id.video_name)
		TextView videoName;
		@Bind(R.id.definition)
		TextView definition;
		@Bind(R.id.downloadSize)
		TextView downloadSize;
		@Bind(R.id.fileSize)
		TextView fileSize;
		@Bind(R.id.speed)
		TextView speed;
		@Bind(R.id.cache_speed_company)
		TextView cacheSpeedCompany;
		@Bind(R.id.cache_down_company)
		TextView cacheDownCompany;
		@Bind(R.id.vod_ig_show)
		ImageView vodIgShow;
		@Bind(R.id.cache_pb_progress)
		NumberProgressBar cachePbProgress;
		@Bind(R.id.cache_btn_delete)
		Button cacheBtnDelete;

		public VodCacheHolder(View convertView) {
			ButterKnife.bind(this, convertView);
		}

		public static VodCacheHolder getHolder(View convertView) {
			// The holder is stored in the view's tag, so a tag that is not null is taken to be a
			// VodCacheHolder from an earlier call.
			VodCacheHolder holder = (VodCacheHolder) convertView.getTag();
			if (holder == null) {
				holder = new VodCacheHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}

	}

}
