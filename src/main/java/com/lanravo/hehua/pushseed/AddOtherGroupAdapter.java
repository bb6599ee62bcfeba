/*
 * Backs the list of goods to push, showing product rows with a selection mark plus an add row that
 * opens AddOtherGroupActivity. Each bean's type (0 goods, 1 add) picks its row kind, so there are
 * two view types. A row click updates three things together: the bean's isselect flag, the
 * mapcollect list, and the selectsize counter on the hosting PushSeedIntoActivity, which the
 * context must be. Each change this adapter makes to selectsize is reported through TextCallback,
 * and a click past the limit of five sends message 0 to the handler. getSelectBeans turns the
 * collected list into a map keyed by url.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AddOtherGroupAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<AddOtherGroupInfoBean> mDatas;
    /**
     * Beans collected as selected, in the order they were added; getSelectBeans reads it.
     */
    ArrayList<AddOtherGroupInfoBean> mapcollect=new ArrayList<AddOtherGroupInfoBean>();
    /**
     * Loading, empty-URL and failed loads all show the same placeholder. Images are cached on disk
     * only and decoded as RGB_565.
     */
    private DisplayImageOptions options;
    Handler mHandler;
    private int selectNum=0;
    private int currentSelectNum = 0;
    public static final int TYPE_GOODS = 0;
    public static final int TYPE_ADDS = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    TextCallback textcallback;

    public AddOtherGroupAdapter(Activity context, Handler handler, int totolselectnum,
    		ArrayList<AddOtherGroupInfoBean> datalist) {
        super();
        mContext = context;
        mDatas = datalist;
        mHandler = handler;
        options = new DisplayImageOptions.Builder().delayBeforeLoading(100)
                .showImageOnLoading(R.drawable.hehua_default_product_small)
                .showImageForEmptyUri(R.drawable.hehua_default_product_small)
                .showImageOnFail(R.drawable.hehua_default_product_small).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
                .cacheOnDisk(true).build();
        selectNum = totolselectnum;
        currentSelectNum = datalist.size();
        // Every non-add row is pre-collected and marked selected, but only when the list has
        // more than one entry. A single-entry list starts with nothing collected.
        if(datalist.size()>1){
        	 for (int i = 0; i < datalist.size(); i++) {
        		 if(datalist.get(i).type!=TYPE_ADDS){
        			 datalist.get(i).isselect = true;
        			 mapcollect.add(datalist.get(i)); 
        		 }
             }
        }
        System.out.println("mapcollect:size()"+mapcollect.size());
       
    }
    @Override
    public int getItemViewType(int position) {
        // The bean's type is used directly as the view type, so it has to be 0 or 1 to stay below
        // getViewTypeCount.
        return mDatas.get(position).type;
    }
    /**
     * Collects a bean supplied from outside and raises the activity's selectsize. It does not
     * check the limit of five or set the bean's isselect, and listeners receive the new count.
     */
    public void addSelectData(AddOtherGroupInfoBean additem){
    	mapcollect.add(additem);
		((PushSeedIntoActivity)mContext).selectsize++;
		if(textcallback!=null){
             textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
          }
    }
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
   

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_GOODS) {
            convertView = createGOODSView(convertView, position);
        } else if (type == TYPE_ADDS) {
            convertView = createAddView(convertView, position);
        }
        return convertView;
    }
    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
       }
       // 回调接口
       public interface TextCallback {
  /**
   * Receives the activity's selectsize after each change this adapter makes to it.
   */
  void onListen(int count);
    }

    private View createGOODSView(View convertView, int position) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_pushseed_addothergoods_item, null);
            holder.ivLeftIcon = (ImageView) convertView.findViewById(R.id.ivLeftIcon);
            holder.cbLeftSelect = (CheckBox) convertView.findViewById(R.id.cbLeftSelect);
            holder.tvLeftName = (TextView) convertView.findViewById(R.id.tvLeftName);
            holder.tvLeftPrice = (TextView) convertView.findViewById(R.id.tvLeftPrice);
            holder.tvLeftSellNum = (TextView) convertView.findViewById(R.id.tvLeftSellNum);
            holder.tvbeizhu=(TextView) convertView.findViewById(R.id.tvbeizhu);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final AddOtherGroupInfoBean map = mDatas.get(position);
        String pictureRight = map.img_url;
        // 加载图片
        Object oTag = holder.ivLeftIcon.getTag();
        // The image view is tagged with the URL it last requested, so a recycled row already
        // showing the same URL skips a new displayImage call.
        if (oTag == null || !pictureRight.equals((String) oTag)) {
            ImageLoader.getInstance().displayImage(pictureRight, holder.ivLeftIcon, options);
        }
        holder.ivLeftIcon.setTag(pictureRight);
        holder.tvLeftName.setText(map.title);
        holder.tvLeftPrice.setText("¥ " + map.price);
        holder.tvbeizhu.setText(map.code);
        // Selection is drawn by swapping the checkbox background, not by its checked state.
        if(map.isselect){
        	holder.cbLeftSelect.setBackgroundResource(R.drawable.hehua_pushseed_select);
        }else{
        	holder.cbLeftSelect.setBackgroundResource(R.drawable.hehua_pushseed_unselect);
        }

        // 设置字体数字类型
        HehuaUtils.setTextType(mContext, holder.tvLeftName);
        HehuaUtils.setTextType(mContext, holder.tvLeftPrice);
        HehuaUtils.setTextType(mContext, holder.tvbeizhu);
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The limit is five. Below it, a click toggles the bean and moves selectsize by
            	// one: for example, at 4, selecting makes 5. At 5, a selected row can still be
            	// cleared back to 4, while an unselected row stays unselected and message 0 goes
            	// to mHandler.
            	if(((PushSeedIntoActivity)mContext).selectsize<5){
            		map.isselect=!map.isselect;
            		if(map.isselect){
                		((PushSeedIntoActivity)mContext).selectsize++;
                		if(textcallback!=null){
                            textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
                         }
                		// mapcollect.add does not check whether the bean is already collected.
                		mapcollect.add(map);
                	}else if(!map.isselect){
                		((PushSeedIntoActivity)mContext).selectsize--;
                		if(textcallback!=null){
                            textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
                         }
                		// remove drops the first list entry equal to this bean.
                		mapcollect.remove(map);
                	}
            	}else if(((PushSeedIntoActivity)mContext).selectsize>=5){
            		if(map.isselect){
                		map.isselect=!map.isselect;
                		((PushSeedIntoActivity)mContext).selectsize--;
                		if(textcallback!=null){
                            textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
                         }
                		System.out.println("((PushSeedIntoActivity)mContext).selectsize"+((PushSeedIntoActivity)mContext).selectsize);
                		mapcollect.remove(map);
                	}else{
                		Message message = Message.obtain(mHandler, 0);
    					message.sendToTarget();
                	}
            	}
            	
            	// Redraws the rows so every mark matches its bean after the toggle.
            	notifyDataSetChanged();
            }
        });
        
        

        return convertView;
    }
    /**
     * One holder type serves both layouts. Goods rows fill the image and text fields, while add
     * rows fill only addother.
     */
    private static class Holder {
        ImageView ivLeftIcon;
        CheckBox cbLeftSelect;
        TextView addother;
        TextView tvLeftName;
        TextView tvLeftPrice;
        TextView tvLeftSellNum;
        TextView tvbeizhu;
        View view;
    }
    private View createAddView(View convertView, int position) {
    	 Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_pushseed_addothergoodsadd_item, null);
            holder.addother=(TextView) convertView.findViewById(R.id.addother);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The add row opens AddOtherGroupActivity, which on success broadcasts the fetched bean
        // instead of returning a result to this adapter.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	System.out.println("====createAddView onClick");
            	Intent intent = new Intent(mContext, AddOtherGroupActivity.class);
            	mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    
	/**
	 * Beans sharing a url collapse to one entry, and the later one in mapcollect wins. The map can
	 * therefore be smaller than the list, as the two size prints show.
	 */
	public HashMap<String, AddOtherGroupInfoBean> getSelectBeans(){
		 if(mapcollect!=null){
			 HashMap<String, AddOtherGroupInfoBean> preparedata =new HashMap<String, AddOtherGroupInfoBean>();
			 for(int i=0;i<mapcollect.size();i++){
				 preparedata.put(mapcollect.get(i).url, mapcollect.get(i));
             }
			System.out.println("mapcollect:size()"+mapcollect.size());
			System.out.println("preparedata:size()"+preparedata.size());
        	return preparedata;
		 }else{
			return null;
		 }
	}

}
