/*
 * Shows the pictures attached to one after-sales evaluation entry in a swipeable pager with an
 * "n/total" counter, and lets the user delete the picture on screen. onCreate takes an index from
 * the intent and reads that entry straight out of the static AfterSalesEvaluationFragment.mAdapter
 * data. It splits the entry's comma separated goods_localpicpath into paths and wraps each in a
 * GoodsDetailPicturesDataHolder for PicturePagerAdapter. A deletion writes the shortened path
 * string back onto that same entry object and notifies the fragment's adapter, so the list screen
 * changes without any activity result. The fragment adapter must already hold data at that index
 * when this activity starts.
 */
package com.lanravo.hehua.activity.order;

import android.annotation.SuppressLint;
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
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.activity.goodsdetail.GoodsDetailPicturesDataHolder;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AfterSalesEvaluationDetailPicturesActivity extends Activity {
    /**
     * Picture paths in page order, kept index-aligned with holders so that one currentPosition
     * removes the matching entry from both lists.
     */
    ArrayList<String> list;
    /**
     * Page holders backing the pager; each adapter built here keeps a reference to this same list,
     * so removals made here are seen by it.
     */
    List<DataHolder> holders;
    /**
     * Placeholder options handed to every page holder, built from the default product drawable.
     */
    private DisplayImageOptions mDefalutImageOptions =  Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product);
    /**
     * Page on screen; written only by the page change listeners and the delete handler, and read
     * to decide which picture to delete.
     */
    int currentPosition = 0;
    /**
     * Index of the entry in the fragment adapter's data; -1 when the intent lacks "itemposition",
     * which makes onCreate finish without showing anything.
     */
    int itemPositon;

    
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_qincereport_detailpictures);
        findViewById(R.id.rl_title).setAlpha(100);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        int curPos = intent.getIntExtra("position", 0);
        itemPositon=intent.getIntExtra("itemposition", -1);
        final HackyViewPager gallery = (HackyViewPager) findViewById(R.id.gallery);
        holders = new ArrayList<DataHolder>();
        if(itemPositon>=0){
        // Each entry in the fragment adapter's data is an Object[] whose element 1 is the
        // AfterSalesEvaluationListNew. Any other type there throws ClassCastException.
        AfterSalesEvaluationListNew itemObject = (AfterSalesEvaluationListNew) ((Object[]) AfterSalesEvaluationFragment.mAdapter.getDatas().get(itemPositon))[1];
        String urlpic=itemObject.getGoods_localpicpath();
        // The literal text "null" is treated like a missing or empty path string: the activity
        // closes at once.
        if(urlpic==null||urlpic.equals("null")||urlpic.equals("")){
            finish();
        }else{
        list= new ArrayList<String>();
        // For example "a.jpg,b.jpg" yields two pages; String.split drops trailing empty strings,
        // so "a.jpg,b.jpg," also yields two, while "a.jpg,,b.jpg" yields an empty path in the
        // middle.
        String[]arrayPics=urlpic.split(",");
        for(String strPic:arrayPics){
            list.add(strPic);
            holders.add(new GoodsDetailPicturesDataHolder(strPic,new DisplayImageOptions[]{mDefalutImageOptions}));
        }
        final PicturePagerAdapter adapter = new PicturePagerAdapter(holders);
        gallery.setAdapter(adapter);
        final TextView tvPage = (TextView) findViewById(R.id.tvPage);
        HehuaUtils.setTextType(this, tvPage);
        // The listener below captures this count, which is why the delete handler installs a fresh
        // listener with the new count after each removal.
        final int count = adapter.getCount();
        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                tvPage.setText(String.valueOf(position+1) + "/" + count);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
               
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        // Only moves the pager when curPos is a valid page index; otherwise it stays on the first
        // page.
        if(curPos < count){
            gallery.setCurrentItem(curPos);
        }
        // Initial counter text, e.g. curPos 1 with three pictures gives "2/3".
        tvPage.setText(String.valueOf(curPos+1) + "/" + count);
        findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing left to delete, only a short toast is shown.
                if(list.size()==0){
                    Toast.makeText(getApplicationContext(), "没有图片可删了", Toast.LENGTH_SHORT).show();
                }else if(currentPosition<=list.size()){
                    // From this one index the path list, the entry's stored string, the holder
                    // list and then the pager are updated, in that order.
                    list.remove(currentPosition);
                    // Rebuild the comma separated path list from the remaining pictures
                    String newPicPathString="";
                    for(int i=0;i<list.size();i++){
                        if(i==0){
                            newPicPathString=list.get(i);
                        }else{
                            newPicPathString += ","+list.get(i);
                        }
                    }
                    // The entry is looked up again by itemPositon and its path string overwritten
                    // in place, so the fragment's data holds the change.
                    AfterSalesEvaluationListNew itemObject = (AfterSalesEvaluationListNew) ((Object[]) AfterSalesEvaluationFragment.mAdapter.getDatas().get(itemPositon))[1];
                    itemObject.setGoods_localpicpath(newPicPathString);
                    holders.remove(currentPosition);
                    // Setting a new adapter over the shortened holders list makes the pager
                    // rebuild its pages from the new contents.
                    final PicturePagerAdapter adapter = new PicturePagerAdapter(holders);
                    gallery.setAdapter(adapter);
                    final int count = holders.size();
                    // Replaces the earlier listener, whose captured count is now one too high.
                    gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            currentPosition = position;
                            if(count==0){
                                tvPage.setText("0/0");
                            }else{
                                tvPage.setText(String.valueOf(position+1) + "/" + count);
                            }
                        }
                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                           
                        }
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                            
                        }
                    });
                    if(currentPosition<count){
                        gallery.setCurrentItem(currentPosition);
                    }
                    // Clamps after deleting the last page: with three pictures and currentPosition
                    // 2, count becomes 2, currentPosition becomes 1 and the counter reads "2/2".
                    // Deleting the only picture leaves count 0 and currentPosition -1.
                    if(currentPosition>=count){
                        currentPosition=count-1;
                        gallery.setCurrentItem(currentPosition);
                    }
                    if(count==0){
                        tvPage.setText("0/0");
                    }else{
                        if(currentPosition+1>count){
                            tvPage.setText(String.valueOf(currentPosition) + "/" + count);
                        }else{
                        tvPage.setText(String.valueOf(currentPosition+1) + "/" + count);
                        }
                    }
                    // The click handler already runs on the UI thread, so runOnUiThread runs this
                    // at once; notifying makes the fragment's list refresh its views from the
                    // edited entry.
                    AfterSalesEvaluationDetailPicturesActivity.this.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            AfterSalesEvaluationFragment.mAdapter.notifyDataSetChanged();  
                        }
                    });
                }
            }
        });
        }
        }else{
            finish();
        }
    }

   

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pager adapter that asks each DataHolder to build its own page view and uses that view itself
     * as the page key.
     */
    private class PicturePagerAdapter extends PagerAdapter {
        private List<DataHolder> mHolders;
        public PicturePagerAdapter(List<DataHolder> holders) {
            // Keeps the caller's list, not a copy, so getCount follows any removal made on it.
            mHolders = holders;
        }
        @Override
        public int getCount() {
            return mHolders.size();
        }
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            DataHolder holder = mHolders.get(position);
            // The holder builds the page view from its own data; the view is added at full size
            // and returned as the key matched in isViewFromObject.
            View view = holder.onCreateView(AfterSalesEvaluationDetailPicturesActivity.this, position, holder.getData());
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
    }
    
}
