/*
 * Builds one editable after-sales evaluation row for each list item. The row shows the product's
 * picture, name and price, two rating bars, radio groups, two text boxes, the chosen picture
 * thumbnails, and the group leader's recommendation line. Each data entry is an Object[] whose
 * element 0 is the view type and element 1 is an AfterSalesEvaluationListNew. Controls are filled
 * from that item. Every edit and every default chosen here is written into the item at the same
 * position in AfterSalesEvaluationFragment.mAdapter's data. Adding pictures and viewing them are
 * handed to the owning fragment and to AfterSalesEvaluationDetailPicturesActivity, both keyed by
 * row position.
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

public class AfterSalesEvaluationAdapterNew
	extends GenericAutoRefreshAdapter2
{
	
	public static String tGgid;
	public static String tname;
	/**
	 * Positions checked by isNotShowMore; a position present in this list makes that method return
	 * false.
	 */
	private ArrayList<Integer> isShowMoreList = new ArrayList<Integer>();
	private Context mContext;
	private BaseFragment bFragment;
	
	/**
	 * Keeps the context for inflating rows and setting fonts, and keeps the fragment for refresh
	 * and for opening the picture picker.
	 */
	public AfterSalesEvaluationAdapterNew( Context context, BaseFragment bFragment, GenericAutoRefreshAdapter2.LoadCallback callback )
	{
		super( context, callback );
		this.mContext = context;
		this.bFragment = bFragment;
	}
	
	
	@Override
	public int getViewTypeCount()
	{
		// Count of different layouts
		return 1;
	}
	
	/**
	 * Reads the type from element 0 of the entry's Object[]; for example {0, item} gives 0. A null
	 * or empty array falls back to the superclass; an entry that is not an Object[] throws
	 * ClassCastException.
	 */
	@Override
	public int getItemViewType( int position )
	{
		Object obj = getDatas().get( position );
		Object[] data = (Object[]) obj;
		if( data != null && data.length > 0 )
		{
			return (Integer) data[0];
		}
		return super.getItemViewType( position );
	}
	
	
	/**
	 * Always builds a fresh row and never reuses convertView, so on-screen state is rebuilt from
	 * item data each time; edits must therefore live in the data items, not in the views.
	 */
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		return createReputationView( position, convertView );
	}
	
	// 多功能统一刷新
	public void refresh()
	{
		// Forwards to the owning fragment; does nothing when no fragment was given.
		if( bFragment != null )
		{
			bFragment.refresh();
		}
	}
	
	/**
	 * Inflates the row, styles its texts, binds every control from the item, then attaches
	 * listeners after the initial values are set, so filling the controls does not fire the
	 * listeners. The listeners write into the shared data item.
	 */
	@SuppressLint( "NewApi" )
	private View createReputationView( final int position, View convertView )
	{
		View view;
		LayoutInflater inflater = LayoutInflater.from( mContext );
		// Inflating with a null parent means the root's layout_ attributes from the XML are not
		// applied.
		view = inflater.inflate( R.layout.hehua_aftersalesevaluation_listview_item_new, null );
		final ImageView aftersales_img_goods_pic = (ImageView) view.findViewById( R.id.aftersales_img_goods_pic );
		final TextView aftersales_tv_goods_name = (TextView) view.findViewById( R.id.aftersales_tv_goods_name );
		final TextView aftersales_tv_goods_price = (TextView) view.findViewById( R.id.aftersales_tv_goods_price );
		
		final MyRatingBar aftersales_rb_zonghe = (MyRatingBar) view.findViewById( R.id.zonghe_ratingbar );
		final MyRatingBar wuliu_ratingbar = (MyRatingBar) view.findViewById( R.id.wuliu_ratingbar );
		final RadioGroup aftersales_recom_radiogroup = (RadioGroup) view.findViewById( R.id.aftersales_recom_radiogroup );
		final RadioButton aftersales_recom_1 = (RadioButton) view.findViewById( R.id.recom_1 );
		final RadioButton aftersales_recom_2 = (RadioButton) view.findViewById( R.id.recom_2 );
		final RadioButton aftersales_recom_3 = (RadioButton) view.findViewById( R.id.recom_3 );
		
		final EditText aftersales_goods_pingjia = (EditText) view.findViewById( R.id.aftersales_goods_pingjia );
		// Lets the evaluation box scroll its own text inside the list; interception is allowed
		// again on ACTION_UP.
		aftersales_goods_pingjia.setOnTouchListener( new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				// Keep the parent list from stealing the scroll while the text is touched
				v.getParent().requestDisallowInterceptTouchEvent( true );
				switch ( event.getAction() )
				{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent( false );
						break;
				}
				// Returning false leaves the event to the EditText's normal handling, so focus,
				// cursor placement and typing still work.
				return false;
			}
		} );
		final ImageButton aftersales_goods_imgbtn_addpic = (ImageButton) view.findViewById( R.id.aftersales_goods_imgbtn_addpic );
		final LinearLayout add_pics_layout = (LinearLayout) view.findViewById( R.id.add_pics_layout );
		
		final TextView titlezhongheTextView = (TextView) view.findViewById( R.id.title_zhonghepingfen );
		final TextView titlewuliuTextView = (TextView) view.findViewById( R.id.title_wuliupingfen );
		final TextView titleshifoutuijianTextView = (TextView) view.findViewById( R.id.title_shifoutuijian );
		final TextView titletuanzhangpingfenTextView = (TextView) view.findViewById( R.id.title_tuanzhangpingfen );
		final TextView titletuanzhangtuijianTextView = (TextView) view.findViewById( R.id.title_tuanzhangtuijian );
		
		final TextView title_managerservice = (TextView) view.findViewById( R.id.title_managerservice );
		
		// Applies the shared typeface from HehuaUtils to the section titles, the radio buttons and
		// the text boxes below.
		HehuaUtils.setTextType( mContext, titlezhongheTextView ); //设置字体
		HehuaUtils.setTextType( mContext, titlewuliuTextView );
		HehuaUtils.setTextType( mContext, titleshifoutuijianTextView );
		HehuaUtils.setTextType( mContext, titletuanzhangpingfenTextView );
		HehuaUtils.setTextType( mContext, titletuanzhangtuijianTextView );
		HehuaUtils.setTextType( mContext, title_managerservice );
		
		final TextView aftersales_tv_manager_goods_name = (TextView) view.findViewById( R.id.aftersales_tv_manager_goods_name );
		final RadioGroup aftersales_manager_recom_radiogroup = (RadioGroup) view.findViewById( R.id.aftersales_manager_recom_radiogroup );
		final RadioButton manager_recom_yes = (RadioButton) view.findViewById( R.id.manager_recom_yes );
		final RadioButton manager_recom_no = (RadioButton) view.findViewById( R.id.manager_recom_no );
		
		HehuaUtils.setTextType( mContext, manager_recom_yes );
		HehuaUtils.setTextType( mContext, manager_recom_no );
		
		final RadioGroup aftersales_managerservice_radiogroup = (RadioGroup) view.findViewById( R.id.aftersales_managerservice_radiogroup );
		final RadioButton managerservice_1 = (RadioButton) view.findViewById( R.id.managerservice_1 );
		final RadioButton managerservice_2 = (RadioButton) view.findViewById( R.id.managerservice_2 );
		final RadioButton managerservice_3 = (RadioButton) view.findViewById( R.id.managerservice_3 );
		
		HehuaUtils.setTextType( mContext, managerservice_1 );
		HehuaUtils.setTextType( mContext, managerservice_2 );
		HehuaUtils.setTextType( mContext, managerservice_3 );
		
		final EditText aftersales_manager_et_assess = (EditText) view.findViewById( R.id.aftersales_manager_et_assess );
		// Same scroll handling as the product evaluation box, for the leader assessment box.
		aftersales_manager_et_assess.setOnTouchListener( new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				// Keep the parent list from stealing the scroll while the text is touched
				v.getParent().requestDisallowInterceptTouchEvent( true );
				switch ( event.getAction() )
				{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent( false );
						break;
				}
				return false;
			}
		} );
		
		
		HehuaUtils.setTextType( mContext, aftersales_tv_goods_name );
		HehuaUtils.setTextType( mContext, aftersales_tv_goods_price );
		HehuaUtils.setTextType( mContext, aftersales_recom_1 );
		HehuaUtils.setTextType( mContext, aftersales_recom_2 );
		HehuaUtils.setTextType( mContext, aftersales_recom_3 );
		HehuaUtils.setTextType( mContext, aftersales_goods_pingjia );
		
		HehuaUtils.setTextType( mContext, aftersales_tv_manager_goods_name );
		
		HehuaUtils.setTextType( mContext, managerservice_1 );
		HehuaUtils.setTextType( mContext, managerservice_2 );
		HehuaUtils.setTextType( mContext, managerservice_3 );
		HehuaUtils.setTextType( mContext, aftersales_manager_et_assess );
		
		
		// The row's item comes from element 1 of this adapter's entry; when it is null, the row
		// keeps the layout's defaults.
		final AfterSalesEvaluationListNew itemObject = (AfterSalesEvaluationListNew) ( (Object[]) getItem( position ) )[1];
		final AfterSalesEvaluationListNew itemObject1;
		try
		{
			if( itemObject != null )
			{
				AfterSalesEvaluationListNew evaluation = itemObject;
				// Every listener writes here, to the entry at the same position in the fragment's
				// static adapter, so edits outlive this row's views. If that list is shorter than
				// position+1, the exception is caught at the end and the rest of the row stays
				// unbound.
				itemObject1 = (AfterSalesEvaluationListNew) ( (Object[]) AfterSalesEvaluationFragment.mAdapter.getDatas().get( position ) )[1];
				final AfterSalesEvaluationListNew item;
				item = evaluation;
				
				ImageManager.displayProductSmallImg( evaluation.getGoods_thumb(), aftersales_img_goods_pic );
				aftersales_tv_goods_name.setText( evaluation.getGoods_name() );
				// Price is shown after a yuan sign and a space, e.g. "￥ 12.50".
				aftersales_tv_goods_price.setText( "￥ " + evaluation.getGoods_price() );
				//商品评价
				if( evaluation.getGoods_localgoodseval() != null && !evaluation.getGoods_localgoodseval().equals( "" ) )
				{
					// Text typed earlier is restored. Otherwise the server's evaluation is only a
					// hint, so the box starts empty and nothing is stored until the user types.
					aftersales_goods_pingjia.setText( evaluation.getGoods_localgoodseval() );
				}
				else
				{
					aftersales_goods_pingjia.setHint( evaluation.getGoods_eval() );
				}
				
				
				// Both bars take user input and are capped at 5.
				aftersales_rb_zonghe.setIsIndicator( false );
				aftersales_rb_zonghe.setMax( 5 );
				
				wuliu_ratingbar.setIsIndicator( false );
				wuliu_ratingbar.setMax( 5 );
				//综合评分
				if( evaluation.getGoods_localgoodsgrade() != null && !evaluation.getGoods_localgoodsgrade().equals( "" ) )
				{
					try
					{
						// A stored local grade such as "4.5" shows 4.5; text that Float.valueOf
						// cannot parse, such as "abc", falls back to 0.
						aftersales_rb_zonghe.setRating( Float.valueOf( evaluation.getGoods_localgoodsgrade() ) );
					}
					catch (Exception e)
					{
						aftersales_rb_zonghe.setRating( 0 );
					}
				}
				else
				{
					// With no local grade, the grade shown on the bar is stored as the default. The
					// stored value then follows the bar when the user moves it.
					
					try
					{
						// For example, a server grade of "3" with no local grade shows 3, and the
						// bar's value is then stored below as "3.0".
						aftersales_rb_zonghe.setRating( Float.valueOf( evaluation.getGoods_grade() ) );
					}
					catch (Exception e)
					{
						aftersales_rb_zonghe.setRating( 0 );
					}
					// float-to-string concatenation gives forms like "3.0" or "0.0", and later
					// reads parse these back.
					itemObject1.setGoods_localgoodsgrade( aftersales_rb_zonghe.getRating() + "" );
				}
				//物流
				if( evaluation.getGoods_localshipgrade() != null && !evaluation.getGoods_localshipgrade().equals( "" ) )
				{
					try
					{
						// Same restore-or-fallback rule as the overall grade, for the shipping
						// grade.
						wuliu_ratingbar.setRating( Float.valueOf( evaluation.getGoods_localshipgrade() ) );
					}
					catch (Exception e)
					{
						wuliu_ratingbar.setRating( 0 );
					}
				}
				else
				{
					
					try
					{
						wuliu_ratingbar.setRating( Float.valueOf( evaluation.getShip_grade() ) );
					}
					catch (Exception e)
					{
						wuliu_ratingbar.setRating( 0 );
					}
					// Stores the shown shipping grade as the default, so an untouched bar is still
					// saved.
					itemObject1.setGoods_localshipgrade( wuliu_ratingbar.getRating() + "" );
				}
				//点击
				aftersales_rb_zonghe.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener()
				{
					
					@Override
					public void onRatingChanged( RatingBar ratingBar, float rating, boolean fromUser )
					{
						// Fires only on later changes, because it is attached after setRating; a
						// move to 4 stores "4.0".
						itemObject1.setGoods_localgoodsgrade( rating + "" );
					}
				} );
				
				wuliu_ratingbar.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener()
				{
					
					@Override
					public void onRatingChanged( RatingBar ratingBar, float rating, boolean fromUser )
					{
						itemObject1.setGoods_localshipgrade( rating + "" );
						
					}
				} );
				
				//是否推荐
				if( evaluation.getGoods_localoverview() != null && !evaluation.getGoods_localoverview().equals( "" ) )
				{
					// Codes "1" to "3" check the matching button; any other non-empty code checks
					// none, leaving the layout's default.
					if( evaluation.getGoods_localoverview().equals( "1" ) )
					{
						aftersales_recom_1.setChecked( true );
					}
					else if( evaluation.getGoods_localoverview().equals( "2" ) )
					{
						aftersales_recom_2.setChecked( true );
					}
					else if( evaluation.getGoods_localoverview().equals( "3" ) )
					{
						aftersales_recom_3.setChecked( true );
					}
				}
				else
				{
					// The default "1" is stored as well as shown, so an untouched choice is saved
					// as the first option.
					itemObject1.setGoods_localoverview( "1" );
					
					aftersales_recom_1.setChecked( true );
				}
				
				aftersales_recom_radiogroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
				{
					
					@Override
					public void onCheckedChanged( RadioGroup group, int checkedId )
					{
						System.out.println( "RadioGroup  arg1:" + checkedId );
						String postreco;
						// Maps button ids to "1", "2" or "3"; any other id, including -1 when the
						// group is cleared, becomes "3".
						if( checkedId == R.id.recom_1 )
							postreco = "1";
						else if( checkedId == R.id.recom_2 )
							postreco = "2";
						else
							postreco = "3";
						
						itemObject1.setGoods_localoverview( postreco );
					}
					
				} );
				
				//添加图片
				aftersales_goods_imgbtn_addpic.setOnClickListener( new View.OnClickListener()
				{
					
					@Override
					public void onClick( View v )
					{
						// Opens the fragment's picker only while fewer than three comma-separated
						// paths are stored. For example, "a.jpg,b.jpg" gives 2 and opens it, while
						// three paths do nothing. The cast requires the fragment to be an
						// AfterSalesEvaluationFragment.
						if( item.getGoods_localpicpath() == null || item.getGoods_localpicpath().trim().equals( "" ) )
						{
							( (AfterSalesEvaluationFragment) bFragment ).calloutPickPicLayout( position );
						}
						else
						{
							String[] picStrings = item.getGoods_localpicpath().split( "," );
							if( picStrings.length < 3 )
								( (AfterSalesEvaluationFragment) bFragment ).calloutPickPicLayout( position );
						}
						
					}
				} );
				
				
				
				
				//评价文本改变
				aftersales_goods_pingjia.addTextChangedListener( new TextWatcher()
				{
					@Override
					public void onTextChanged( CharSequence s, int start, int before, int count )
					{
					}
					
					@Override
					public void beforeTextChanged( CharSequence s, int start, int count, int after )
					{
						
					}
					
					@Override
					public void afterTextChanged( Editable s )
					{
						itemObject1.setGoods_localgoodseval( s.toString() );
					}
				} );
				
				//选中的图片
				if( item.getGoods_localpicpath() != null )
				{
					// A null path list leaves the thumbnail area as inflated; an empty or blank
					// list hides it.
					if( !item.getGoods_localpicpath().equals( "" ) && !item.getGoods_localpicpath().trim().equals( "" ) )
					{
						final String[] picStrings = item.getGoods_localpicpath().split( "," );
						// split drops trailing empty strings, so a path list like ",," yields
						// length 0 and the area is hidden.
						if( picStrings.length > 0 )
						{
							add_pics_layout.setVisibility( View.VISIBLE );
							// Clears anything the layout declared before the thumbnails are added.
							add_pics_layout.removeAllViews();
							
							for ( int i = 0; i < picStrings.length; i++ )
							{
								final ImageView imageView = new ImageView( mContext );
								// Each thumbnail is 200×200 pixels with a 20-pixel gap on its
								// right. MATRIX scaling draws the image unscaled from the
								// top-left.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 200, 200 );
								params.setMargins( 0, 0, 20, 0 );
								imageView.setLayoutParams( params );
								imageView.setScaleType( ImageView.ScaleType.MATRIX );
								
								// Loads each path through the shared ImageLoader, with the default
								// small product drawable shown until it loads or if it fails.
								ImageLoader.getInstance().displayImage( picStrings[i], imageView, Utilities.createNoRoundedDisplayImageOptions( R.drawable.hehua_default_product_small ) );
								add_pics_layout.addView( imageView );
								// Copies the loop index into a final local so the click listener
								// can capture which picture was tapped.
								final int picPosition = i;
								
								imageView.setOnClickListener( new View.OnClickListener()
								{
									
									@Override
									public void onClick( View v )
									{
										// The detail screen gets the picture index and the row
										// position, so it can locate the item's picture list.
										Intent intent = new Intent( mContext, AfterSalesEvaluationDetailPicturesActivity.class );
										intent.putExtra( "position", picPosition );
										intent.putExtra( "itemposition", position );
										mContext.startActivity( intent );
									}
								} );
							}
						}
						else
						{
							add_pics_layout.setVisibility( View.GONE );
						}
					}
					else
					{
						add_pics_layout.setVisibility( View.GONE );
					}
				}
				
				
				// Builds "name: recommendation" with the recommendation trimmed. A null
				// recommendation throws here; the exception is caught at the end, leaving the
				// later controls unbound.
				String str = evaluation.getGeek_name() + ": " + evaluation.getRecommend().trim();
				SpannableString ss = new SpannableString( str );
				ForegroundColorSpan span = new ForegroundColorSpan( 0xff333333 );
				
				ForegroundColorSpan span2 = new ForegroundColorSpan( 0xff666666 );
				
				// The first span covers the name and the colon (length+1), and the second covers
				// the rest. With name "ab", "ab: text" is split at index 3: "ab:" is darker grey
				// and " text" is lighter grey.
				ss.setSpan( span, 0, evaluation.getGeek_name().length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
				ss.setSpan( span2, evaluation.getGeek_name().length() + 1, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
				
				aftersales_tv_manager_goods_name.setText( ss );
				//推荐
				if( evaluation.getGoods_localgeekreco() != null && !evaluation.getGoods_localgeekreco().equals( "" ) )
				{
					// "1" checks yes; any other non-empty code checks no.
					if( evaluation.getGoods_localgeekreco().equals( "1" ) )
					{
						manager_recom_yes.setChecked( true );
					}
					else
					{
						manager_recom_no.setChecked( true );
					}
				}
				else
				{
					// Stores the default "1" (yes), so an untouched choice is saved.
					itemObject1.setGoods_localgeekreco( "1" );
					manager_recom_yes.setChecked( true );
				}
				
				aftersales_manager_recom_radiogroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
				{
					
					@Override
					public void onCheckedChanged( RadioGroup group, int checkedId )
					{
						String postreco;
						// The yes button stores "1"; any other id, including a cleared group,
						// stores "0".
						if( checkedId == R.id.manager_recom_yes )
						{
							postreco = "1";
						}
						else
						{
							postreco = "0";
						}
						
						itemObject1.setGoods_localgeekreco( postreco );
					}
					
				} );
				//服务质量
				if( evaluation.getGoods_localgeekservice() != null && !evaluation.getGoods_localgeekservice().equals( "" ) )
				{
					// "1" and "2" check the first two buttons; any other non-empty code checks the
					// third.
					if( evaluation.getGoods_localgeekservice().equals( "1" ) )
					{
						managerservice_1.setChecked( true );
					}
					else if( evaluation.getGoods_localgeekservice().equals( "2" ) )
					{
						managerservice_2.setChecked( true );
					}
					else
					{
						managerservice_3.setChecked( true );
					}
				}
				else
				{
					// Stores the default "1" for service quality, so an untouched choice is saved.
					itemObject1.setGoods_localgeekservice( "1" );
					managerservice_1.setChecked( true );
				}
				
				aftersales_managerservice_radiogroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
				{
					
					@Override
					public void onCheckedChanged( RadioGroup group, int checkedId )
					{
						String postreco;
						// Button ids map to "1", "2" or "3"; an unknown or cleared id becomes "3".
						if( checkedId == R.id.managerservice_1 )
						{
							postreco = "1";
						}
						else if( checkedId == R.id.managerservice_2 )
						{
							postreco = "2";
						}
						else
						{
							postreco = "3";
						}
						
						itemObject1.setGoods_localgeekservice( postreco );
					}
					
				} );
				
				//团长评价
				if( evaluation.getGoods_localgeekeval() != null && !evaluation.getGoods_localgeekeval().equals( "" ) )
				{
					// Restores the leader assessment typed earlier; otherwise the server text is
					// only a hint and nothing is stored yet.
					aftersales_manager_et_assess.setText( evaluation.getGoods_localgeekeval() );
				}
				else
				{
					aftersales_manager_et_assess.setHint( evaluation.getGeek_eval() );
				}
				
				aftersales_manager_et_assess.addTextChangedListener( new TextWatcher()
				{
					@Override
					public void onTextChanged( CharSequence s, int start, int before, int count )
					{
					}
					
					@Override
					public void beforeTextChanged( CharSequence s, int start, int count, int after )
					{
						
					}
					
					@Override
					public void afterTextChanged( Editable s )
					{
						// Attached after the text is restored, so restoring does not write; each
						// edit stores the whole current text.
						itemObject1.setGoods_localgeekeval( s.toString() );
					}
				} );
				
			}
		}
		catch (Exception e)
		{
			// Any failure while binding is only printed, and the row is still returned with
			// whatever was bound before the failure.
			e.printStackTrace();
		}
		return view;
	}
	
	
	/**
	 * Linear scan over isShowMoreList. The Integer is unboxed, so values are compared rather than
	 * references. An empty list gives true.
	 */
	private boolean isNotShowMore( int position )
	{
		for ( int i = 0; i < isShowMoreList.size(); i++ )
		{
			if( position == isShowMoreList.get( i ) )
			{
				return false;
			}
		}
		return true;
	}
}
