/*
 * Feeds a waterfall list of RecommendDetail items. Each cell shows a thumbnail at a fixed height,
 * an optional price and sold-count row, and a name, and tapping it opens the group goods detail
 * screen. Sizes are worked out once in the constructor from screen width and density. getView
 * reuses convertView when it can, binds it through itemShow, then attaches a fresh click listener
 * for the current item.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.RecommendBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 *
 * 瀑布流的适配器
 *
 */

public class RecommendInternalPageWaterfallAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list, which the adapter
     * reads from directly.
     */
    private ArrayList<RecommendBean.RecommendDetail> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int imgHeight;
    private int mHeight;

    public RecommendInternalPageWaterfallAdapter(Context context,
                                                 ArrayList<RecommendBean.RecommendDetail> mList) {
        super();
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(100)
                .showImageOnLoading(R.drawable.hehua_default_product_small)
                // 加载图片时默认显示的图片
                .showImageForEmptyUri(R.drawable.hehua_default_product_small)
                // 图片未针对空url时显示的图片
                .showImageOnFail(R.drawable.hehua_default_product_small)
                // 加载图片失败时显示的图片
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                // 保持原图片比例，不会在不同的页面显示出来大小不一样
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = context.getResources().getDisplayMetrics().density;
        // 20dp converted to pixels and rounded. At density 3, (int)(60 + 0.5) = 60.
        int w = (int) (20 * scale + 0.5f);
        // Half the screen width minus that margin. For example, 1080 / 2 - 60 = 480 px. imgHeight
        // scales it by 160/312 with integer math: 480 * 160 / 312 = 246.
        mHeight = (dm.widthPixels / 2) - w;
        imgHeight = mHeight * 160 / 312;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendBean.RecommendDetail mRecommendDetail = mList.get(position);

        // A recycled view is rebound in full by itemShow, and its click listener is replaced
        // below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_internal_waterfall_item, null);
        }
        itemShow(convertView, mRecommendDetail);

        LinearLayout layout_waterfall_item = (LinearLayout) convertView.findViewById(R.id.layout_waterfall_item);
        layout_waterfall_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // extid must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException on anything else. The value 14 is passed as the third
                // argument to the detail screen.
                MallLauncher.intentGroupGoodsDetailActivity(context,Integer.parseInt(mRecommendDetail.extid),14);
            }
        });


        return convertView;
    }

    private void itemShow(View convertView, RecommendBean.RecommendDetail mRecommendDetail) {


        ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);

        // The thumbnail height is forced to mHeight on every bind. Any failure here is silently
        // ignored and the image still loads.
        try {
            ViewGroup.LayoutParams para = iv_picture.getLayoutParams();
            para.height = mHeight;
            iv_picture.setLayoutParams(para);
        } catch (Exception e) {
        }

        imageLoader.displayImage(mRecommendDetail.thumb, iv_picture, options);

        LinearLayout price_ll = (LinearLayout) convertView.findViewById(R.id.price_ll);
        // The whole price row is hidden when either the price or the sold count is null or empty.
        // Its text views are only looked up and filled when both are present.
        if (mRecommendDetail == null || TextUtils.isEmpty(mRecommendDetail.price) ||
                TextUtils.isEmpty(mRecommendDetail.sold_num)) {
            price_ll.setVisibility(View.GONE);
        } else {
            price_ll.setVisibility(View.VISIBLE);
            TextView tv_group_price = (TextView) convertView.findViewById(R.id.tv_group_price);
            HehuaUtils.setTextType(context, tv_group_price);
            tv_group_price.setText("￥" + mRecommendDetail.price);

            TextView tv_sold_num = (TextView) convertView.findViewById(R.id.tv_sold_num);
            HehuaUtils.setTextType(context, tv_sold_num);
            tv_sold_num.setText("已团" + mRecommendDetail.sold_num);
        }
        ImageView view = (ImageView)convertView.findViewById(R.id.iv_test);

        // The name is always taken from ext_text, whether or not the price row is shown.
        TextView tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
        HehuaUtils.setTextType(context, tv_group_name);
        tv_group_name.setText(mRecommendDetail.ext_text);
    }
}
