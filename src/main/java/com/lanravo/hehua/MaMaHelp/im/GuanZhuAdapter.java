/*
 * List adapter for user rows. It overrides getView, so the from/to binding of SimpleAdapter is not
 * used for display. Each row reads "nickname", "uid" and "face" from its map, shows the nickname,
 * and shows an avatar from the shared async image loader or a default head. The image view is
 * tagged with the uid, and the loader callback updates a view only if it can still find one by tag
 * in the list.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuanZhuAdapter extends SimpleAdapter {
	/**盛放数据的ArrayList */
	private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
	private Context mContext;
	private PullToRefreshListView lv;
	private LayoutInflater mlayoutInflater;
	private String authentication_url="";
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param data 对应的ArrayList
	 * @param prl listview
	 * @param resource
	 * @param from
	 * @param to
	 */
	public GuanZhuAdapter(
			Context context, 
			List<? extends Map<String, ?>> data, 
			PullToRefreshListView prl, 
			int resource, 
			String[] from, 
			int[] to) {
		super(context, data,resource,from, to);
		// Kept so getView can read each row's map by position; the same list also goes to super
		// for the row count.
		al = data;
		mContext=context;
		lv = prl;
		mlayoutInflater= LayoutInflater.from(context);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		if (view == null) {
			view = mlayoutInflater.inflate(R.layout.groupchat_member_list_item, parent, false);
		}
		TextView nickTv = (TextView) view.findViewById(R.id.nick_name);		
		ImageView headIv = (ImageView) view.findViewById(R.id.group_touXiang_iv);		
		// The values are cast to String, so a non-String value here throws ClassCastException.
		final String nickname = (String) al.get(position).get("nickname");
        final String uid = (String) al.get(position).get("uid");
		final String face = (String) al.get(position).get("face");
		nickTv.setText(nickname);
		// A null or empty face, or one equal to the bare Define.lotus_host, shows the default head
		// without loading anything.
		if (face!=null&&face.length()>0&&!face.equals(Define.lotus_host)) {
			headIv.setTag(uid);
			Bitmap imageBitmap = MallMainActivity.getAsyncImageLoaderInstance((mContext.getApplicationContext()))
					.loadDrawable(face, uid, new AsyncImageLoader.ImageCallback11() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, String imageUrl, String url) {
							// Looks up the view in the list whose tag equals imageUrl; when none
							// is found, nothing is updated. A null bitmap falls back to the
							// default head.
							ImageView ImageByTag = (ImageView) lv.findViewWithTag(imageUrl);
							if (ImageByTag != null) {
								if (imageDrawable != null) {
									ImageByTag.setImageBitmap(imageDrawable);
								} else {
									ImageByTag.setImageResource(R.drawable.default_user_head);
								}
							}
						}
					}, false);

			// loadDrawable's return value is shown right away: a bitmap if one is returned,
			// otherwise the default head until the callback fires.
			if (imageBitmap == null) {
				headIv.setImageResource(R.drawable.default_user_head);
			} else {
				headIv.setImageBitmap(imageBitmap);
			}
		} else {
			headIv.setTag(uid);
			headIv.setImageResource(R.drawable.default_user_head);
		}
	
		
		return view;
	}
	
	
	
	
	class ViewHolder{
		TextView nickTV; 
		ImageView haedIV;
	}
}
