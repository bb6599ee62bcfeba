/*
 * Displays a feed of posts for one tag in a list, optionally topped by a header row with the tag's
 * icon and text. The constructor fixes the data and sets isTaginfo, which is true when there is no
 * header. getCount stores the header offset in count, and getView subtracts it to map a position
 * to a post index. Taps on a row open a profile, a post detail or a tag list and log a gather
 * event. Follow and like taps run network calls on executorService, then update the bean and the
 * row from the UI thread.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewGrowGrassLabelAdapter extends BaseAdapter {

	/**
	 * Shared by the like, follow and fertilize requests. Its idle threads end after a minute.
	 */
	public ExecutorService executorService = Executors.newCachedThreadPool();
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Created empty so the list-only constructor can set its list field directly.
	 */
	private NewGrowGrassLabelBean grassLabelList = new NewGrowGrassLabelBean();
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	private final static int TOP_TYPE = 0;
	private final static int COMMON_TYPE = 1;
	/**
	 * True when no header row is shown, so every position is a post.
	 */
	private boolean isTaginfo = false;
	/**
	 * Header offset, 1 with a header and 0 without; getCount recomputes it and getView reads the
	 * value left by the latest getCount.
	 */
	private int count = 1;
	/**
	 * Set only by the list-only constructor; together with isTaginfo it lets getView hide the
	 * first post's top divider.
	 */
	private boolean isRecord = false;
	/**
	 * Cover height in pixels, computed once in initOption and applied to every post row.
	 */
	private int mHeight;
	/**
	 * The header is dropped when taginfo is null or its is_show is "0"; list.list must be non-null
	 * because getCount and getView read its size.
	 */
	public NewGrowGrassLabelAdapter(Activity mContext, NewGrowGrassLabelBean list) {
		this.grassLabelList = list;
		if (grassLabelList.taginfo == null || "0".equals(grassLabelList.taginfo.is_show)) {
			isTaginfo = true;
		}
		this.mContext = mContext;
		initOption();
	}

	/**
	 * Builds a header-less adapter around an existing post list.
	 */
	public NewGrowGrassLabelAdapter(Activity mContext, List<HehuaSeedGrassMainListBeanNEW> list) {
		this.grassLabelList.list = list;
		isTaginfo = true;
		isRecord = true;
		this.mContext = mContext;
		initOption();
	}

	private void initOption() {
		mInflater = LayoutInflater.from(mContext);
		// Cover images use a product placeholder for loading, an empty URL and failure, and are
		// cached on disk but not in memory.
		options = new DisplayImageOptions.Builder().delayBeforeLoading(100).showImageOnLoading(R.drawable.hehua_default_product_small).showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).build();
		// Avatar options: the very large corner radius makes RoundedBitmapDisplayer draw the image
		// as a circle.
		optionsHead = new DisplayImageOptions.Builder().delayBeforeLoading(100).showImageOnLoading(R.drawable.default_user_head).showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head).displayer(new RoundedBitmapDisplayer(1000)).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false).cacheOnDisk(true).build();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Available width is the screen width minus 20dp; at 1080px wide and density 3 that gives
		// 1080 - 60 = 1020.
		int width = dm.widthPixels - Tools.dip2px(mContext, 20);
		// Multiplying and dividing by 700 leaves the width unchanged, so covers are square: 1020
		// wide gives 1020 high.
		mHeight = width * 700 / 700;
	}

	/**
	 * Returns the adapter's own list, so changes to it show on the next notifyDataSetChanged.
	 */
	public List<HehuaSeedGrassMainListBeanNEW> getGrowGrassList() {
		return grassLabelList.list;
	}

	/**
	 * Appends a page of posts and redraws; the current list must be non-null.
	 */
	public void addMoreData(List<HehuaSeedGrassMainListBeanNEW> list) {
		grassLabelList.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reset on every call so a changed isTaginfo is reflected. With a header and 10 posts this
		// returns 1 + 10 = 11; without one, 0 + 10 = 10.
		count = 1;
		if (isTaginfo) {
			count -= 1;
		}
		return count + grassLabelList.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the post bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep header and post views from being recycled into each other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 with a header shown is the header row.
		if (position == 0 && !isTaginfo) {
			return TOP_TYPE;
		} else {
			return COMMON_TYPE;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// A new row is inflated for its type and its views are cached in a ViewHolder stored as
		// the view's tag; recycled views reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TOP_TYPE) {
				convertView = mInflater.inflate(R.layout.activity_grow_grass_top_item, null);
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_content_title = (TextView) convertView.findViewById(R.id.tv_content_title);
				HehuaUtils.setTextType(mContext, holder.tv_content_title);
			} else if (type == COMMON_TYPE) {
				convertView = mInflater.inflate(R.layout.hehua_seedmain_listview_itemnew, null);
				holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
				holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
				holder.iv_auth_name = (ImageView) convertView.findViewById(R.id.iv_auth_name);// 勋章
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_auth_name = (TextView) convertView.findViewById(R.id.tv_auth_name);// 总积分
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_click_num = (TextView) convertView.findViewById(R.id.tv_click_num);
				holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
				holder.tv_fans_total_num = (TextView) convertView.findViewById(R.id.tv_fans_total_num);
				holder.layout_flow = (FlowLayout) convertView.findViewById(R.id.layout_flow);
				holder.line_top = convertView.findViewById(R.id.v_top_line);
				holder.iv_grass_seed = (ImageView) convertView.findViewById(R.id.iv_grass_seed);
				holder.layout_look = convertView.findViewById(R.id.layout_look);
				holder.layout_comment = convertView.findViewById(R.id.layout_comment);
				holder.layout_grass = convertView.findViewById(R.id.layout_grass);
				holder.lin_list_item = convertView.findViewById(R.id.lin_list_item);
				holder.layout_cover = (FrameLayout) convertView.findViewById(R.id.layout_cover);
				holder.btn_follow = (ImageView) convertView.findViewById(R.id.btn_follow);
				holder.tv_relative = (TextView) convertView.findViewById(R.id.tv_relative);
				holder.tv_offical_show = (TextView) convertView.findViewById(R.id.tv_offical_show);
				holder.tv_showtime = (TextView) convertView.findViewById(R.id.tv_showtime);
				holder.office_show_ll = (LinearLayout) convertView.findViewById(R.id.office_show_ll);
				// Tags are laid out on one line.
				holder.layout_flow.setSingleLine(true);
				HehuaUtils.setTextType(mContext, holder.tv_comment_num);
				HehuaUtils.setTextType(mContext, holder.tv_nickname);
				HehuaUtils.setTextType(mContext, holder.tv_auth_name);
				HehuaUtils.setTextType(mContext, holder.tv_content);
				HehuaUtils.setTextType(mContext, holder.tv_click_num);
				HehuaUtils.setTextType(mContext, holder.tv_fans_total_num);
				HehuaUtils.setTextType(mContext, holder.tv_relative);
				HehuaUtils.setTextType(mContext, holder.tv_offical_show);
				HehuaUtils.setTextType(mContext, holder.tv_showtime);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == TOP_TYPE) {
			// When the icon URL is unchanged from the one stored in the view's tag, the load is
			// skipped on rebind.
			if (!TextUtils.isEmpty(grassLabelList.taginfo.icon)) {
				if (!grassLabelList.taginfo.icon.equals(holder.iv_head.getTag())) {
					holder.iv_head.setTag(grassLabelList.taginfo.icon);
					ImageLoader.getInstance().displayImage(grassLabelList.taginfo.icon, holder.iv_head, optionsHead);
				}
			} else {
				// An empty icon falls back to the default head drawable as the background.
				holder.iv_head.setBackgroundResource(R.drawable.default_user_head);
			}
			holder.tv_content_title.setText(grassLabelList.taginfo.content);
		} else if (type == COMMON_TYPE) {

			// Maps the list position to a post index: with a header, position 3 becomes 3 - 1 = 2;
			// without one, 3 stays 3.
			final int bPosition = position - count;
			// The first post hides its top divider; for a header-backed list with is_show not "0",
			// the divider setting is left as the recycled view had it.
			if (isRecord || isTaginfo) {
				if (bPosition == 0) {
					holder.line_top.setVisibility(View.GONE);
				} else {
					holder.line_top.setVisibility(View.VISIBLE);
				}
			}
			final HehuaSeedGrassMainListBeanNEW bean = grassLabelList.list.get(bPosition);
			// An empty face URL always reloads so the placeholder replaces a recycled avatar; a
			// non-empty URL loads only when it differs from the tagged one.
			if (TextUtils.isEmpty(bean.getFace()) || !bean.getFace().equals(holder.iv_face.getTag())) {
				holder.iv_face.setTag(bean.getFace());
				ImageLoader.getInstance().displayImage(bean.getFace(), holder.iv_face, optionsHead);
			}
			// The avatar opens the author's profile and logs event 40022 with action 2; any
			// logging failure is ignored.
			holder.iv_face.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGeRen(mContext, bean.getUid(), 14);
					try {
						HehuaGather.collectStringData(mContext, "40022", "1|" + Login.getUidforGatherData(mContext) + "|1|2");
					} catch (Exception e1) {
					}
				}

			});
			holder.tv_nickname.setText(bean.getNickname());
			holder.tv_nickname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGeRen(mContext, bean.getUid(), 14);

				}
			});

			// An empty official text hides its block; the getter must not return null, since
			// equals is called on it.
			if (!bean.getOfficial_like_text().equals("")) {
				holder.office_show_ll.setVisibility(View.VISIBLE);
				holder.tv_offical_show.setText(bean.getOfficial_like_text());
			} else {
				holder.office_show_ll.setVisibility(View.GONE);
			}

			holder.tv_auth_name.setText(bean.getWarmth_points());

			// Forces the cover frame to the square height; a missing layout params object is
			// caught and logged.
			try {
				LayoutParams para = holder.layout_cover.getLayoutParams();
				para.height = mHeight;
				holder.layout_cover.setLayoutParams(para);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(bean.getCover()) || !bean.getCover().equals(holder.iv_cover.getTag())) {
				holder.iv_cover.setTag(bean.getCover());
				ImageLoader.getInstance().displayImage(bean.getCover(), holder.iv_cover, options);
			}

			holder.tv_content.setText(bean.getContent());

			// The follow button is hidden on the user's own posts, and INVISIBLE keeps its space
			// in the layout.
			if (bean.getUid().equals(Login.getUid(mContext))) {
				holder.btn_follow.setVisibility(View.INVISIBLE);
			} else {
				holder.btn_follow.setVisibility(View.VISIBLE);
				if (bean.getIs_follow().equals("1")) {
					holder.btn_follow.setBackgroundResource(R.drawable.hehua_pushseed_follow);
				} else {
					holder.btn_follow.setBackgroundResource(R.drawable.hehua_pushseed_unfollow);
				}
			}
			// An already-followed author only shows a toast; otherwise the follow request runs,
			// and on success the bean is marked and every row is redrawn.
			holder.btn_follow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getIs_follow().equals("1")) {
						Toast.makeText(mContext, "已经关注了哟", Toast.LENGTH_SHORT).show();
					} else {
						userRelation(mContext, bean.getUid(), new HehuaRequestlListener() {

							@Override
							public void RequestSuccess(String msg) {
								bean.setIs_follow("1");
								notifyDataSetChanged();
							}

							@Override
							public void RequestFailed(String msg) {
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void LoginTimeout(String msg) {
								MallLauncher.intentActTop(mContext, LoginActivity.class);
							}

						});
					}
				}
			});

			if (bean.getIs_like().equals("1")) {
				holder.iv_grass_seed.setBackgroundResource(R.drawable.hehua_pushseed_likeicon);
			} else {
				holder.iv_grass_seed.setBackgroundResource(R.drawable.hehua_pushseed_unlike_icon);
			}
			// Final copy so the like callbacks can reach this row's views.
			final ViewHolder holder1 = holder;
			// Liking needs a login; a post that is already liked only shows a toast; otherwise
			// grassAddLike runs on the executor.
			holder.layout_grass.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Login.getLoginSuccess(mContext)) {
						MallLauncher.intentActTop(mContext, LoginActivity.class);
					} else {
						if (bean.getIs_like().equals("1")) {
							mContext.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(mContext, "您已点过赞了~", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							executorService.execute(new Runnable() {

								@Override
								public void run() {
									try {
										final GeneralResult<String> addlike = MallNetManager.grassAddLike(mContext, bean.getGardener_id() + "");
										// Only ret "0" counts as success. The count shown is the
										// bean's total plus one, for example "5" becomes "6"; the
										// bean is updated to match.
										if (addlike.ret.equals("0")) {
											mContext.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													String total = (HehuaUtils.toInt(bean.getLike_total_num()) + 1) + "";
													bean.setIs_like("1");
													bean.setLike_total_num(total);
													holder1.iv_grass_seed.setBackgroundResource(R.drawable.hehua_pushseed_likeicon);
													holder1.tv_fans_total_num.setText(total);
												}
											});

										} else {
											mContext.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(mContext, addlike.msg, Toast.LENGTH_SHORT).show();
												}
											});
										}

									} catch (Exception e) {
										e.printStackTrace();
										mContext.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(mContext, "哎呀,点赞出错了,请重试", Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});
						}
					}

				}
			});

			// Counts go through numFormat unless they are exactly "0".
			if (bean.getClick_num().equals("0")) {
				holder.tv_click_num.setText("0");
			} else {
				holder.tv_click_num.setText(HehuaUtils.numFormat(bean.getClick_num()));
			}
			// A zero comment count shows the label text instead of the number, and the like count
			// does the same below.
			if (bean.getComment_num().equals("0")) {
				holder.tv_comment_num.setText("评论");
			} else {
				holder.tv_comment_num.setText(HehuaUtils.numFormat(bean.getComment_num()));
			}
			if (bean.getLike_total_num().equals("0")) {
				holder.tv_fans_total_num.setText("喜欢");
			} else {
				holder.tv_fans_total_num.setText(HehuaUtils.numFormat(bean.getLike_total_num()));
			}
			// Tags are only rebuilt when the post has at least one; otherwise the recycled row's are cleared.
			if (bean.getTag() != null && bean.getTag().size() != 0) {
				setTagView(holder.layout_flow, bean.getTag());
			} else {
				holder.layout_flow.removeAllViews();
			}
			holder.layout_look.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// The comment area opens the post detail with its list index and logs action 4.
			holder.layout_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGrowGrassDetail(mContext, bean.getGardener_id() + "", bPosition, false);
					try {
						HehuaGather.collectStringData(mContext, "40022", "1|" + Login.getUidforGatherData(mContext) + "|1|4");
					} catch (Exception e1) {
					}
				}
			});

			// An empty related-goods text hides the line.
			if (!bean.getGoods_num_text().equals("")) {
				holder.tv_relative.setVisibility(View.VISIBLE);
				holder.tv_relative.setText(bean.getGoods_num_text());
			} else {
				holder.tv_relative.setVisibility(View.GONE);
			}

			if (!bean.getCreate_time().equals("")) {
				holder.tv_showtime.setVisibility(View.VISIBLE);
				holder.tv_showtime.setText(bean.getCreate_time());
			} else {

				holder.tv_showtime.setVisibility(View.GONE);
			}

			// Tapping anywhere else on the row opens the same detail and logs action 3.
			holder.lin_list_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGrowGrassDetail(mContext, bean.getGardener_id() + "", bPosition, false);
					try {
						HehuaGather.collectStringData(mContext, "40022", "1|" + Login.getUidforGatherData(mContext) + "|1|3");
					} catch (Exception e1) {
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Rebuilds a row's tag strip: existing children are cleared, then a tag icon goes first,
	 * followed by one pink 12sp label per tag, spaced 20 apart.
	 */
	private void setTagView(FlowLayout layout_flow, List<HehuaSeedGrassTagBean> tag) {
		layout_flow.removeAllViews();
		layout_flow.setHorizontalSpacing(20);
		if (tag.size() > 0) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.hehua_pushseed_tagicon);
			layout_flow.addView(iv);
		}
		for (final HehuaSeedGrassTagBean bean : tag) {
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			HehuaUtils.setTextType(mContext, tv);
			tv.setTextSize(12);
			tv.setText(bean.getName());
			tv.setTextColor(0xffc2195d);
			layout_flow.addView(tv);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each label opens the list for that tag by id and name and logs action 1.
					MallLauncher.intentJumpGrowGrassLabelList(mContext, bean.getId(), bean.getName());
					try {
						HehuaGather.collectStringData(mContext, "40022", "1|" + Login.getUidforGatherData(mContext) + "|1|1");
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Runs the follow request on the executor and passes the listener to getUserRelationCallBack;
	 * this method never calls the listener itself. The returned message is read and then dropped,
	 * and exceptions are printed.
	 */
	private void userRelation(final Activity mContext, final String fuid, final HehuaRequestlListener mRequestlListener) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {

				try {
					HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack(mContext, fuid, mRequestlListener);
					sData.getMsg();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends what 1 with the position when the call returns a result, or what 0 when it returns
	 * null; the result goes in obj either way.
	 */
	private void fertilize(final int position, final String gardener_id) {// 施肥
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final GeneralResult<String> generalResult = MallNetManager.fertilize(mContext, gardener_id);
				Message msg = new Message();
				if (generalResult != null) {

					msg.what = 1;
					msg.arg1 = position;

				} else {
					msg.what = 0;
				}
				msg.obj = generalResult;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. It shows the server message for a non-"0" ret, or a fixed failure toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				GeneralResult<String> generalResult = (GeneralResult<String>) msg.obj;
				if (!"0".equals(generalResult.ret)) {
					Toast.makeText(mContext, generalResult.msg, Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == 0) {
				Toast.makeText(mContext, "施肥失败", Toast.LENGTH_SHORT).show();

			}
		};

	};

	/**
	 * Holds the views of one row; header rows fill only iv_head and tv_content_title, and post
	 * rows fill the rest.
	 */
	private static class ViewHolder {
		ImageView iv_head;
		TextView tv_content_title;
		ImageView iv_face;
		ImageView iv_cover;
		ImageView iv_auth_name;
		TextView tv_nickname;
		TextView tv_auth_name;
		TextView tv_content;
		TextView tv_click_num;
		TextView tv_comment_num;
		TextView tv_fans_total_num;
		TextView tv_title;

		ImageView iv_grass_seed;
		FlowLayout layout_flow;
		View line_top;
		ImageView btn_follow;
		TextView tv_relative;
		TextView tv_offical_show;
		TextView tv_showtime;
		LinearLayout office_show_ll;

		View layout_look;
		View layout_comment;
		View layout_grass;
		View lin_list_item;

		ProgressBar pb_seeding;

		FrameLayout layout_cover;
	}

}
