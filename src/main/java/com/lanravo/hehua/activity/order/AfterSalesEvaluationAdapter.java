/*
 * Renders each row of an after-sales evaluation list, where every data entry is an Object[]
 * holding a view-type Integer at index 0 and an AfterSalesEvaluationList entity at index 1.
 * getView inflates a new row every time and fills it from the entity: goods picture, name and
 * price, an editable overall rating, recommend choice, text review and picture strip, plus a
 * second block with the manager's suggestion, rating, recommend choice and review. Listeners on
 * the editable widgets write the user's draft values into the entity at the same position in
 * AfterSalesEvaluationFragment.mAdapter's data. Re-rendered rows read those drafts back first, so
 * input survives scrolling. Picture picking and refresh are delegated to the hosting fragment.
 */
package com.lanravo.hehua.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.MyRatingBar;

import java.util.ArrayList;

public class AfterSalesEvaluationAdapter extends GenericAutoRefreshAdapter2 {
	private Context mContext;// 上下文

	/**
	 * Positions checked by isNotShowMore; a position found here makes that method return false.
	 */
	private ArrayList<Integer> isShowMoreList = new ArrayList<Integer>();

	/**
	 * Host fragment; refresh delegates to it, and the add-picture click casts it to
	 * AfterSalesEvaluationFragment, so it must be that type when the button is used.
	 */
	private BaseFragment bFragment;
	
	public static String tGgid;
	public static String tname;

	public AfterSalesEvaluationAdapter(Context mContext,BaseFragment bFragment,LoadCallback load) {
		super(mContext, load);
		this.mContext = mContext;
		this.bFragment = bFragment;
	}

	@Override
	public int getViewTypeCount() {
		// With one declared type, the Integer in datas[0] must be 0, since a list view expects
		// types below getViewTypeCount.
		return 1;//本页有1种视图类型
	}

	@Override
	public int getItemViewType(int position) {
		Object object = getDatas().get(position);
		// A non-array entry throws ClassCastException here; a null or empty array falls back to
		// the superclass type.
		Object[] datas = (Object[]) object;
		if(datas != null && datas.length > 0){
			return (Integer)datas[0];
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every position uses the same row builder, whatever its view type.
		return createReputationView(position, convertView);// 口碑
	}

	/**刷新适配器*/
	public void refresh(){
		// Does nothing when no fragment was given.
		if(bFragment!= null){
			bFragment.refresh();
		}
	}
	/**
	 * 口碑
	 */
	@SuppressLint("NewApi")
	private View createReputationView(final int position, View convertView) {

		// A fresh row is inflated on each call and the recycled convertView is discarded, so
		// listeners from earlier rows never end up on reused widgets.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.aftersalesevaluation_listview_item, null);
		ImageView aftersales_img_goods_pic = (ImageView) convertView
				.findViewById(R.id.aftersales_img_goods_pic);// 图片
		
		TextView aftersales_tv_goods_name = (TextView) convertView
				.findViewById(R.id.aftersales_tv_goods_name);// 商品名字
		
		TextView aftersales_tv_goods_price = (TextView) convertView
				.findViewById(R.id.aftersales_tv_goods_price);// 商品价格
		
		MyRatingBar aftersales_rb_zonghe = (MyRatingBar) convertView
				.findViewById(R.id.zonghe_ratingbar);// 综合评分
		
		RadioGroup aftersales_recom_radiogroup = (RadioGroup) convertView
				.findViewById(R.id.aftersales_recom_radiogroup);// 是否推荐
		
		RadioButton aftersales_recom_yes = (RadioButton) convertView
				.findViewById(R.id.recom_yes);// 推荐
		
		RadioButton aftersales_recom_no = (RadioButton) convertView
				.findViewById(R.id.recom_no);// 不推荐
		
		EditText aftersales_goods_pingjia = (EditText) convertView
				.findViewById(R.id.aftersales_goods_pingjia);// 评价
		// 输入框内滑动时不让父控件拦截触摸事件，抬起后恢复
		aftersales_goods_pingjia.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {  
				v.getParent().requestDisallowInterceptTouchEvent(true);  
				 switch (event.getAction()) {  
			        case MotionEvent.ACTION_UP:  
			            v.getParent().requestDisallowInterceptTouchEvent(false);  
			            break;  
			        }  
				// Returning false lets the EditText still handle the touch itself (cursor
				// placement, its own scrolling).
				return false;
			}
		}); 
		
		ImageButton aftersales_goods_imgbtn_addpic = (ImageButton) convertView
				.findViewById(R.id.aftersales_goods_imgbtn_addpic);// 添加图片
		
		LinearLayout add_pics_layout = (LinearLayout) convertView
				.findViewById(R.id.add_pics_layout);// 图片布局

