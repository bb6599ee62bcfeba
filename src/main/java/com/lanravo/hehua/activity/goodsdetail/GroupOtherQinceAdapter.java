/*
 * Binds a list of rating entries to rows that show a round avatar, nickname, optional
 * verified-name badge and score. The constructor keeps the caller's list object rather than
 * copying it, so addMoreData and getGroupQinceGeekNewItemList both work on that shared list.
 * initOption prepares the inflater, image options and a derived height, and it runs inside the
 * constructor so that getView can inflate rows. Rows reuse their views through a ViewHolder stored
 * as the view tag.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.group.GroupQinceGeekNewItem;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupOtherQinceAdapter extends BaseAdapter{
	private Context mContext;
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private ArrayList<GroupQinceGeekNewItem> dataArrayList = new ArrayList<GroupQinceGeekNewItem>();
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private int mHeight;
    private DisplayImageOptions options,optionsHead;
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    public GroupOtherQinceAdapter(Context context, ArrayList<GroupQinceGeekNewItem> mDataArrayList) {
        dataArrayList = mDataArrayList;
        mContext = context;
        initOption();
    }

    private void initOption(){
        mInflater = LayoutInflater.from(mContext);
        // A corner radius of 1000 is larger than any avatar, so the displayer draws it as a
        // circle; the default head image covers empty and failed URIs.
        optionsHead = new DisplayImageOptions.Builder().delayBeforeLoading(100).showImageForEmptyUri(R.drawable.default_user_head)
        .showImageOnFail(R.drawable.default_user_head).cacheInMemory(true)
        .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(1000)).imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true).cacheOnDisk(true).build();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The width is the screen width minus 20dp, and the height keeps a 7:4 ratio. For example,
        // 1080 px at density 3 gives 1080 - 60 = 1020, and 1020*400/700 = 582 after integer
        // division. The multiply comes first so that the ratio is not cut to zero.
        int width = dm.widthPixels - Tools.dip2px(mContext, 20);
        mHeight = width*400/700;
        imageLoader = ImageLoader.getInstance();
    }

    public void addMoreData(List<GroupQinceGeekNewItem> datalist) {
    	// This appends to the same list the caller passed in, so the caller sees the new items
    	// too.
    	dataArrayList.addAll(datalist);
    	notifyDataSetChanged();
	}
    @Override
    public int getCount() {
        return dataArrayList.size();
    }

    public ArrayList<GroupQinceGeekNewItem> getGroupQinceGeekNewItemList() {
        return dataArrayList;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the item; callers that need the item read it from
        // getGroupQinceGeekNewItemList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; recycled rows get them back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hehua_groupgoods_qince_item, null);
            holder.rep_name = (TextView) convertView.findViewById(R.id.textView_qince_nickname);
            HehuaUtils.setTextType(mContext, holder.rep_name);
			holder.textView_authname = (TextView) convertView.findViewById(R.id.textView_qince_authname);
			HehuaUtils.setTextType(mContext, holder.textView_authname);
			holder.textView_fenshu=(TextView)convertView.findViewById(R.id.textView_fenshu);
			HehuaUtils.setTextType(mContext, holder.textView_fenshu);
        	holder.item_roundimage_UserIcon=(RoundImageView)convertView.findViewById(R.id.roundimage_UserIcon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
		final GroupQinceGeekNewItem groupQinceItem = dataArrayList.get(position);
		// Fields are bound only when the item and its nickname are non-null.
		if(groupQinceItem!=null&&groupQinceItem.getNickname()!=null){
			holder.rep_name.setText(groupQinceItem.getNickname());
		    ImageLoader.getInstance().displayImage(groupQinceItem.getNickface(), holder.item_roundimage_UserIcon, options);	
		    holder.item_roundimage_UserIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the profile page for this item's uid with the fixed value 9.
					MallLauncher.intentJumpGeRen(mContext, groupQinceItem.getUid(), 9);
				}
			});
			//头像认证名称
			if(groupQinceItem.getAuth_name()!=null&&!groupQinceItem.getAuth_name().equals("")){
				Drawable dw = mContext.getResources().getDrawable(R.drawable.hehua_rz);
				int wh = Tools.dip2px(mContext, 13);
				dw.setBounds(0, 0, wh, wh);
				holder.textView_authname.setCompoundDrawables(dw, null, null, null);
				holder.textView_authname.setText(groupQinceItem.getAuth_name());
			}else{
				holder.textView_authname.setCompoundDrawables(null, null, null, null);
				holder.textView_authname.setText(groupQinceItem.getAuth_name());
			}
			// The score is joined into the label text as it is, so a null value shows as "null".
			holder.textView_fenshu.setText("亲测评分:"+groupQinceItem.getFenshu()+"分");
		}
		
        return convertView;
    }

    /**
     * 直接存储特定字段用于复用
     */
    private class ViewHolder {
    	TextView rep_name,textView_authname,textView_fenshu;
    	RoundImageView item_roundimage_UserIcon;
    }
}
