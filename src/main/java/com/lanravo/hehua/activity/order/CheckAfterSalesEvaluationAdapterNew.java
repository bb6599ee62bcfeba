/*
 * Binds each row of an after-sales evaluation list to a recycled item view, showing product
 * thumbnail, name and price, a goods rating and a shipping rating, a three-level overall verdict,
 * the evaluation text with tappable photos, and a geek block with name and recommendation text, a
 * service verdict, rating, yes/no flag and evaluation. Rows are Object arrays from the parent
 * adapter whose first element is read as the view type and whose second holds an
 * AfterSalesEvaluationListNew. getView delegates to createReputationView, which inflates the
 * layout and stores thirteen child views in a ViewHolder the first time, then refills every field
 * on each call. refresh forwards to the owning fragment.
 */
package com.lanravo.hehua.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.activity.goodsdetail.GoodsDetailPicturesActivity;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.MyRatingBar;

import java.util.ArrayList;

public class CheckAfterSalesEvaluationAdapterNew extends GenericAutoRefreshAdapter2 {
	private Context mContext;
	private BaseFragment bFragment;
	private ArrayList<Integer> isShowMoreList = new ArrayList<Integer>();
	public static String tGgid;
	public static String tname;

	public CheckAfterSalesEvaluationAdapterNew(Context context, BaseFragment bFragment, LoadCallback callback) {
		super(context, callback);
		mContext = context;
		this.bFragment = bFragment;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * The type is the row array's first element unboxed from Integer; a null or empty array falls
	 * back to the parent's type, and a non-Integer first element would throw ClassCastException.
	 */
	@Override
	public int getItemViewType(int position) {
		Object object = getDatas().get(position);
		Object[] datas = (Object[]) object;
		if (datas != null && datas.length > 0) {
			return ((Integer) datas[0]).intValue();
		} else {
			return super.getItemViewType(position);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return createReputationView(position, convertView);
	}

	/**
	 * A null fragment makes this a no-op.
	 */
	public void refresh() {
		if (bFragment != null) {
			bFragment.refresh();
		}
	}

	@SuppressLint("NewApi")
	private View createReputationView(final int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_checkaftersalesevaluation_listview_item_new,
					null);

			ImageView aftersales_img_goods_pic = (ImageView) convertView.findViewById(R.id.aftersales_img_goods_pic);
			TextView aftersales_tv_goods_name = (TextView) convertView.findViewById(R.id.aftersales_tv_goods_name);

			TextView aftersales_tv_goods_price = (TextView) convertView.findViewById(R.id.aftersales_tv_goods_price);
			HehuaUtils.setTextType(mContext, aftersales_tv_goods_name);
			HehuaUtils.setTextType(mContext, aftersales_tv_goods_price);

			MyRatingBar aftersales_rb_zonghe = (MyRatingBar) convertView.findViewById(R.id.zonghe_ratingbar);
			MyRatingBar wuliu_ratingbar = (MyRatingBar) convertView.findViewById(R.id.wuliu_ratingbar);
			TextView isrecom = (TextView) convertView.findViewById(R.id.text_is_recom);

			TextView text_kanfa = (TextView) convertView.findViewById(R.id.text_kanfa);
			LinearLayout add_pics_layout = (LinearLayout) convertView.findViewById(R.id.add_pics_layout);

			TextView aftersales_tv_manager_goods_name = (TextView) convertView.findViewById(R.id.aftersales_tv_manager_goods_name);
			MyRatingBar manager_ratingbar = (MyRatingBar) convertView.findViewById(R.id.manager_ratingbar);
			TextView isrecom_manager = (TextView) convertView.findViewById(R.id.text_manager_is_recom);
			TextView manager_kanfatext = (TextView) convertView.findViewById(R.id.text_manager_kanfa);

			TextView titlezhongheTextView = (TextView) convertView.findViewById(R.id.title_zhonghepingfen);
			TextView title_wuliu = (TextView) convertView.findViewById(R.id.title_wuliu);
			TextView titleshifoutuijianTextView = (TextView) convertView.findViewById(R.id.title_shifoutuijian);
			TextView titletuanzhangpingfenTextView = (TextView) convertView.findViewById(R.id.title_tuanzhangpingfen);
			TextView text_manager_service = (TextView) convertView.findViewById(R.id.text_manager_service);
			TextView titletuanzhangtuijianTextView = (TextView) convertView.findViewById(R.id.title_tuanzhangtuijian);

			// Title labels are fixed, so their style is set once at inflation;
			// text_manager_service is styled here and again on every bind.
			HehuaUtils.setTextType(mContext, titlezhongheTextView);
			HehuaUtils.setTextType(mContext, title_wuliu);
			HehuaUtils.setTextType(mContext, titleshifoutuijianTextView);
			HehuaUtils.setTextType(mContext, titletuanzhangpingfenTextView);
			HehuaUtils.setTextType(mContext, titletuanzhangtuijianTextView);
			HehuaUtils.setTextType(mContext, text_manager_service);

			// The cast indices below follow this argument order: the first eleven match the list
			// layout, wuliu_ratingbar is index 11 and text_manager_service index 12.
			holder = new ViewHolder(aftersales_img_goods_pic, aftersales_tv_goods_name, aftersales_tv_goods_price,
					aftersales_rb_zonghe, isrecom, text_kanfa, add_pics_layout, aftersales_tv_manager_goods_name,
					manager_ratingbar, isrecom_manager, manager_kanfatext, wuliu_ratingbar, text_manager_service);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		View[] views = holder.getParams();

		ImageView aftersales_img_goods_pic = (ImageView) views[0];
		TextView aftersales_tv_goods_name = (TextView) views[1];
		TextView aftersales_tv_goods_price = (TextView) views[2];

		MyRatingBar aftersales_rb_zonghe = (MyRatingBar) views[3];

		TextView isrecom = (TextView) views[4];

		TextView text_kanfa = (TextView) views[5];
		LinearLayout add_pics_layout = (LinearLayout) views[6];

		TextView aftersales_tv_manager_goods_name = (TextView) views[7];
		MyRatingBar manager_ratingbar = (MyRatingBar) views[8];
		TextView isrecom_manager = (TextView) views[9];
		TextView manager_kanfatext = (TextView) views[10];
		MyRatingBar wuliu_ratingbar = (MyRatingBar) views[11];

		TextView text_manager_service = (TextView) views[12];

		HehuaUtils.setTextType(mContext, aftersales_tv_goods_name);
		HehuaUtils.setTextType(mContext, aftersales_tv_goods_price);
		HehuaUtils.setTextType(mContext, isrecom);
		HehuaUtils.setTextType(mContext, text_kanfa);
		HehuaUtils.setTextType(mContext, aftersales_tv_manager_goods_name);

		HehuaUtils.setTextType(mContext, isrecom_manager);
		HehuaUtils.setTextType(mContext, manager_kanfatext);
		HehuaUtils.setTextType(mContext, text_manager_service);
		// Slot 1 of the row array holds the evaluation; if it is null nothing is bound and the
		// view is returned unchanged.
		Object[] specialdatas = (Object[]) getItem(position);
		AfterSalesEvaluationListNew evaluation_list = (AfterSalesEvaluationListNew) specialdatas[1];
		if (evaluation_list != null) {
			ImageManager.displayProductSmallImg(evaluation_list.getGoods_thumb(), aftersales_img_goods_pic);
			aftersales_tv_goods_name.setText(evaluation_list.getGoods_name());
			// This price prefix uses the full-width yuan sign.
			aftersales_tv_goods_price.setText("￥ " + evaluation_list.getGoods_price());
			aftersales_rb_zonghe.setIsIndicator(true);// 设置不能改变评分
			aftersales_rb_zonghe.setMax(5);// 设置最大颗星
			// A null or non-numeric goods grade makes Float.valueOf throw and the bar falls back
			// to 0 of 5 stars; "3" shows three stars.
			try {
				float numStars = Float.valueOf(evaluation_list.getGoods_grade());
				aftersales_rb_zonghe.setRating(numStars);
			} catch (Exception e) {
				aftersales_rb_zonghe.setRating(0);
			}
			
			wuliu_ratingbar.setIsIndicator(true);// 设置不能改变评分
			wuliu_ratingbar.setMax(5);// 设置最大颗星
			// The shipping rating follows the same rule, read from the ship grade.
			try {
				float numStars = Float.valueOf(evaluation_list.getShip_grade());
				wuliu_ratingbar.setRating(numStars);
			} catch (Exception e) {
				wuliu_ratingbar.setRating(0);
			}
			
			
			// Overview "1" maps to 好评 (good), "2" to 中评 (neutral), and any other value, such as
			// "3" or "0", to 差评 (poor).
			if (evaluation_list.getOverview().equals("1")) {
				isrecom.setText("好评");
			} else if(evaluation_list.getOverview().equals("2")){
				isrecom.setText("中评");
			}else{
				isrecom.setText("差评");
			}
			
			text_kanfa.setText(evaluation_list.getGoods_eval());
			String strs[] = null;
			// A blank or whitespace-only photo string hides the strip, and so does a null one in
			// the outer else branch.
			if (evaluation_list.getEval_pic() != null) {
				if (evaluation_list.getEval_pic().equals("") || evaluation_list.getEval_pic().trim().equals("")) {

					add_pics_layout.setVisibility(View.GONE);
				} else {
					// "a.jpg,b.jpg" splits into two URLs; a string made only of commas yields an
					// empty array and takes the hide branch below.
					strs = evaluation_list.getEval_pic().split(",");
				}

				if (strs != null && strs.length > 0) {
					add_pics_layout.setVisibility(View.VISIBLE);
					// The strip may still hold thumbnails from the row this view showed before, so
					// it is emptied before this row's photos are added.
					add_pics_layout.removeAllViews();
					// Shared by all of this row's click listeners and filled before any tap is
					// possible, so the viewer always receives the whole set.
					final ArrayList<String> pics = new ArrayList<String>();
					for (int i = 0; i < strs.length; i++) {

						ImageView imageView = new ImageView(mContext);
						// Pixel sizes: 200 by 200 per thumbnail with a 30-pixel right margin.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
						params.setMargins(0, 0, 30, 0);
						imageView.setLayoutParams(params);
						ImageLoader.getInstance().displayImage(strs[i], imageView,
								Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product_small));
						add_pics_layout.addView(imageView);
						pics.add(strs[i]);
						// Final copy of the index for the listener; tapping the first thumbnail
						// opens the viewer at position 0.
						final int pic_position = i;
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(mContext, GoodsDetailPicturesActivity.class);
								intent.putStringArrayListExtra("pics", pics);
								intent.putExtra("position", pic_position);
								mContext.startActivity(intent);
							}
						});
					}
				} else {
					add_pics_layout.setVisibility(View.GONE);
				}
			} else {
				add_pics_layout.setVisibility(View.GONE);
			}
			
			// The colon after the name is what the span bounds below count on.
			String source_manager = evaluation_list.getGeek_name() + ": " + evaluation_list.getRecommend().trim();
			SpannableString spanString = new SpannableString(source_manager);
			ForegroundColorSpan colorSpan_title = new ForegroundColorSpan(0xFF333333);
			ForegroundColorSpan colorSpan_des = new ForegroundColorSpan(0xFF666666);
			// For name "abc" and text "ok" the string "abc: ok" gets the darker colour on 0 to 4
			// ("abc:") and the lighter one on 4 to 7 (" ok").
			spanString.setSpan(colorSpan_title, 0, evaluation_list.getGeek_name().length() + 1,
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			spanString.setSpan(colorSpan_des, evaluation_list.getGeek_name().length() + 1, source_manager.length(),
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			aftersales_tv_manager_goods_name.setText(spanString);
			
			// Service verdict uses the same mapping as the overview: "1" good, "2" neutral,
			// anything else poor.
			if (evaluation_list.getGeek_service().equals("1")) {
				text_manager_service.setText("好评");
			} else if(evaluation_list.getGeek_service().equals("2")){
				text_manager_service.setText("中评");
			}else{
				text_manager_service.setText("差评");
			}
			
			// Only "1" shows 是 (yes); every other value shows 否 (no).
			if (evaluation_list.getGeek_reco().equals("1")) {
				isrecom_manager.setText("是");
			} else {
				isrecom_manager.setText("否");
			}
			manager_kanfatext.setText(evaluation_list.getGeek_eval());
		}
		return convertView;
	}

	private boolean isNotShowMore(int position) {
		for (int i = 0; i < isShowMoreList.size(); i++) {
			if (position == isShowMoreList.get(i)) {
				return false;
			}
		}
		return true;
	}
	
}
