/*
 * Lays out a flat list of entries two per list row, so row n shows entries 2n and 2n+1, and an odd
 * count leaves the last row's right half invisible. For each half, getView sizes the cover to half
 * the screen width at a 4:3 ratio, requests the cover image, shows the title and up to two
 * comma-separated tags, and sets a tap to open the details screen with the entry and its index in
 * the flat list. Rows are recycled: each row view carries a CategoryVideoHolder in its tag, bound
 * once by ButterKnife through the generated ViewBinder. The image listener and the view tags
 * together decide when a cover must be requested again.
 */
package com.vr.appone.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vr.appone.R;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.ui.activity.VideoInfoActivity;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DimensUtils;

import java.util.List;

/**
 * 作用：分类页面视频列表适配器
 */
public class CategoryVideoLsAdapter extends BaseAdapter {

    private FragmentActivity activity;

    /**
     * Shared list that getCount and getView read on every call; getView indexes it at 2*position
     * and 2*position+1.
     */
    private List<CategoryContent.ContentInfo> moviesInfo;

    /**
     * Records the URI on the image view after a completed load, and clears it when a load starts;
     * only then can getView skip reloading the same cover on a recycled row.
     */
    public ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            view.setTag(null);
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

    public CategoryVideoLsAdapter(List<CategoryContent.ContentInfo> videoInfos, FragmentActivity activity) {
        moviesInfo = videoInfos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Number of rows, rounding up: 5 entries give 5/2+1 = 3 rows, 4 entries give 2, and an
        // empty list gives 0.
        return moviesInfo.size()%2 == 0?moviesInfo.size()/2:moviesInfo.size()/2+1;
    }

    @Override
    public Object getItem(int position) {
        return moviesInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Only a new row is inflated here; a recycled row keeps its views, tags and click
            // handlers, so everything below is set again on every call.
            convertView = View.inflate(activity, R.layout.fragment_category_ls_item, null);
        }
        // Half of the screen width left after the row's horizontal padding and one pixel, e.g.
        // screen 1080 with 10 px padding each side gives (1080-20-1)/2 = 529.5.
        float imgWidth = (CommonUtil.getScreenWidth(activity) - convertView.getPaddingLeft() - convertView.getPaddingRight() - 1) / 2.0F;

        // Height at a 4:3 ratio, e.g. 529.5/4*3 = 397.125; both sizes are truncated to int when
        // applied, giving 529 x 397.
        float imgHeight = imgWidth / 4 * 3;

        CategoryVideoHolder holder = CategoryVideoHolder.getHolder(convertView);
        // Positions here are row indexes, so the badges show on the first two rows, i.e. on the
        // first four entries. Both branches set visibility because a recycled row keeps whatever
        // the previous row set.
        if (position == 0||position == 1){
            holder.categoryIgHot1.setVisibility(View.VISIBLE);
            holder.categoryIgHot2.setVisibility(View.VISIBLE);
        }else{
            holder.categoryIgHot1.setVisibility(View.GONE);
            holder.categoryIgHot2.setVisibility(View.GONE);
        }

        // Always exists: position is below the rounded-up row count, so 2*position is below the
        // list size.
        final CategoryContent.ContentInfo videoInfo1 = moviesInfo.get(position * 2);

        holder.categoryLsItem1.setPadding(0, 0, 0, DimensUtils.dpToPx(activity, 2));

        // The existing layout params are changed in place and then set again so the view lays out
        // with the new size.
        ViewGroup.LayoutParams params = holder.categoryVideoIgShow.getLayoutParams();

        params.height = (int) imgHeight;
        params.width = (int) imgWidth;
        holder.categoryVideoIgShow.setLayoutParams(params);
        // The tag is set only after a completed load and cleared when one starts, so a row still
        // loading, whatever cover, asks again.
        if (holder.categoryVideoIgShow.getTag()==null||!holder.categoryVideoIgShow.getTag().toString().equals(videoInfo1.showCover)){
            ImageLoader.getInstance().displayImage(videoInfo1.showCover,holder.categoryVideoIgShow, ImageLoaderOptions.list_options,listener);
        }
        holder.categoryVideoTvTitle.setTextSize(12);
        holder.categoryVideoTvTitle.setText(videoInfo1.showTitle);
        // Splits on commas and shows at most the first two parts, trimmed, e.g. "a, b,c" shows "a"
        // and "b". A single part hides the second tag view; showTag must not be null.
        String[] tags1 = videoInfo1.showTag.split(",");
        if(tags1.length <=1){
            holder.categoryVideoTvTag1.setTextSize(10);
            holder.categoryVideoTvTag1.setText(tags1[0].trim());
            holder.categoryVideoTvTag2.setVisibility(View.GONE);
        }else{
            holder.categoryVideoTvTag2.setVisibility(View.VISIBLE);
            holder.categoryVideoTvTag1.setTextSize(10);
            holder.categoryVideoTvTag1.setText(tags1[0].trim());
            holder.categoryVideoTvTag2.setTextSize(10);
            holder.categoryVideoTvTag2.setText(tags1[1].trim());
        }

