/*
 * Shows a full-screen pager over the picture URLs passed in the intent's "pics" list, opened at
 * the "position" extra. Each URL is wrapped in a DataHolder, and PicturePagerAdapter asks that
 * holder to build the page view. A label shows the current page out of the total. The delete
 * button broadcasts the index to remove and closes, leaving the list's owner to change it; the
 * return button just closes.
 */
package com.lanravo.hehua.pushseed;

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
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.HackyViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushSeedDetailPicturesActivity extends Activity
{
    /**
     * Built once and shared by every picture holder, with hehua_default_product as the default
     * image.
     */
    private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product);



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_pushseed_detailpictures);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        curPos = intent.getIntExtra("position", 0);
        System.out.println("===== curPos:" + curPos);
        pics = intent.getStringArrayListExtra("pics");
        // These bounds require at least one picture. With none, no pager,
        // page label or button listeners are set up.
        if (pics != null && pics.size() > 0)
        {
            HackyViewPager gallery = (HackyViewPager) findViewById(R.id.gallery);


            holders = new ArrayList<DataHolder>();
            for (Iterator<String> iterator = pics.iterator(); iterator.hasNext();)
            {
                String url = iterator.next();
                System.out.println("===== new url:" + url);
                holders.add(new PushseedPicturesDataHolder(url, mDefalutImageOptions));
            }
            // holders has one entry per URL, in pics order, so count equals pics.size().
            adapter = new PicturePagerAdapter(holders);
            gallery.setAdapter(adapter);

            final TextView tvPage = (TextView) findViewById(R.id.tvPage);
            final int count = adapter.getCount();
            // Keeps the label in step with swipes; position is zero-based, so page index 2 of 5
            // reads "3/5".
            gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position)
                {
                    tvPage.setText((position + 1) + "/" + count);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2)
                {

                }

                @Override
                public void onPageScrollStateChanged(int arg0)
                {

                }
            });

            // An out-of-range position is ignored and the pager stays on the first page, for
            // example position 4 with 3 pictures.
            if (curPos < count)
            {
                gallery.setCurrentItem(curPos);
            }
            tvPage.setText("1" + "/" + count);

            findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (pics.size() == 0)
                    {
                        Toast.makeText(getApplicationContext(), "没有图片可删了", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The listener for this broadcast does the deleting; it receives curPos,
                        // the position taken from the intent, and this screen closes without
                        // changing pics.
                        Intent refreshUI = new Intent("com.lanravo.pushseed.deletepic");
                        refreshUI.putExtra("position", curPos);
                        sendBroadcast(refreshUI);
                        finish();
                    }
                }
            });
            findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
    }

    /**
     * Set in onCreate and read by its click listeners; they keep their defaults when no pictures
     * were passed.
     */
    PicturePagerAdapter adapter;
    List<DataHolder> holders;
    int curPos;
    ArrayList<String> pics;

    private class PicturePagerAdapter extends PagerAdapter
    {
        private List<DataHolder> mHolders;

        /**
         * Keeps the given list itself, which getCount and instantiateItem read directly.
         */
        public PicturePagerAdapter(List<DataHolder> holders)
        {
            mHolders = holders;
        }

        @Override
        public int getCount()
        {
            return mHolders.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself as its key, so a page matches its
            // object only by identity.
            return arg0 == arg1;
        }

        @Override
        public View instantiateItem(ViewGroup arg0, int arg1)
        {
            DataHolder holder = mHolders.get(arg1);

            // The holder builds the view from its own data; the view is then added filling the
            // pager both ways and returned as the key.
            View view = holder.onCreateView(PushSeedDetailPicturesActivity.this, arg1, holder.getData());

            arg0.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

}
