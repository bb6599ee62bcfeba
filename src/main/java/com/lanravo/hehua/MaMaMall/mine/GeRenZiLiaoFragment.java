/*
 * Shows a user's profile page with a paged list of group-buy items under two tabs, fetched over
 * the network. doBackgroundLoad reads uid and an entry code, maps the code to a request source,
 * and calls getUserIndex, which combines getUserData and getGroupBuy into a map with userData and
 * groupBuyData keys. onCreateViewCompletely builds the adapter over that map. Pull-to-refresh, tab
 * clicks and scrolling to the list end each rerun getUserIndex on the single-thread executor and
 * write the results back into the same dataMap, changing list contents on the UI thread before
 * notifying the adapter. The page counter p and the total mPTotal decide when the footer switches
 * from loading to complete, or to the empty page.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.GeRenZiLiaoAdapter;
import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.bean.GeRenInfo;
import com.dalrolor.bean.GeekInfo;
import com.dalrolor.bean.group.GeekGinfoBeanN;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.utils.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料界面
 */
public class GeRenZiLiaoFragment extends BaseLoadFragment implements View.OnClickListener, GeRenZiLiaoAdapter.OnTabClickListener , PullToRefreshListView.OnMoveListener{
	private View view;
	private GeRenZiLiaoAdapter mAdapter;
	private PullToRefreshListView lv;
	/**
	 * Shared page data: userData holds a GeRenInfo, and groupBuyData holds a map with count (a
	 * String), p_total and list. The adapter is built over this map, and the refresh, tab and
	 * load-more paths update its contents in place.
	 */
	private HashMap<String, Object> dataMap;
	/**
	 * Id of the profile owner, read from the launch params; both requests send it.
	 */
	private String uid;
	/**
	 * Request source sent with both calls; doBackgroundLoad picks it from the entry code.
	 */
	private String source = "main";
	/**
	 * Passed to the adapter; doBackgroundLoad sets it false only for entry codes 4, 5 and 13.
	 */
	private boolean isGroupChat=false;
	/**
	 * p is the 1-based page the next getGroupBuy call fetches, and ps is the page size. After a
	 * successful load, p is moved past the page just shown.
	 */
	private int p = 1, ps = 8;
	/**
	 * Selected tab sent to getGroupBuy: 1 for the left tab, 2 for the right one.
	 */
	private int mCurrentTab = 1;
	private View footer;
	/**
	 * True once the footer has been added; after that, addFooter only resets the footer to its
	 * loading state.
	 */
	private boolean haveFooter;
	/**
	 * Set when a scroll load-more starts and cleared by getUserIndex when it builds a result, so
	 * only one load-more is queued at a time.
	 */
	private Boolean isContentRefreshing = false;
	/**
	 * Page count from the last successful getGroupBuy response. Loading stops once p exceeds it.
	 */
	private int mPTotal = 0;
	/**
	 * Entry code read from the launch params; it is also passed to the adapter.
	 */
	private int mFrom = 0;
	private ImageView iv_topbar_left_item;
	private TextView tv_topbar_left_item;
	private ImageView iv_topbar_right_item;
	private TextView tv_topbar_right_item;
	private LinearLayout layout_topbar_left_item;
	private LinearLayout layout_topbar_right_item;
	private View tabDivider;
	private View llTags;// tab悬浮UI
	/**
	 * Runs the refresh, tab and load-more requests one at a time, since they share
	 * p, mPTotal and dataMap.
	 */
	public ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * loadTabDataLock and isTabDataLoading make loadTabDatas wait, polling every 300 ms, while
	 * another tab load is applying its result.
	 */
	private Object loadTabDataLock = new Object();
	private boolean isTabDataLoading = false;

	/**
	 * Inflates the page. When param carries a map with userData, it builds the adapter over that
	 * map and wires the list. A null param or missing userData leaves the list with no adapter and
	 * no listeners, since initViews is skipped.
	 */
	@Override
	protected View onCreateViewCompletely(Serializable param, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hehua_fragment_gerenziliao, container, false);
		lv = (PullToRefreshListView) view.findViewById(R.id.listView);
		if (param == null) {
			return view;
		}
		// param is cast to the same map shape that getUserIndex builds.
		dataMap = (HashMap<String, Object>) param;
		GeRenInfo userData = (GeRenInfo) dataMap.get("userData");
		if (userData == null) {
			return view;
		}

