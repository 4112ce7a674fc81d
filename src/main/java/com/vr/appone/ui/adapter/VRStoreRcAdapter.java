/*
 * Shows store products in a RecyclerView, each card with image, name, intro, price and a buy
 * button. onBindViewHolder stores the row's product on its button, and the adapter's onClick reads
 * it back to open the product URL. A URL containing the marker checked in onClick is first sent to
 * one app's detail activity by package and class name; if that launch throws, or for any other
 * URL, openTheUrl tries a named browser activity and then any handler for ACTION_VIEW.
 */
package com.vr.appone.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.R;
import com.vr.appone.bean.ProductInfo;
import com.vr.appone.global.ImageLoaderOptions;

import java.util.List;

public class VRStoreRcAdapter extends RecyclerView.Adapter<VRStoreRcAdapter.VRStoreHolder> implements View.OnClickListener {

    /**
     * Held by reference; null means zero items.
     */
    private List<ProductInfo.ResultBean> datas;
    private Context context;

    public VRStoreRcAdapter(List<ProductInfo.ResultBean> productLists, Context context) {
        this.datas = productLists;
        this.context = context;
    }

    @Override
    public VRStoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent and false, so layout params come from the RecyclerView while
        // attaching is left to it.
        return new VRStoreHolder(LayoutInflater.from(context).inflate(R.layout.item_vrstore_ry, parent, false));
    }

    @Override
    public void onBindViewHolder(VRStoreHolder holder, int position) {
        ProductInfo.ResultBean info = datas.get(position);
        ImageLoader.getInstance().displayImage(info.getImage(), holder.storeIgShow, ImageLoaderOptions.game_options);
        holder.storeTvTitle.setText(info.getName());
        holder.storeTvDesc.setText(info.getIntro());
        // The price follows a fixed label, e.g. a price of 99 shows the label followed by 99.
        holder.storeTvPrice.setText("市场售价:¥" + info.getPrice());
        holder.storeBtnBuy.setOnClickListener(this);
        // Set on every bind because holders are recycled; onClick reads the product from this tag.
        holder.storeBtnBuy.setTag(R.id.tag_info,info);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        // The product bound to this button at its last bind.
        ProductInfo.ResultBean info = (ProductInfo.ResultBean) v.getTag(R.id.tag_info);
        switch (v.getId()) {
            case R.id.store_btn_buy:
                String address = info.getUrl();
                // getUrl must not be null; only a URL containing the marker tries the named app
                // first.
                if (address.contains("taobao")) {
                    try {
                        // 传入Url地址进行跳转
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(address);
                        intent.setData(uri);
                        // Forcing this class means startActivity throws if that app or activity is
                        // missing, and the catch below then opens the URL in a browser.
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        openTheUrl(address);
                    }
                } else {
                    openTheUrl(address);
                }


                break;

        }
    }

    /**
     * Tries the named browser activity first; if it cannot be started, a plain ACTION_VIEW intent
     * lets the system choose a handler.
     */
    private void openTheUrl( String address) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(it);
        } catch (Exception e) {
            Uri uri = Uri.parse(address);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);

        }
    }
    /**
     * Finds a card's views once, when RecyclerView creates the holder.
     */
    class VRStoreHolder extends RecyclerView.ViewHolder {

        private final ImageView storeIgShow;
        private final TextView storeTvTitle;
        private final TextView storeTvDesc;
        private final TextView storeTvPrice;
        private final Button storeBtnBuy;

        public VRStoreHolder(View view) {
            super(view);
            storeIgShow = (ImageView) view.findViewById(R.id.store_ig_show);
            storeTvTitle = (TextView) view.findViewById(R.id.store_tv_title);
            storeTvDesc = (TextView) view.findViewById(R.id.store_tv_desc);
            storeTvPrice = (TextView) view.findViewById(R.id.store_tv_price);
            storeBtnBuy = (Button) view.findViewById(R.id.store_btn_buy);
        }
    }
}
