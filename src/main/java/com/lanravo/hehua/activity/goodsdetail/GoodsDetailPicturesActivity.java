/*
 * A full-screen picture gallery. It reads a start position and a list of picture URLs from the
 * launching Intent. Each URL is wrapped in a GoodsDetailPicturesDataHolder, and all of them share
 * one display-options object. The pages are shown in a HackyViewPager. PicturePagerAdapter builds
 * each page from its holder and uses the page View itself as the page key. A label shows the
 * 1-based current page over the total and is updated on every page selection.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailPicturesActivity extends Activity {
    
    /**
     * One options object, with the default product image, is shared by every page's holder.
     */
    private DisplayImageOptions mDefalutImageOptions= Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lmall_goodsdetailpictures);

        Intent intent = getIntent();
        // With no "position" extra the gallery starts at the first picture.
        int curPos = intent.getIntExtra("position", 0);
        // The "pics" extra must be present. The loop below throws NullPointerException on a null
        // list.
        ArrayList<String> pics = intent.getStringArrayListExtra("pics");

        HackyViewPager gallery = (HackyViewPager) findViewById(R.id.gallery);
        List<DataHolder> holders = new ArrayList<DataHolder>();
        for (String url : pics) {
            holders.add(new GoodsDetailPicturesDataHolder(url, new DisplayImageOptions[] { mDefalutImageOptions }));
        }

        PicturePagerAdapter adapter = new PicturePagerAdapter(holders);
        gallery.setAdapter(adapter);
        final TextView tvPage = (TextView) findViewById(R.id.tvPage);
        
        // Fixed when the activity is created. The label total is based on this count, not on later
        // adapter changes.
        final int count=adapter.getCount();
        
        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, so position 2 of 5 pictures shows "3/5".
                tvPage.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(count).toString());
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });

        // setCurrentItem is called only for a position inside the list, so the pager stays on the
        // first page otherwise.
        if (curPos < count) {
            gallery.setCurrentItem(curPos);
        }
        // The label for the starting page is set directly, without waiting for a page-change
        // callback.
        tvPage.setText(new StringBuilder(String.valueOf(curPos + 1)).append("/").append(count).toString());
        
    }

    private class PicturePagerAdapter extends PagerAdapter {
        private List<DataHolder> mHolders;

        public PicturePagerAdapter(List<DataHolder> holders) {
            mHolders = holders;
        }

        @Override
        public int getCount() {
            return mHolders.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            DataHolder holder = mHolders.get(position);
            // Every page is built fresh through onCreateView with the holder's own data.
            // onUpdateView is not used because this adapter does not recycle page views.
            View view = holder.onCreateView(GoodsDetailPicturesActivity.this, position, holder.getData());
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the View returned from instantiateItem, so removing it from the
            // container discards the whole page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page key and page view are the same object, so identity comparison is enough.
            return view == object;
        }
    }
}