        // True only on the last row of an odd-sized list, e.g. 5 entries and row 2 gives 2*2+1 =
        // 5. INVISIBLE keeps the half's space, so the left half stays at half width.
        if (position * 2 + 1 == moviesInfo.size() && (position*2+1) % 2 == 1) {
            holder.categoryLsItem2.setVisibility(View.INVISIBLE);
        } else if (position * 2 + 1 < moviesInfo.size()) {

            holder.categoryLsItem2.setVisibility(View.VISIBLE);
            final CategoryContent.ContentInfo videoInfo2 = moviesInfo.get(position * 2 + 1);
            holder.categoryLsItem2.setPadding(0, 0, 0, DimensUtils.dpToPx(activity, 2));
            // The handler is replaced on every bind so a recycled row opens its current entry, not
            // the one it showed before.
            holder.categoryLsItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VideoInfoActivity.class);
                    intent.putExtra("videoInfo", videoInfo2);
                    // Index of the right entry in the flat list, e.g. row 2 sends 5.
                    intent.putExtra("position", position*2+1);
                    activity.startActivity(intent);
                }
            });
            if (videoInfo2 != null) {
                ViewGroup.LayoutParams params1 = holder.categoryVideoIgShow1.getLayoutParams();
                params1.height = (int) imgHeight;
                params1.width = (int) imgWidth;
                holder.categoryVideoIgShow1.setLayoutParams(params1);
                // Same rule as the left cover: a request is made unless the view's tag already
                // equals this cover URI.
                if (holder.categoryVideoIgShow1.getTag()==null||!holder.categoryVideoIgShow1.getTag().toString().equals(videoInfo2.showCover)){
                    ImageLoader.getInstance().displayImage(videoInfo2.showCover, holder.categoryVideoIgShow1, ImageLoaderOptions.list_options,listener);
                }
                holder.categoryVideoTvTitle1.setTextSize(12);
                holder.categoryVideoTvTitle1.setText(videoInfo2.showTitle);
                // Same split as the left entry, shown in the third and fourth tag views.
                String[] tags2 = videoInfo2.showTag.split(",");
                if(tags2.length <=1){
                    holder.categoryVideoTvTag3.setTextSize(10);
                    holder.categoryVideoTvTag3.setText(tags2[0].trim());
                    holder.categoryVideoTvTag4.setVisibility(View.GONE);
                }else{
                    holder.categoryVideoTvTag4.setVisibility(View.VISIBLE);
                    holder.categoryVideoTvTag3.setTextSize(10);
                    holder.categoryVideoTvTag3.setText(tags2[0].trim());
                    holder.categoryVideoTvTag4.setTextSize(10);
                    holder.categoryVideoTvTag4.setText(tags2[1].trim());
                }
            }
        }
        // Set after both halves on every bind, so the left half always opens entry 2*position with
        // that index.
        holder.categoryLsItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoInfoActivity.class);
                intent.putExtra("videoInfo", videoInfo1);
                intent.putExtra("position", position*2);
                activity.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Holds the row's views so a recycled row is filled without new lookups; the fields are filled
     * by the generated ViewBinder.
     */
    public static class CategoryVideoHolder {

        @Bind(R.id.category_video_ig_show)
        ImageView categoryVideoIgShow;

        @Bind(R.id.category_video_ig_show1)
        ImageView categoryVideoIgShow1;

        @Bind(R.id.category_video_tv_title)
        TextView categoryVideoTvTitle;

        @Bind(R.id.category_video_tv_title1)
        TextView categoryVideoTvTitle1;

        @Bind(R.id.category_video_tv_tag1)
        TextView categoryVideoTvTag1;

        @Bind(R.id.category_video_tv_tag2)
        TextView categoryVideoTvTag2;

        @Bind(R.id.category_video_tv_tag3)
        TextView categoryVideoTvTag3;

        @Bind(R.id.category_video_tv_tag4)
        TextView categoryVideoTvTag4;

        @Bind(R.id.category_ig_hot1)
        ImageView categoryIgHot1;

        @Bind(R.id.category_ig_hot2)
        ImageView categoryIgHot2;
        @Bind(R.id.category_ls_item1)
        LinearLayout categoryLsItem1;

        @Bind(R.id.category_ls_item2)
        LinearLayout categoryLsItem2;


        /**
         * Binding fails here if any of the twelve ids is missing from the row, or is of another
         * view type.
         */
        public CategoryVideoHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        /**
         * Creates and stores the holder on first use of a row view and returns the stored one
         * afterwards. The row's plain tag must be null or a CategoryVideoHolder.
         */
        public static CategoryVideoHolder getHolder(View convertView) {

            CategoryVideoHolder holder = (CategoryVideoHolder) convertView.getTag();

            if (holder == null) {
                holder = new CategoryVideoHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