		TextView titlezhongheTextView = (TextView) convertView
				.findViewById(R.id.title_zhonghepingfen);// 综合评分
		TextView titleshifoutuijianTextView = (TextView) convertView
				.findViewById(R.id.title_shifoutuijian);// 是否推荐
		TextView titletuanzhangpingfenTextView = (TextView) convertView
				.findViewById(R.id.title_tuanzhangpingfen);
		TextView titletuanzhangtuijianTextView = (TextView) convertView
				.findViewById(R.id.title_tuanzhangtuijian);
		
		HehuaUtils.setTextType(mContext, titlezhongheTextView);
		HehuaUtils.setTextType(mContext, titleshifoutuijianTextView);
		HehuaUtils.setTextType(mContext, titletuanzhangpingfenTextView);
		HehuaUtils.setTextType(mContext, titletuanzhangtuijianTextView);
		// 团长建议与评分
		TextView aftersales_tv_manager_goods_name = (TextView) convertView
				.findViewById(R.id.aftersales_tv_manager_goods_name);// 团长建议
		MyRatingBar manager_ratingbar = (MyRatingBar) convertView
				.findViewById(R.id.manager_ratingbar);// 团长评分
		RadioGroup aftersales_manager_recom_radiogroup = (RadioGroup) convertView
				.findViewById(R.id.aftersales_manager_recom_radiogroup);// 是否推荐
		RadioButton manager_recom_yes = (RadioButton) convertView
				.findViewById(R.id.manager_recom_yes);// 推荐
		RadioButton manager_recom_no = (RadioButton) convertView
				.findViewById(R.id.manager_recom_no);// 不推荐
		EditText aftersales_manager_et_assess = (EditText) convertView
				.findViewById(R.id.aftersales_manager_et_assess);// 评价
		aftersales_manager_et_assess.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {  
				v.getParent().requestDisallowInterceptTouchEvent(true);  
				 switch (event.getAction()) {  
			        case MotionEvent.ACTION_UP:  
			            v.getParent().requestDisallowInterceptTouchEvent(false);  
			            break;  
			        }  
				return false;
			}
		}); 
		
		HehuaUtils.setTextType(mContext, aftersales_tv_goods_name);
		HehuaUtils.setTextType(mContext, aftersales_tv_goods_price);
		HehuaUtils.setTextType(mContext, aftersales_recom_yes);
		HehuaUtils.setTextType(mContext, aftersales_recom_no);
		HehuaUtils.setTextType(mContext, aftersales_goods_pingjia);
		HehuaUtils.setTextType(mContext, aftersales_tv_manager_goods_name);
		HehuaUtils.setTextType(mContext, manager_recom_yes);
		HehuaUtils.setTextType(mContext, manager_recom_no);
		HehuaUtils.setTextType(mContext, aftersales_manager_et_assess);
		
		
		// A null entity skips all binding below, leaving the row with its layout defaults.
		Object[] datas = (Object[]) getItem(position);
		final  AfterSalesEvaluationList evaluation = (AfterSalesEvaluationList) datas[1];
		
		try {
			if(evaluation != null){
				// Drafts are written to the entity in the fragment's static adapter data, not to
				// evaluation. If mAdapter is unset or shorter than this position, the exception is
				// caught at the end and the row is returned unfilled.
				final AfterSalesEvaluationList itemObject = (AfterSalesEvaluationList) ((Object[])AfterSalesEvaluationFragment.mAdapter.getDatas().get(position))[1];//获取当前条目的实体
				//开始填充数据
				ImageManager.displayProductSmallImg(evaluation.getGoods_thumb(), aftersales_img_goods_pic);//图片
				aftersales_tv_goods_name.setText(evaluation.getGoods_name());//商品名字
				// The ¥ sign and a space are prefixed; the price is concatenated as returned, so
				// null shows as "null".
				aftersales_tv_goods_price.setText("\u00A5 "+evaluation.getGoods_price());//商品价格
				// A saved draft wins; otherwise the server review is only a hint, so the field
				// stays empty and typing replaces nothing.
				if(evaluation.getGoods_localgoodseval()==null||evaluation.getGoods_localgoodseval().equals("")){
					aftersales_goods_pingjia.setHint(evaluation.getGoods_eval());
				}else{
					aftersales_goods_pingjia.setText(evaluation.getGoods_localgoodseval());//刷新显示本地的综合评价
				}
				aftersales_rb_zonghe.setIsIndicator(false);//设置是否可编辑（false为可编辑）
				aftersales_rb_zonghe.setMax(5);//最大值
				// The stored default is the value the bar shows: goods_grade, or 0 if that is
				// null or not a number.
				if(evaluation.getGoods_localgoodsgrade()==null||evaluation.getGoods_localgoodsgrade().equals("")){
					try {
						aftersales_rb_zonghe.setRating(Float.valueOf(evaluation.getGoods_grade()));//本地没有评分则显示服务器评分
					} catch (Exception e) {
						aftersales_rb_zonghe.setRating(0.0f);
					}
					// The stored text is the float form of the shown rating, e.g. goods_grade "4"
					// gives 4.0f and stores "4.0".
					itemObject.setGoods_localgoodsgrade(aftersales_rb_zonghe.getRating() + "");
				}else{
					
					try {
						// A draft such as "3.5" written by the listener below parses back to 3.5f.
						aftersales_rb_zonghe.setRating(Float.valueOf(evaluation.getGoods_localgoodsgrade()));
					} catch (Exception e) {
						aftersales_rb_zonghe.setRating(0.0f);
					}
				}
				// Attached after the initial setRating, so restoring the value does not fire it on
				// this fresh row.
				aftersales_rb_zonghe.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {

						// Stored as float text, e.g. 3.0f becomes "3.0".
						itemObject.setGoods_localgoodsgrade(rating +"");
					}
				});// 综合评分

				// "1" means recommend and any other value means not. The default "1" is also
				// written back, so the entity holds a choice after the first render.
				if(evaluation.getGoods_localgoodsreco()==null||evaluation.getGoods_localgoodsreco().equals("")){//本地没有选择信息时默认推荐
					itemObject.setGoods_localgoodsreco("1");
					aftersales_recom_yes.setChecked(true);//推荐
				}else{
					if(evaluation.getGoods_localgoodsreco().equals("1")){
					aftersales_recom_yes.setChecked(true);//1推荐	
					}else{
						aftersales_recom_no.setChecked(true);//0不推荐
					}
				}
				// Attached after setChecked, so restoring the choice does not trigger a write.
				aftersales_recom_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){        	 
			           @Override
			           public void onCheckedChanged(RadioGroup arg0, int arg1) {
			        	   System.out.println("RadioGroup  arg1:"+arg1);
			        	   // Any checked id other than recom_yes is stored as "0".
			        	   String postreco = (arg1 == R.id.recom_yes)?"1":"0";
			        	   itemObject.setGoods_localgoodsreco(postreco);
			       }});//是否推荐
				//点击添加图片按钮
				aftersales_goods_imgbtn_addpic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(evaluation.getGoods_localpicpath()==null||evaluation.getGoods_localpicpath().trim().equals("")){
							((AfterSalesEvaluationFragment)bFragment).calloutPickPicLayout(position);
						}else{
							String[] picStrings = evaluation.getGoods_localpicpath().split(",");
							if(picStrings.length<3){//最多添加3张图片
								((AfterSalesEvaluationFragment)bFragment).calloutPickPicLayout(position);
							}
						}
						
					}
				});
				// Added after the draft text is set above, so restoring it does not re-save it.
				aftersales_goods_pingjia.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

					@Override
					public void afterTextChanged(Editable s) {
						// Each edit stores the whole current text, not just the change.
						itemObject.setGoods_localgoodseval(s.toString());//综合评价
					}
				});
			    // A null path leaves the picture layout at its layout-file visibility; a blank one
			    // hides it.
			    if(evaluation.getGoods_localpicpath()!=null){
			    	if(evaluation.getGoods_localpicpath().equals("")||evaluation.getGoods_localpicpath().trim().equals("")){//如果没有图片，隐藏图片布局
			    		add_pics_layout.setVisibility(View.GONE);
			    	}else{
			    	String str = evaluation.getGoods_localpicpath();
			    	String[] picStrings = str.split(",");
					// split drops trailing empty strings, so a path of just "," yields length 0
					// and the layout is hidden.
					if(picStrings.length>0){
						add_pics_layout.setVisibility(View.VISIBLE);
						// Clears old children before adding one thumbnail per path.
						add_pics_layout.removeAllViews();
				        for(int i = 0;i<picStrings.length;i++){
				        	ImageView imageView = new ImageView(mContext);
				        	// LinearLayout.LayoutParams take pixels, so each thumbnail is 200x200
				        	// px with a 20 px gap to its right.
				        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,200);
				        	params.setMargins(0, 0, 20, 0);
				        	imageView.setLayoutParams(params);
				        	imageView.setScaleType(ImageView.ScaleType.MATRIX);
				        	// Each path string is loaded as given, with the default small product
				        	// drawable as placeholder.
				        	ImageLoader.getInstance().displayImage(picStrings[i], imageView, Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product_small));
				        	add_pics_layout.addView(imageView);
				        	// Copied into a final local so the click listener keeps this
				        	// thumbnail's index.
				        	final int picPosition = i;
				        	//查看图片详细
				        	imageView.setOnClickListener(new View.OnClickListener() {
				        		@Override
				        		public void onClick(View v) {
				        			// "position" is the thumbnail index within the row and
				        			// "itemposition" is the row index.
				        			Intent intent = new Intent(mContext, AfterSalesEvaluationDetailPicturesActivity.class);
				        			intent.putExtra("position", picPosition);
				        			intent.putExtra("itemposition", position);
				        			mContext.startActivity(intent);
				        		}
				        	});
				        }
					}else{
						add_pics_layout.setVisibility(View.GONE);
					}
			    	}
			    }
			    
			   	    
			    // A null geek name renders as "null: ...". A null recommendation throws here,
			    // which skips the rest of the manager block.
			    String str = evaluation.getGeek_name() + ": " + (evaluation.getRecommend()).trim();
			    SpannableString spanString = new SpannableString(str);
			    ForegroundColorSpan span = new ForegroundColorSpan(0xff333333);
			    ForegroundColorSpan span2 = new ForegroundColorSpan(0xff666666);
			    // Trace: for name "abc", "abc:" (0 to 4) is dark grey 0xff333333 and the rest from
			    // index 4, the space and trimmed suggestion, is lighter 0xff666666.
			    spanString.setSpan(span, 0, evaluation.getGeek_name().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			    spanString.setSpan(span2, evaluation.getGeek_name().length()+1, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			   	aftersales_tv_manager_goods_name.setText(spanString);//团长建议
			   	
			   	manager_ratingbar.setIsIndicator(false);//设置是否可编辑（false为可编辑）
			   	manager_ratingbar.setMax(5);//最大值
			   	
			   	// Same rule as the overall grade: stores the value it displays, goods_grade, or 0
			   	// if it does not parse.
			   	if(evaluation.getGoods_localgeekgrade()==null||evaluation.getGoods_localgeekgrade().equals("")){
					try {
						manager_ratingbar.setRating(Float.valueOf(evaluation.getGoods_grade()));//本地没有评分则显示服务器评分
					} catch (Exception e) {
						manager_ratingbar.setRating(0.0f);
					}
					// As with the overall grade, the shown value is stored, e.g. "4.0".
					itemObject.setGoods_localgeekgrade(manager_ratingbar.getRating() + "");
				}else{
					try {
						manager_ratingbar.setRating(Float.valueOf(evaluation.getGoods_localgeekgrade()));
					} catch (Exception e) {
						manager_ratingbar.setRating(0.0f);
					}
				}
			   	// Attached after the initial setRating, so only later changes are written.
			   	manager_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
						itemObject.setGoods_localgeekgrade(rating +"");
					}
				});//团长评分
			   	
			   	// Same default as the goods recommendation: "1", written back to the entity.
			   	if(evaluation.getGoods_localgeekreco()==null||evaluation.getGoods_localgeekreco().equals("")){//本地没有选择信息时默认推荐
			   		itemObject.setGoods_localgeekreco("1");
			   		manager_recom_yes.setChecked(true);//推荐
			   	}else{
			   		if(evaluation.getGoods_localgeekreco().equals("1")){
			   			manager_recom_yes.setChecked(true);//1推荐
			   		}else{
			   			manager_recom_no.setChecked(true);//0不推荐
			   		}
			   	}
			   	aftersales_manager_recom_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){        	 
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Any checked id other than manager_recom_yes is stored as "0".
						String postreco = (arg1 == R.id.manager_recom_yes)?"1":"0";
						itemObject.setGoods_localgeekreco(postreco);
			   }});	
			   // Without a draft, the manager's review from the server is only a hint.
			   if(evaluation.getGoods_localgeekeval()==null||evaluation.getGoods_localgeekeval().equals("")){
				   aftersales_manager_et_assess.setHint(evaluation.getGeek_eval());
			    }else{
			    	aftersales_manager_et_assess.setText(evaluation.getGoods_localgeekeval());
			    }
			   aftersales_manager_et_assess.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Stores the full review text after every edit.
						itemObject.setGoods_localgeekeval(s.toString());//团长评价
					}
				});
				
			}
		} catch (Exception e) {
			// Any failure is only logged; the row is still returned with whatever was bound before
			// the exception.
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * 是否不收起
	 * 
	 * @param position
	 * @return position 不在 isShowMoreList 中时为 true
	 */
	private boolean isNotShowMore(int position) {
		// Linear scan comparing each stored Integer by unboxing; an empty list returns true.
		for (int i = 0; i < isShowMoreList.size(); i++) {
			if (position == isShowMoreList.get(i)) {
				return false;
			}
		}
		return true;
	}

}
