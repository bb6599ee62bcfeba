/*
 * Shows the local report pictures full-screen in a swipeable pager, starting at the position given
 * in the intent, with an n/count indicator. The pictures come from the static
 * `GroupQinCeReportActivity.picLocalPathList`, which is shared with the caller. Deleting the
 * current picture removes it from that shared list and from `holders` at the same index. The
 * adapter and the page listener are then rebuilt so that the page count and the indicator follow
 * the shorter list.
 */
package com.dalrolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 勤测报告大图浏览
 */
public class QinceReportDetailPicturesActivity extends Activity {
	List<DataHolder> holders;
	private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product);
	int currentPosition = 0;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_qincereport_detailpictures);
		findViewById(R.id.rl_title).setAlpha(100);
		findViewById(R.id.img_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int curPos = getIntent().getIntExtra("position", 0);
		final HackyViewPager gallery = (HackyViewPager) findViewById(R.id.gallery);
		holders = new ArrayList<DataHolder>();
		
		// Each holder wraps one path in list order, so an index in holders equals the same index
		// in picLocalPathList, which the delete handler relies on.
		for (String url : GroupQinCeReportActivity.picLocalPathList) {
			holders.add(new QinceReportDetailPicturesDataHolder(url, new DisplayImageOptions[]{mDefalutImageOptions}));
		}
		final PicturePagerAdapter adapter = new PicturePagerAdapter(holders);
		gallery.setAdapter(adapter);
		final TextView tvPage = (TextView) findViewById(R.id.tvPage);
		HehuaUtils.setTextType(this, tvPage);
		// The count is fixed when the listener is created, so after a delete the listener is
		// replaced to capture the new count.
		final int count = adapter.getCount();
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				tvPage.setText(String.valueOf(position + 1) + "/" + count);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// A start position past the end leaves the pager on its first page.
		if (curPos < count) {
			gallery.setCurrentItem(curPos);
		}
		tvPage.setText(String.valueOf(curPos + 1) + "/" + count);
		
		
		findViewById(R.id.img_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same index is removed from the shared static list and from holders, so the
				// two stay aligned, and the caller sees the deletion.
				if (GroupQinCeReportActivity.picLocalPathList !=null && GroupQinCeReportActivity.picLocalPathList.size()>0) {
					GroupQinCeReportActivity.picLocalPathList.remove(currentPosition);
					holders.remove(currentPosition);
					
					// A fresh adapter makes the pager rebuild its pages from the shortened
					// holders.
					final PicturePagerAdapter adapter = new PicturePagerAdapter(holders);
					gallery.setAdapter(adapter);
					final int count = adapter.getCount();
					gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							currentPosition = position;
							if (count == 0) {
								tvPage.setText("0"+"/"+"0");
							}else
							tvPage.setText(String.valueOf(position + 1) + "/" + count);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
					
					// Deleting the last picture wraps to the first. For example, with 3 pictures
					// on index 2, the count becomes 2 and currentPosition goes to 0, showing
					// "1/2". Deleting index 1 of 3 keeps position 1 and shows "2/2".
					if (currentPosition == count) {
						currentPosition = 0;
					}
					if (currentPosition < count) {
						gallery.setCurrentItem(currentPosition);
					}
					
					if (count == 0) {
						tvPage.setText("0"+"/"+"0");
					}else {
						tvPage.setText(String.valueOf(currentPosition + 1) + "/" + count);
					}
				}
			}
		});
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    private class PicturePagerAdapter extends PagerAdapter {
        private List<DataHolder> mHolders;
        public PicturePagerAdapter(List<DataHolder> holders) {
            mHolders = holders;
        }
        
        @Override
        public int getCount() {
            // mHolders is the activity's holders list itself, so the count reflects each removal.
            return mHolders.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            DataHolder holder = mHolders.get(position);
            View view = holder.onCreateView(QinceReportDetailPicturesActivity.this, position, holder.getData());
            container.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }
    }
}