		mAdapter = new GeRenZiLiaoAdapter(getActivity(), getChildFragmentManager(), this, dataMap, isGroupChat, mFrom);
		lv.setAdapter(mAdapter);
		initViews();
		// The group list in dataMap is the first page, fetched with p = 1, so p now names the next
		// page. Example: with p_total 1, p becomes 2 > 1 and the footer shows complete at once.
		p++;
		if (p > mPTotal) {
			changeFooterToComplete();
		}
		return view;
	}

	/**
	 * Binds the tab bar, sets labels from is_geek, and installs the refresh and scroll listeners.
	 * It must run after dataMap is set, since it reads userData from it.
	 */
	private void initViews() {
		llTags = view.findViewById(R.id.tags);
		layout_topbar_left_item = (LinearLayout) view.findViewById(R.id.layout_topbar_left_item);
		layout_topbar_right_item = (LinearLayout) view.findViewById(R.id.layout_topbar_right_item);
		tv_topbar_right_item = (TextView) view.findViewById(R.id.tv_topbar_right_item);
		tv_topbar_left_item = (TextView) view.findViewById(R.id.tv_topbar_left_item);
		iv_topbar_left_item = (ImageView) view.findViewById(R.id.iv_topbar_left_item);
		iv_topbar_right_item = (ImageView) view.findViewById(R.id.iv_topbar_right_item);
		layout_topbar_left_item.setOnClickListener(this);
		layout_topbar_right_item.setOnClickListener(this);
		// An is_geek of 1 selects the group-leader labels and shows the right tab, the divider and
		// the left indicator. Any other value hides the right tab, so only the left tab can be
		// chosen.
		boolean isGeek = dataMap.get("userData") != null && ((GeRenInfo) dataMap.get("userData")).getIs_geek() == 1 ? true : false;
		tv_topbar_left_item.setText(isGeek ? "正在团购" : "TA喜欢的");
		tv_topbar_right_item.setText(isGeek ? "往期团购" : "TA购买过的");
		tabDivider = view.findViewById(R.id.divider);
		//判断是否显示团主和往期团购
		layout_topbar_right_item.setVisibility(isGeek?View.VISIBLE:View.GONE);
		tabDivider.setVisibility(isGeek?View.VISIBLE:View.GONE);
		iv_topbar_left_item.setVisibility(isGeek?View.VISIBLE:View.GONE);
		// tvName is looked up in the hosting activity's layout, not in this fragment's view.
		TextView tvName = (TextView) getActivity().findViewById(R.id.tvName);
		tvName.setText(isGeek ? "团长主页" : "个人主页");
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Runs on the UI thread. It resets paging and the footer before queuing the
				// reload, so the footer shows loading while the reload runs.
				p = 1;
				ps = 8;
				addFooter();
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// Set again on the worker, because tab or load-more tasks queued earlier
						// run first on the same executor and move p.
						p = 1;
						// Refetches user info and page 1 of the current tab. A null result means
						// one of the requests failed, and its error toast was already posted.
						HashMap<String, Object> loadDataMap = getUserIndex(true);
						// The fragment may have detached during the request; in that case the
						// result is dropped.
						if (getActivity() == null) return;
						if (loadDataMap != null) {
							p++;
							if (p > mPTotal) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										changeFooterToComplete();
									}
								});
							}
							// dataMap is null only if the view was built without data. Otherwise,
							// new values are copied into the existing objects, so the map, list
							// and GeRenInfo the adapter was given stay the same instances.
							if (dataMap == null) {
								dataMap = loadDataMap;
							} else {
								try {
									HashMap<String, Object> orgGroupBuyData = (HashMap<String, Object>) dataMap.get("groupBuyData");
									GeRenInfo orgUserData = (GeRenInfo) dataMap.get("userData");

									HashMap<String, Object> loadGroupBuyData = (HashMap<String, Object>) loadDataMap.get("groupBuyData");
									GeRenInfo loadUserData = (GeRenInfo) loadDataMap.get("userData");

									final List<GeRenGroupItem> loadList = (List<GeRenGroupItem>) loadGroupBuyData.get("list");

									final List<GeRenGroupItem> orgList = (List<GeRenGroupItem>) orgGroupBuyData.get("list");
									// The list is cleared and refilled on the UI thread, right
									// next to the adapter notify.
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											orgList.clear();

											orgList.addAll(loadList);
											if (mAdapter != null) {
												mAdapter.notifyDataSetChanged();
											}
										}
									});

									// count and p_total are copied so that changeFooterToComplete
									// sees the new totals.
									orgGroupBuyData.put("count", loadGroupBuyData.get("count"));
									orgGroupBuyData.put("p_total", loadGroupBuyData.get("p_total"));

									// Each field is copied onto the existing GeRenInfo instead of
									// replacing the userData entry.
									orgUserData.setAddress(loadUserData.getAddress());
									orgUserData.setBuy_num(loadUserData.getBuy_num());
									orgUserData.setFace(loadUserData.getFace());
									orgUserData.setFace200(loadUserData.getFace200());
									orgUserData.setFansnum(loadUserData.getFansnum());
									orgUserData.setG_info(loadUserData.getG_info());
									orgUserData.setGroupbuy_num(loadUserData.getGroupbuy_num());
									orgUserData.setIdolnum(loadUserData.getIdolnum());
									orgUserData.setIs_follow(loadUserData.getIs_follow());
									orgUserData.setIs_geek(loadUserData.getIs_geek());
									orgUserData.setLike_num(loadUserData.getLike_num());
									orgUserData.setNickname(loadUserData.getNickname());
									orgUserData.setRegion_name(loadUserData.getRegion_name());
									orgUserData.setSell_num(loadUserData.getSell_num());
									orgUserData.setSignature(loadUserData.getSignature());
									orgUserData.setSummary(loadUserData.getSummary());
									orgUserData.setUid(loadUserData.getUid());

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// If the activity is gone after the network call, nothing is posted
							// and the pull header is not reset.
							final Activity activity = getActivity();
							if (mAdapter != null && activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAdapter.notifyDataSetChanged();
										lv.onRefreshComplete();
									}
								});
							}
						} else {
							// On failure the header is still reset, so the list does not stay in
							// the refreshing state.
							final Activity activity = getActivity();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										lv.onRefreshComplete();
									}
								});
							}
						}
					}
				});
			}
		});
		// The first call inflates and attaches the footer.
		addFooter();
		lv.setDownStr("下拉刷新");
		lv.setReleaseStr("松开刷新");
		lv.setOnMoveListener(this);
		lv.setOnScrollListener(new MyOnScrollListener());
	}

	/**
	 * Adds the footer once. Later calls reset it to the loading row, with the complete row and the
	 * empty page hidden. The child views are looked up through lv, so the footer must already be
	 * attached. If lv is null, nothing is added and haveFooter stays false.
	 */
	private void addFooter() {
		if (!haveFooter) {
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_mainlistview_footer, null);
			if (lv != null) {
				lv.addFooterView(footer);
				haveFooter = true;
			}
		} else {
			if (lv != null && footer != null) {
				RelativeLayout layout_footer_loading = (RelativeLayout) lv.findViewById(R.id.layout_footer_loading);
				RelativeLayout layout_footer_complet = (RelativeLayout) lv.findViewById(R.id.layout_footer_complet);
				layout_footer_loading.setVisibility(View.VISIBLE);
				layout_footer_complet.setVisibility(View.GONE);
				ErrorPagerView errorPagerView = (ErrorPagerView) lv.findViewById(R.id.erorr_null_page);
				errorPagerView.showNoContentError("没有团购~");
				errorPagerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ends paging in the footer. It shows the complete row, or the empty page when there is no
	 * groupBuyData or when count is missing, zero or not a number. Example: count "0" shows the
	 * empty page; count "5" shows the complete row. It touches views and reads dataMap, so it is
	 * posted to the UI thread from workers.
	 */
	private void changeFooterToComplete() {
		if (lv != null && footer != null) {
			RelativeLayout layout_footer_loading = (RelativeLayout) lv.findViewById(R.id.layout_footer_loading);
			RelativeLayout layout_footer_complet = (RelativeLayout) lv.findViewById(R.id.layout_footer_complet);
			ErrorPagerView errorPagerView = (ErrorPagerView) lv.findViewById(R.id.erorr_null_page);
			errorPagerView.showNoContentError("没有团购~");
			layout_footer_loading.setVisibility(View.GONE);
			errorPagerView.setVisibility(View.GONE);
			layout_footer_complet.setVisibility(View.VISIBLE);

			HashMap<String, Object> orgGroupBuyData = (HashMap<String, Object>) dataMap.get("groupBuyData");

			if (orgGroupBuyData == null) {
				layout_footer_complet.setVisibility(View.GONE);
				errorPagerView.setVisibility(View.VISIBLE);
			} else {
				try {
					// getGroupBuy and loadTabDatas both store count as a String, so the cast and
					// parse match. A non-numeric value throws and is handled as empty.
					if (orgGroupBuyData.get("count") == null || Integer.parseInt((String) orgGroupBuyData.get("count")) == 0) {
						layout_footer_complet.setVisibility(View.GONE);
						errorPagerView.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					layout_footer_complet.setVisibility(View.GONE);
					errorPagerView.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads uid and the entry code from the fragment's Serializable params, chooses source and
	 * isGroupChat, and fetches user info plus page 1. An empty uid posts a finish and a toast to
	 * the UI thread and returns null at once.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable mParams) throws Exception {
		p = 1;
		if (getSerializable() == null) {
			return null;
		}
		HashMap<String, Serializable> params = (HashMap<String, Serializable>) getSerializable();
		uid = (String) params.get("uid");
		if (uid == null || TextUtils.isEmpty(uid)) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getActivity().finish();
					Toast.makeText(getActivity(), "不能进入个人主页,用户ID为空!", Toast.LENGTH_SHORT).show();
				}
			});
			return null;
		}
		// The switch maps each entry code to a source string and the group-chat flag. Unknown
		// codes fall to the default, which matches codes 8, 10 and 15. Example: code 4 gives
		// source gmenber and isGroupChat false.
		mFrom = (Integer) params.get("from");
		switch (mFrom) {
		case 1:
			isGroupChat=true;
			source = "main";
			break;
		case 2:
			isGroupChat=true;
			source = "geek";
			break;
		case 3:
			isGroupChat=true;
			source = "geek";
			break;
		case 4:
			isGroupChat=false;
			source = "gmenber";
			break;
		case 5:
			isGroupChat=false;
			source = "gmenber";
			break;
		case 6:
			isGroupChat=true;
			source = "main";
			break;
		case 7:
			isGroupChat=true;
			source = "gdetail";
			break;
		case 8:
			isGroupChat=true;
			source = "";
			break;
		case 9:
			isGroupChat=true;
			source = "gdetail";
			break;
		case 10:
			isGroupChat=true;
			source = "";
			break;
		case 11:
			isGroupChat=true;
			source = "gdetail";
			break;
		case 12:
			isGroupChat=true;
			source = "gmenber";
			break;
		case 13:
			isGroupChat=false;
			source = "gmenber";
			break;
		case 14:
			isGroupChat=true;
			source = "gdetail";
			break;
		case 15:
			isGroupChat=true;
			source = "";
			break;
		case 16:
			isGroupChat=true;
			source = "geek";
			break;
		default:
			isGroupChat=true;
			source = "";
			break;
		}
		return getUserIndex(true);
	}

	/**
	 * When the load returned null and the user is logged in, replaces the page with a no-network
	 * error view whose button calls refresh(). When the user is not logged in, the root layout is
	 * left as is.
	 */
	@Override
	protected void onResultIsNull(LinearLayout rootLayout) {
		if (Login.getLoginSuccess(getActivity())) {
			rootLayout.removeAllViews();
			ErrorPagerView page = new ErrorPagerView(getActivity(), true);
			page.showNotNetWorkError();
			page.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
					refresh();
				}
			});
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rootLayout.addView(page, params);
		}
	}

	/**
	 * Builds the map shape dataMap uses, with userData and groupBuyData keys. With needUserInfo
	 * true, it returns null if either request fails. With false, it skips getUserData and always
	 * returns a map, whose groupBuyData is null on failure.
	 */
	private HashMap<String, Object> getUserIndex(boolean needUserInfo) {
		GeRenInfo userData = null;
		if (needUserInfo) {
			userData = getUserData();
		}
		// getGroupBuy reads p, ps and mCurrentTab, so callers set them first; it also updates
		// mPTotal.
		HashMap<String, Object> groupParam = getGroupBuy();

		if (needUserInfo && (userData == null || groupParam == null)) {
			return null;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userData", userData);
		param.put("groupBuyData", groupParam);
		// Clearing the flag here lets the next scroll load-more start. The needUserInfo-true
		// failure path returns before this, but that path is used only by refresh and the first
		// load, which never set the flag.
		isContentRefreshing = false;
		return param;
	}

	/**
	 * 
	 * @return 用户对象,失败时为null
	 */
	private GeRenInfo getUserData() {
		// Returns null without a request when the fragment is detached. With no network, it posts
		// a toast and returns null.
		if (getActivity() == null) return null;
		if (!Tools.isNetworkAvailable(getActivity())) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
				}
			});
			return null;
		}
		try {
			String strResult = RespMallNetManager.getGeRenZiLiao(getActivity(), uid, source);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}
			// A response is accepted only when ret is "0". ret "100001" shows the login-timeout
			// string, finishes the activity and opens LoginActivity. Any other ret shows the
			// server's msg. A missing ret or msg throws and reaches the generic handler below.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				try {
					// Missing user fields fall back to "0", 0 or an empty string. A missing data,
					// user_info or g_info throws here, and the method returns null without a
					// toast.
					JSONObject data = jsonObject.getJSONObject("data");
					List<GeekGinfoBeanN> g_infoList = new ArrayList<GeekGinfoBeanN>();
					JSONObject user_info = data.getJSONObject("user_info");
					JSONArray g_infoArr = user_info.getJSONArray("g_info");
					for (int i = 0; i < g_infoArr.length(); i++) {
						JSONObject js = g_infoArr.getJSONObject(i);
						GeekGinfoBeanN geekGinfo = new GeekGinfoBeanN();
						geekGinfo.setG_member(js.has("g_member") ? js.getInt("g_member") : 0);
						geekGinfo.setG_title(js.has("g_title") ? js.getString("g_title") : "");
						geekGinfo.setGid(js.has("gid") ? js.getString("gid") : "");
						geekGinfo.setIs_join(js.has("is_join") ? js.getInt("is_join") : 0);
						geekGinfo.setUid(js.has("uid") ? js.getString("uid") : "");
						g_infoList.add(geekGinfo);
					}

					GeRenInfo gerenInfo = new GeRenInfo();
					gerenInfo.setIdolnum(user_info.has("idolnum") ? user_info.getString("idolnum") : "0");
					gerenInfo.setSummary(user_info.has("summary") ? user_info.getString("summary") : "");
					gerenInfo.setUid(user_info.has("uid") ? user_info.getString("uid") : "");
					gerenInfo.setIs_follow(user_info.has("is_follow") ? user_info.getInt("is_follow") : 0);
					gerenInfo.setFace(user_info.has("face") ? user_info.getString("face") : "");
					gerenInfo.setNickname(user_info.has("nickname") ? user_info.getString("nickname") : "");
					gerenInfo.setRegion_name(user_info.has("region_name") ? user_info.getString("region_name") : "");
					gerenInfo.setSell_num(user_info.has("sell_num") ? user_info.getInt("sell_num") : 0);
					gerenInfo.setFansnum(user_info.has("fansnum") ? user_info.getString("fansnum") : "0");
					gerenInfo.setIs_geek(user_info.has("is_geek") ? user_info.getInt("is_geek") : 0);
					gerenInfo.setBuy_num(user_info.has("buy_num") ? user_info.getInt("buy_num") : 0);
					gerenInfo.setAddress(user_info.has("address") ? user_info.getString("address") : "");
					gerenInfo.setLike_num(user_info.has("like_num") ? user_info.getInt("like_num") : 0);
					gerenInfo.setGroupbuy_num(user_info.has("groupbuy_num") ? user_info.getInt("groupbuy_num") : 0);
					gerenInfo.setFace200(user_info.has("face200") ? user_info.getString("face200") : "");
					gerenInfo.setSignature(user_info.has("signature") ? user_info.getString("signature") : "");
					gerenInfo.setG_info(g_infoList);
					return gerenInfo;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (ret.equals("100001")) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				getActivity().finish();
				// 登录超时UI
				Intent i1 = new Intent(getActivity(), LoginActivity.class);
				startActivity(i1);

			} else {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (final ConnectTimeoutException e) {
			e.printStackTrace();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		return null;
	}

	/**
	 * 加载当前tab第p页的团购列表
	 * 
	 * @return 含count、p_total、list的数据,失败时为null
	 */
	private HashMap<String, Object> getGroupBuy() {
		if (getActivity() == null) return null;
		if (!Tools.isNetworkAvailable(getActivity())) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
				}
			});
			return null;
		}
		try {
			// Fetches the page named by p for the current tab and source.
			String strResult = RespMallNetManager.getGroupBuy(getActivity(), uid, p, ps, mCurrentTab, source);
			Logcat.v("GeRenZhongXin2+" + strResult);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONObject data = jsonObject.getJSONObject("data");

					String count = data.getString("count");
					// mPTotal is written before the list is parsed, so a later parse error still
					// leaves the new page total in place.
					mPTotal = data.getInt("p_total");

					List<GeRenGroupItem> list = new ArrayList<GeRenGroupItem>();
					JSONArray listArr = data.getJSONArray("list");
					for (int i = 0; i < listArr.length(); i++) {
						JSONObject js = listArr.getJSONObject(i);
						GeekInfo geekInfo = null;
						// geek is parsed only when its value is an object; any other value leaves
						// geekInfo null. A missing geek key throws and fails the whole page.
						if (js.get("geek") instanceof JSONObject) {
							JSONObject geek = js.getJSONObject("geek");
							geekInfo = new GeekInfo();
							geekInfo.setUid(geek.has("uid") ? geek.getString("uid") : "");
							geekInfo.setGeek_name(geek.has("geek_name") ? geek.getString("geek_name") : "");
							geekInfo.setGeek_logo(geek.has("geek_logo") ? geek.getString("geek_logo") : "");
							geekInfo.setAddress(geek.has("address") ? geek.getString("address") : "");
							geekInfo.setRegion_name(geek.has("region_name") ? geek.getString("region_name") : "");
							geekInfo.setDescription(geek.has("description") ? geek.getString("description") : "");
							geekInfo.setIs_follow(geek.has("is_follow") ? geek.getInt("is_follow") : 0);
							List<GeekGinfoBeanN> g_info_list = new ArrayList<GeekGinfoBeanN>();
							JSONArray gInfoArr = geek.getJSONArray("g_info");
							for (int j = 0; j < gInfoArr.length(); j++) {
								JSONObject gInfo = gInfoArr.getJSONObject(j);
								GeekGinfoBeanN geekGinfo = new GeekGinfoBeanN();
								geekGinfo.setG_member(gInfo.has("g_member") ? gInfo.getInt("g_member") : 0);
								geekGinfo.setG_title(gInfo.has("g_title") ? gInfo.getString("g_title") : "");
								geekGinfo.setGid(gInfo.has("gid") ? gInfo.getString("gid") : "");
								geekGinfo.setIs_join(gInfo.has("is_join") ? gInfo.getInt("is_join") : 0);
								geekGinfo.setUid(gInfo.has("uid") ? gInfo.getString("uid") : "");
								g_info_list.add(geekGinfo);
							}
							geekInfo.setG_info(g_info_list);
						}

						// getJSONObject throws when groupbuy is missing or is not an object, which
						// aborts the whole page and returns null.
						JSONObject groupbuy = js.getJSONObject("groupbuy");
						GroupBeanN groupbuyBean = null;

						if (groupbuy != null) {
							groupbuyBean = new GroupBeanN();
							String group_id;
							String share_num;
							final String uid;
							String orginal_price;
							final String status;
							String is_like;
							final String group_geek_id;
							final String group_name;
							final String goods_id;
							final String goods_name;
							final String content;
							final String picture;
							final String group_status;
							String lave_time;
							String group_price;
							String group_desc;
							String is_shipping;
							String end_time;
							String description;
							String is_top;
							String praise_num;
							// Numeric fields are read as numbers, turned into strings with a "0"
							// default, then parsed back for the bean's int, long or double
							// setters. Example: a missing share_num becomes "0" and then 0. A
							// non-numeric value throws JSONException and fails the page.
							group_name = groupbuy.has("group_name") ? groupbuy.getString("group_name") : "";
							share_num = groupbuy.has("share_num") ? groupbuy.getInt("share_num") + "" : "0";
							uid = groupbuy.has("uid") ? groupbuy.getInt("uid") + "" : "0";
							orginal_price = groupbuy.has("orginal_price") ? groupbuy.getDouble("orginal_price") + "" : "0";
							status = groupbuy.has("status") ? groupbuy.getInt("status") + "" : "0";
							is_like = groupbuy.has("is_like") ? groupbuy.getInt("is_like") + "" : "0";
							group_geek_id = groupbuy.has("group_geek_id") ? groupbuy.getInt("group_geek_id") + "" : "0";
							group_id = groupbuy.has("group_id") ? groupbuy.getInt("group_id") + "" : "0";
							goods_name = groupbuy.has("goods_name") ? groupbuy.getString("goods_name") : "";
							content = groupbuy.has("content") ? groupbuy.getString("content") : "";
							picture = groupbuy.has("picture") ? groupbuy.getString("picture") : "";
							group_status = groupbuy.has("group_status") ? groupbuy.getString("group_status") : "";
							lave_time = groupbuy.has("lave_time") ? groupbuy.getLong("lave_time") + "" : "0";
							group_price = groupbuy.has("group_price") ? groupbuy.getString("group_price") : "";
							is_shipping = groupbuy.has("is_shipping") ? groupbuy.getInt("is_shipping") + "" : "0";
							end_time = groupbuy.has("end_time") ? groupbuy.getString("end_time") : "";
							description = groupbuy.has("description") ? groupbuy.getString("description") : "";
							goods_id = groupbuy.has("goods_id") ? groupbuy.getInt("goods_id") + "" : "0";
							is_top = groupbuy.has("is_top") ? groupbuy.getInt("is_top") + "" : "0";
							praise_num = groupbuy.has("praise_num") ? groupbuy.getInt("praise_num") + "" : "0";
							group_desc = groupbuy.has("group_desc") ? groupbuy.getString("group_desc") : "";
							groupbuyBean.setGroup_geek_id(Integer.parseInt(group_geek_id));
							groupbuyBean.setUid(Integer.parseInt(uid));
							groupbuyBean.setGroup_id(Integer.parseInt(group_id));
							groupbuyBean.setIs_top(Integer.parseInt(is_top));
							groupbuyBean.setShare_num(Integer.parseInt(share_num));
							groupbuyBean.setPraise_num(Integer.parseInt(praise_num));
							groupbuyBean.setStatus(Integer.parseInt(status));
							groupbuyBean.setGroup_name(group_name);
							groupbuyBean.setGoods_id(Integer.parseInt(goods_id));
							groupbuyBean.setOrginal_price(Double.parseDouble(orginal_price));
							groupbuyBean.setGroup_status(group_status);
							groupbuyBean.setPicture(picture);
							groupbuyBean.setIs_shipping(Integer.parseInt(is_shipping));
							groupbuyBean.setGroup_desc(group_desc);
							groupbuyBean.setGroup_price(group_price);
							groupbuyBean.setIs_like(Integer.parseInt(is_like));
							groupbuyBean.setGoods_name(goods_name);
							groupbuyBean.setContent(content);
							groupbuyBean.setLave_time(Long.parseLong(lave_time));
							groupbuyBean.setEnd_time(end_time);
						}

						GeRenGroupItem listItem = new GeRenGroupItem();
						listItem.setGeek(geekInfo);
						listItem.setGroupbuy(groupbuyBean);
						list.add(listItem);
					}
					// count keeps the server's string and p_total is boxed as an Integer;
					// changeFooterToComplete relies on count being a String.
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("count", count);
					param.put("p_total", mPTotal);
					param.put("list", list);
					return param;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (ret.equals("100001")) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				getActivity().finish();
				// 登录超时UI
				Intent i1 = new Intent(getActivity(), LoginActivity.class);
				startActivity(i1);

			} else {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (final ConnectTimeoutException e) {
			e.printStackTrace();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		return null;

	}

	/**
	 * The adapter gets the 1-based tab number, while onTabClick gets the 0-based position.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_left_item:
			if (mAdapter != null) {
				mAdapter.setCurrentTab(1);
			}
			onTabClick(0);
			break;
		case R.id.layout_topbar_right_item:
			if (mAdapter != null) {
				mAdapter.setCurrentTab(2);
			}
			onTabClick(1);
			break;

		default:
			break;
		}

	}

	/**
	 * Highlights the left tab: its label gets the color resetItem does not use, and only its
	 * indicator image is shown. clickRight mirrors this for the right tab.
	 */
	private void clickLeft() {
		resetItem();
		tv_topbar_left_item.setTextColor(0xFFFA5873);
		tv_topbar_right_item.setTextColor(0xFF666666);
		iv_topbar_left_item.setVisibility(View.VISIBLE);
		iv_topbar_right_item.setVisibility(View.INVISIBLE);
	}

	private void clickRight() {
		resetItem();
		tv_topbar_left_item.setTextColor(0xFF666666);
		tv_topbar_right_item.setTextColor(0xFFFA5873);
		iv_topbar_left_item.setVisibility(View.INVISIBLE);
		iv_topbar_right_item.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts both labels in the plain color and hides both indicators. clickLeft and clickRight call
	 * it first, then mark one tab.
	 */
	private void resetItem() {
		tv_topbar_left_item.setTextColor(0xFF666666);
		tv_topbar_right_item.setTextColor(0xFF666666);
		iv_topbar_left_item.setVisibility(View.INVISIBLE);
		iv_topbar_right_item.setVisibility(View.INVISIBLE);
	}

	/**
	 * Also called by the adapter through OnTabClickListener with position 0 or 1. The highlight is
	 * updated on every click, but a click on the tab already shown returns before any load.
	 * Otherwise it sets mCurrentTab, resets p, shows the loading dialog and footer, and queues
	 * loadTabDatas on the executor.
	 */
	@Override
	public void onTabClick(final int position) {
		if (position == 0) {
			clickLeft();
			if (mCurrentTab == 1) {// 说明要加载的tab内容一样
				return;
			}
			mCurrentTab = 1;
		} else {
			clickRight();
			if (mCurrentTab == 2) {// 说明要加载的tab内容一样
				return;
			}
			mCurrentTab = 2;
		}
		p = 1;
		showLoadingDialog();
		addFooter();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				loadTabDatas(position);
			}
		});
	}

	/**
	 * 加载tab内容
	 */
	private void loadTabDatas(int i) {
		// Fetches page 1 of the newly set mCurrentTab before taking the lock, so only the step
		// that applies the result is serialized.
		p = 1;
		final HashMap<String, Object> loadDataMap = getUserIndex(false);
		if (getActivity() == null) return;
		synchronized (loadTabDataLock) {
			// Nothing here calls notify, so each wait ends by its 300 ms timeout before the flag
			// is checked again.
			while (isTabDataLoading) {
				try {
					loadTabDataLock.wait(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isTabDataLoading = true;

			// getUserIndex(false) never returns null, so a failed request shows up as a null
			// groupBuyData. The old list is then emptied and count set to "0", which makes
			// changeFooterToComplete show the empty page.
			if (loadDataMap == null || loadDataMap.get("groupBuyData") == null) {
				// 暂时没有
				HashMap<String, Object> orgGroupBuyData = (HashMap<String, Object>) dataMap.get("groupBuyData");
				if (orgGroupBuyData != null) {
					final List<GeRenGroupItem> orgList = (List<GeRenGroupItem>) orgGroupBuyData.get("list");
					orgGroupBuyData.put("count", "0");
					orgGroupBuyData.put("p_total", 0);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							orgList.clear();
							changeFooterToComplete();
						}
					});
				}
			} else {
				//加载到数据
				p++;
				// p is now 2. With p_total 1 the footer shows complete; with p_total 3 the scroll
				// listener can still load pages 2 and 3.
				if (p > mPTotal) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							changeFooterToComplete();
						}
					});
				}
				try {
					HashMap<String, Object> orgGroupBuyData = (HashMap<String, Object>) dataMap.get("groupBuyData");
					HashMap<String, Object> loadGroupBuyData = (HashMap<String, Object>) loadDataMap.get("groupBuyData");

					final List<GeRenGroupItem> loadList = (List<GeRenGroupItem>) loadGroupBuyData.get("list");

					final List<GeRenGroupItem> orgList = (List<GeRenGroupItem>) orgGroupBuyData.get("list");
					// The list is replaced on the UI thread, while count and p_total are written
					// from the worker right away.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							orgList.clear();
							orgList.addAll(loadList);
						}
					});

					orgGroupBuyData.put("count", loadGroupBuyData.get("count"));
					orgGroupBuyData.put("p_total", loadGroupBuyData.get("p_total"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on both the success and the empty path, so the loading dialog from onTabClick
			// is dismissed in either case.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					dismissLoading();
				}
			});
			isTabDataLoading = false;
		}
	}

	@Override
	public void onMoveList(Boolean isMove) {

	}

	/**
	 * Shows the floating tab bar once the list is scrolled past its top rows, and starts a
	 * load-more when the last row comes into view.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: firstVisibleItem 3 gives pos 2 and shows llTags; firstVisibleItem 2 gives
			// pos 1 and hides it.
			int pos=firstVisibleItem - 1;
			if (pos>=2) {
				//titlebar的时候
				llTags.setVisibility(View.VISIBLE);
			}else{
				//非titlebar的时候
				llTags.setVisibility(View.GONE);
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The switch has only a default branch, so this runs for every scroll-state change.
			switch (scrollState) {
			default:
				int firstVisibleItem = view.getFirstVisiblePosition();
				int count = view.getChildCount();
				// (mAdapter == null)说明还没有拿到数据
				if (mAdapter != null) {
					if (scrollState == 0 || (firstVisibleItem + count) > mAdapter.getCount() || firstVisibleItem == 0) {
						int firstItem = view.getFirstVisiblePosition();
						int lastItem = view.getLastVisiblePosition();
					}
				}
				// Load-more starts only when the last row, footer included, is visible, no
				// load-more is running, and pages remain. Example: with p 3 and mPTotal 3, page 3
				// is loaded; after it p is 4 and this test fails.
				if (mAdapter != null && view.getLastVisiblePosition() == view.getCount() - 1 && isContentRefreshing == false && p <= mPTotal) {
					isContentRefreshing = true;
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							// Fetches only the page named by p for the current tab. This call
							// clears isContentRefreshing, so another scroll may queue a load
							// before the append below has run.
							HashMap<String, Object> loadDataMap = getUserIndex(false);
							if (getActivity() == null) return;
							if (loadDataMap == null || loadDataMap.get("groupBuyData") == null || ((HashMap<String, Object>) loadDataMap.get("groupBuyData")).get("list") == null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										changeFooterToComplete();
									}
								});
							} else {
								//加载到数据
								p++;
								if (p > mPTotal) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											changeFooterToComplete();
										}
									});
								}
								try {
									final List<GeRenGroupItem> loadList = (List<GeRenGroupItem>) ((HashMap<String, Object>) loadDataMap.get("groupBuyData")).get("list");
									final List<GeRenGroupItem> orgList = (List<GeRenGroupItem>) ((HashMap<String, Object>) dataMap.get("groupBuyData")).get("list");
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// New rows are appended to the shared list rather than
											// replacing it, so earlier pages stay shown.
											orgList.addAll(loadList);
										}
									});
									dataMap.put("list", orgList);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (mAdapter != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAdapter.notifyDataSetChanged();
									}
								});
							}
						}
					});
				}
			}
		}
	}
}
