/*
 * Builds a groupon list screen with three filter tabs and a content area below them that holds a
 * GrouponContentFragment. Each tab opens a drop-down panel whose options come from a string array.
 * Tapping a tab recolours the three labels, shows only that tab's underline and calls
 * popularDialog, which toggles that tab's panel and hides the other two. Picking an option hides
 * the panel and calls showPage with one combined index: the first list's position as is, the
 * second's plus 3, the third's plus 6. showPage stores that index in curChoicePos, maps it to an
 * order value and swaps in a new content fragment; the next time a panel opens, curChoicePos
 * decides which row is marked.
 */
package com.lanravo.hehua.activity.groupon;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.GenericAdapter;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.domain.Action;
import com.lanravo.hehua.MaMaMall.BaseFragment;

/**
 * 供选团fragment
 */
public class GongxuanGrouponFragment extends BaseFragment{
	
	private TextView tvFirstFilter;
	private RelativeLayout rlAll;
	private ImageView lineAll;
	private TextView tvSecondFilter;
	private RelativeLayout rlPay;
	private ImageView linePay;
	private TextView tvThirdFilter;
	private RelativeLayout rlTakeDelivery;
	private ImageView lineTakeDelivery;
	private FrameLayout gongxuanContent;
	private View firstLayout;
	private View secondLayout;
	private View thirdLayout;
	/**
	 * Combined index of the last picked option, holding the first list's positions as is, the
	 * second's plus 3 and the third's plus 6. popularDialog subtracts the same offset to find
	 * which row to mark.
	 */
	int curChoicePos = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gongxuan_groupon_fragment, null);
		// initTab must run before LocalFontChange, which styles the three label fields that
		// initTab assigns.
		initTab(view);
		LocalFontChange();
		return view;
	}
	
	private void LocalFontChange(){
		HehuaUtils.setTextType(getActivity(), tvFirstFilter);
		HehuaUtils.setTextType(getActivity(), tvSecondFilter);
		HehuaUtils.setTextType(getActivity(), tvThirdFilter);
	}
	
	/**
	 * Looks up every tab, underline, panel and the content frame, wires the three tab listeners
	 * and loads the default content. popularDialog and showPage read these fields, so this runs
	 * before any click can reach them.
	 */
	private void initTab(View view) {
		tvFirstFilter = (TextView)view.findViewById(R.id.tvAll);
		rlAll = (RelativeLayout)view.findViewById(R.id.rlAll);
		lineAll = (ImageView)view.findViewById(R.id.lineAll);
		gongxuanContent = (FrameLayout)view.findViewById(R.id.gongxuanContent);
		
		tvSecondFilter = (TextView)view.findViewById(R.id.tvPay);
		rlPay = (RelativeLayout)view.findViewById(R.id.rlPay);
		linePay = (ImageView)view.findViewById(R.id.linePay);
		
		tvThirdFilter = (TextView)view.findViewById(R.id.tvTakeDelivery);
		rlTakeDelivery = (RelativeLayout)view.findViewById(R.id.rlTakeDelivery);
		lineTakeDelivery = (ImageView)view.findViewById(R.id.lineTakeDelivery);
		
		firstLayout = view.findViewById(R.id.firstLayout);
		secondLayout = view.findViewById(R.id.secondLayout);
		thirdLayout = view.findViewById(R.id.thirdLayout);
		
		rlAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped tab's text turns base_pink and the other two turn lmall_midBlack, and
				// the underlines follow the same pattern, so exactly one tab looks active.
				tvFirstFilter.setTextColor(getResources().getColor(R.color.base_pink));
				tvSecondFilter.setTextColor(getResources().getColor(R.color.lmall_midBlack));
				tvThirdFilter.setTextColor(getResources().getColor(R.color.lmall_midBlack));
				lineAll.setVisibility(View.VISIBLE);
				linePay.setVisibility(View.INVISIBLE);
				lineTakeDelivery.setVisibility(View.INVISIBLE);
				gongxuanContent.setVisibility(View.VISIBLE);
				popularDialog(1, rlAll);
			}
		});
		
		rlPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvFirstFilter.setTextColor(getResources().getColor(R.color.lmall_midBlack));
				tvSecondFilter.setTextColor(getResources().getColor(R.color.base_pink));
				tvThirdFilter.setTextColor(getResources().getColor(R.color.lmall_midBlack));
				lineAll.setVisibility(View.INVISIBLE);
				linePay.setVisibility(View.VISIBLE);
				lineTakeDelivery.setVisibility(View.INVISIBLE);
				popularDialog(2, rlPay);
			}
		});
		
		rlTakeDelivery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvFirstFilter.setTextColor(getResources().getColor(R.color.lmall_midBlack));
				tvSecondFilter.setTextColor(getResources().getColor(R.color.lmall_midBlack));
				tvThirdFilter.setTextColor(getResources().getColor(R.color.base_pink));
				lineAll.setVisibility(View.INVISIBLE);
				linePay.setVisibility(View.INVISIBLE);
				lineTakeDelivery.setVisibility(View.VISIBLE);
				popularDialog(3, rlTakeDelivery);
			}
		});
		
		// Starts on index 0, which maps to order 1. The first panel therefore marks its first row
		// until something else is picked.
		showPage(0);
	}
	
	/**
	 * Maps the combined index to the order value sent to the content fragment. For example, 0, 3
	 * and 6 all give 1; 1 and 2 give 2 and 3; 4 and 5 stay 4 and 5; 7 and 8 give 6 and 7. An index
	 * outside 0 to 8 matches no branch and sends 0.
	 */
	private void showPage(int whichTab) {
		curChoicePos = whichTab;
		int realChoiceValue = 0;
		if(whichTab == 0 || whichTab == 3 || whichTab == 6) {
			realChoiceValue = 1;
		}
		if(whichTab > 0 && whichTab < 3) {
			realChoiceValue = whichTab + 1;
		}
		if(whichTab > 3 && whichTab < 6) {
			realChoiceValue = whichTab;
		}
		if(whichTab > 6 && whichTab < 9) {
			realChoiceValue = whichTab - 1;
		}
		FragmentManager fm = getChildFragmentManager();
		GrouponContentFragment orderF= new GrouponContentFragment();
		Action dataAction = new Action();
		// GrouponContentFragment reads the "type" and "order" keys from this Action in
		// doBackgroundLoad.
		dataAction.put("type", "open");
		dataAction.put("order", "" + realChoiceValue);
		orderF.setSerializable(dataAction);
		// replace drops the previous content fragment, so gongxuanContent holds one list at a
		// time. commitAllowingStateLoss lets the swap run even after state has been saved, but the
		// change can then be lost on restore.
		fm.beginTransaction().replace(R.id.gongxuanContent,orderF).commitAllowingStateLoss();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void popularDialog(int position, View view) {
		switch(position) {
			case 1:
				// If this panel is already open, the tap only closes it and leaves the switch.
				if(firstLayout.getVisibility() == View.VISIBLE) {
					firstLayout.setVisibility(View.GONE);
					break;
				}
				firstLayout.setVisibility(View.VISIBLE);
				// Opening one panel closes the other two, so at most one drop-down shows at a
				// time.
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				
				ImageView ivBg_first = (ImageView)firstLayout.findViewById(R.id.ivBg);
				// The panel's half-transparent background closes the panel when tapped, acting as
				// a dim layer behind the list.
				ivBg_first.setAlpha(0.5f);
				ivBg_first.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						firstLayout.setVisibility(View.GONE);
					}
				});
				
				final ListView lv_first = (ListView)firstLayout.findViewById(R.id.listView);
				// A fresh adapter is built every time the panel opens, so the marked row matches
				// curChoicePos at that moment.
				final GenericAdapter adapter_first = new GenericAdapter(getActivity());
				String[] arr = getResources().getStringArray(R.array.groupon_time_arr);
				if(arr != null) {
					for(int i = 0; i < arr.length; i++) {
						GrouponFilterDataHolder holder = new GrouponFilterDataHolder(arr[i]);
						// The first list has offset 0, so row i is marked when curChoicePos equals
						// i.
						if(curChoicePos == i) {
							holder.isChoice = true;
						}
						adapter_first.addDataHolder(holder);
					}
					lv_first.setAdapter(adapter_first);
					
					lv_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
							tvFirstFilter.setTag(position);
							adapter_first.notifyDataSetChanged();
							firstLayout.setVisibility(View.GONE);
							// The position is passed straight through; for example, row 2 gives
							// showPage(2) and order 3.
							showPage(position);
						}
					});
				}
				break;
			case 2:
				if(secondLayout.getVisibility() == View.VISIBLE) {
					secondLayout.setVisibility(View.GONE);
					break;
				}
				secondLayout.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				ImageView ivBg = (ImageView)secondLayout.findViewById(R.id.ivBg);
				ivBg.setAlpha(0.5f);
				ivBg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						secondLayout.setVisibility(View.GONE);
					}
				});
				
				final ListView lv_second = (ListView)secondLayout.findViewById(R.id.listView);
				final GenericAdapter adapter_second = new GenericAdapter(getActivity());
				String[] arr1 = getResources().getStringArray(R.array.groupon_price_arr);
				if(arr1 != null) {
					for(int i = 0; i < arr1.length; i++) {
						GrouponFilterDataHolder holder = new GrouponFilterDataHolder(arr1[i]);
						// The second list's rows start at combined index 3, so row i is marked
						// when curChoicePos is i + 3; with curChoicePos 4, row 1 is marked.
						if(curChoicePos - 3 == i) {
							holder.isChoice = true;
						}
						adapter_second.addDataHolder(holder);
					}
					lv_second.setAdapter(adapter_second);
					
					lv_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
							tvSecondFilter.setTag(position);
							adapter_second.notifyDataSetChanged();
							secondLayout.setVisibility(View.GONE);
							// For example, row 1 here gives showPage(4) and order 4.
							showPage(position + 3);//筛选
						}
					});
				}
				break;
			case 3:
				if(thirdLayout.getVisibility() == View.VISIBLE) {
					thirdLayout.setVisibility(View.GONE);
					break;
				}
				thirdLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.GONE);
				firstLayout.setVisibility(View.GONE);
				ImageView ivBg_third = (ImageView)thirdLayout.findViewById(R.id.ivBg);
				ivBg_third.setAlpha(0.5f);
				ivBg_third.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						thirdLayout.setVisibility(View.GONE);
					}
				});
				
				final ListView lv_third = (ListView)thirdLayout.findViewById(R.id.listView);
				final GenericAdapter adapter_third = new GenericAdapter(getActivity());
				String[] arr2 = getResources().getStringArray(R.array.groupon_eva_arr);
				if(arr2 != null) {
					for(int i = 0; i < arr2.length; i++) {
						GrouponFilterDataHolder holder = new GrouponFilterDataHolder(arr2[i]);
						// The third list starts at combined index 6; for example, curChoicePos 7
						// marks row 1.
						if(curChoicePos - 6 == i) {
							holder.isChoice = true;
						}
						adapter_third.addDataHolder(holder);
					}
					lv_third.setAdapter(adapter_third);
					
					lv_third.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
							tvThirdFilter.setTag(position);
							adapter_third.notifyDataSetChanged();
							thirdLayout.setVisibility(View.GONE);
							// For example, row 2 gives showPage(8) and order 7.
							showPage(position + 6);
						}
					});
				}
				break;
			default:
				break;
		}
	}
}
