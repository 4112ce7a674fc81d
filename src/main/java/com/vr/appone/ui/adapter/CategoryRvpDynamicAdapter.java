/*
 * Builds the pages of a banner pager, one per entry in the given list, each showing that entry's
 * title and cover image. getView inflates a fresh page for a position, fills it, and wires a tap
 * on the image to open the video details screen. getCount reports the list size as the page count.
 * The image-loading listener stores a loaded URI as the image view's tag, and getView reads that
 * tag to decide whether to request the cover.
 */
package com.vr.appone.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vr.appone.R;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.ui.activity.VideoInfoActivity;

import java.util.List;

/**
 * 作用：广告栏适配器
 */
public class CategoryRvpDynamicAdapter extends StaticPagerAdapter {

    private Activity activity;

    /**
     * Read on every getView and getCount call, so it must not change size without the pager being
     * refreshed.
     */
    private List<CategoryContent.ContentInfo> contentInfos;

    /**
     * Only a completed load has an effect: the image view's tag becomes the loaded URI. Starts,
     * failures and cancellations leave the tag unchanged.
     */
    public ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            view.setTag(imageUri);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public CategoryRvpDynamicAdapter(List<CategoryContent.ContentInfo> contentInfos, Activity activity) {
        this.contentInfos = contentInfos;
        this.activity = activity;
    }

    @Override
    public View getView(final ViewGroup container, final int position) {
        // Each call inflates a new page with no parent; nothing is reused between positions.
        View view = View.inflate(container.getContext(), R.layout.layout_rollpagerview_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.rollpagerview_item);

        TextView title = (TextView) view.findViewById(R.id.rollpagerview_tv_titl);
        title.setText(contentInfos.get(position).showTitle);
        // The click handler captures this call's position, so it always opens the entry this page
        // was built for.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, VideoInfoActivity.class);
                intent.putExtra("videoInfo", contentInfos.get(position));
                // The extra passed as "position" is twice the page index, e.g. page 3 sends 6.
                intent.putExtra("position", position*2);
                activity.startActivity(intent);
            }
        });

        // A cover is requested when the image has no tag or its tag is not this entry's cover URI.
        if (img.getTag() == null || !img.getTag().equals(contentInfos.get(position).showCover)) {
            ImageLoader.getInstance().displayImage(contentInfos.get(position).showCover, img, ImageLoaderOptions.pager_options, listener);
        }
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

            @Override
            public int getCount() {
                // An empty list gives zero pages.
                return contentInfos.size();
            }

            /**
             * Caches the page's image view in the root view's tag so a later lookup on the same
             * view skips findViewById.
             */
            public static class DynamicHolder {

                ImageView rollpagerview_item;

                public DynamicHolder(View view) {
                    rollpagerview_item = (ImageView) view.findViewById(R.id.rollpagerview_item);
                }

                public static DynamicHolder getHolder(View convertView) {

                    // The view's plain tag must be either null or a DynamicHolder; any other
                    // object makes this cast throw.
                    DynamicHolder holder = (DynamicHolder) convertView.getTag();

                    if (holder==null){
                        holder = new DynamicHolder(convertView);
                        convertView.setTag(holder);
                    }
                    return holder;
                }
            }

}
