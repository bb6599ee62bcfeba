/*
 * Backs a list whose rows each show up to two hot topics, a left cell and a right cell. Each item
 * of the caller's list is itself an ArrayList of one or two beans, so the caller must pair the
 * topics up before building the adapter. getView recycles rows through a Holder kept in the view
 * tag. Each image view's tag stores the URL it last requested, so an unchanged icon is not loaded
 * again. Tapping a cell opens the label list for that topic.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class Topic_HehuaExperienceAdapter extends BaseAdapter{

	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * This initial list is replaced by the constructor's argument. That argument must not be null,
	 * because getCount dereferences it.
	 */
	private List<ArrayList<Topic_ExperienceInfoBean>> beans = new ArrayList<ArrayList<Topic_ExperienceInfoBean>>();
	private DisplayImageOptions defaultImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product, true, true);
	
	public Topic_HehuaExperienceAdapter(Activity context, ArrayList<ArrayList<Topic_ExperienceInfoBean>> contentdata)
	{
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);	
		// The caller's list is stored by reference, not copied, so later changes by the caller
		// show up on the next refresh.
		beans = contentdata;
	}
	
	@Override
	public int getCount()
	{
		return beans.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return beans.get(position);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final Holder holder;
		if (convertView == null)
		{	
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.hehua_pushseed_maintopic_item, null);
			
			holder.rl_leftlayout=(RelativeLayout) convertView.findViewById(R.id.left);
			holder.img_leftview=(SelectableRoundedImageView) convertView.findViewById(R.id.ivLeftIcon);
			holder.tv_leftname=(TextView) convertView.findViewById(R.id.tvLeftName);
			holder.rl_rightlayout=(RelativeLayout) convertView.findViewById(R.id.right);
			holder.img_rightview=(SelectableRoundedImageView) convertView.findViewById(R.id.ivRightIcon);
			holder.tv_rightname=(TextView) convertView.findViewById(R.id.tvRightName);
			convertView.setTag(holder);
		}else 
		{
			holder = (Holder) convertView.getTag();
		}
		
		HehuaUtils.setTextType(mContext, holder.tv_leftname);
		HehuaUtils.setTextType(mContext, holder.tv_rightname);
		// The right cell is hidden again on every bind because a recycled row may still be showing
		// the right cell from an earlier position; only case 2 turns it back on.
		holder.rl_rightlayout.setVisibility(View.INVISIBLE);//隐藏右边
		
		final ArrayList<Topic_ExperienceInfoBean> chatSellingBeans = (ArrayList<Topic_ExperienceInfoBean>) getItem(position);
		final Topic_ExperienceInfoBean left;
		final Topic_ExperienceInfoBean right;

		int size = chatSellingBeans.size();
		// Case 2 has no break and falls into case 1, so a two-item row binds the right cell and
		// then the left one. Sizes other than 1 or 2 bind nothing beyond hiding the right cell.
		switch (size)
		{
		case 2://显示两列，并继续设置第一列
			holder.rl_rightlayout.setVisibility(View.VISIBLE);
			right = chatSellingBeans.get(1);
			// The name is wrapped in '#', so a name "baby" displays as "#baby#", and the same
			// wrapped string is passed to the label list.
			holder.tv_rightname.setText("#"+right.name+"#");
			String pictureRight = right.icon;
			// The tag holds the URL last requested for this view, so a recycled row that already
			// shows the same icon skips displayImage.
			Object oTag = holder.img_rightview.getTag();
			if (oTag == null || !oTag.equals(pictureRight))
			{	
				ImageLoader.getInstance().displayImage(pictureRight, holder.img_rightview, defaultImageOptions);
			}
			holder.img_rightview.setTag(pictureRight);
			holder.rl_rightlayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View view) {
					
					// right is final so the listener can capture the bean for this position.
					MallLauncher.intentJumpGrowGrassLabelList(mContext, right.id, "#"+right.name+"#");
				}
			});
			
		case 1:
			
			//设置第一列的数据
			left = chatSellingBeans.get(0);
			holder.tv_leftname.setText("#"+left.name+"#");
			String picture = left.icon;
			// oTag is declared in case 2 but is still in scope in case 1; it is assigned here
			// before being read, which also covers rows that jump straight to case 1.
			oTag = holder.img_leftview.getTag();
			if (oTag == null || !oTag.equals(picture))
			{	
				ImageLoader.getInstance().displayImage(picture, holder.img_leftview, defaultImageOptions);
			}
			holder.img_leftview.setTag(picture);			
			holder.rl_leftlayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View view) {
					
					MallLauncher.intentJumpGrowGrassLabelList(mContext, left.id, "#"+left.name+"#");
				}
			});
			break;
		}
		
		return convertView;
	}
	
	/**
	 * This holds the six child views, looked up once per inflated row and reused through the row's
	 * tag.
	 */
	class Holder
	{
		RelativeLayout rl_leftlayout;
		SelectableRoundedImageView img_leftview;
		TextView tv_leftname;
		RelativeLayout rl_rightlayout;
		SelectableRoundedImageView img_rightview;
		TextView tv_rightname;
	}

}
