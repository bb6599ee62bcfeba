/*
 * Builds and refreshes one list row for a MyAttention record: avatar, verification badge,
 * nickname, a horizontal strip of expert badges, baby status, level icon and text, and fan count.
 * onCreateView inflates the row, fills it and stores its nine views in a ViewHolder tag.
 * onUpdateView reads them back by index and fills them again for a recycled row, so the two
 * methods must keep the same view order. The options array passed to the constructor is shared by
 * every image: index 0 for the badge, level and expert icons, index 1 for the avatar.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.view.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionGeneralDataHolder extends DataHolder {

	/**
	 * The options array needs at least two entries, because both onCreateView and onUpdateView
	 * read indexes 0 and 1.
	 */
	public MyAttentionGeneralDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);

	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// data must be a MyAttention; the cast throws for any other type.
		MyAttention attention = (MyAttention) data;
		// It is inflated with no parent, so the row's layout params are set explicitly near the
		// end of this method.
		View view = LayoutInflater.from(context).inflate(
				R.layout.myattention_general_item, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		ImageView ivAuthtype = (ImageView) view
				.findViewById(R.id.ivAuthentication);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		HorizontalListView daRenListView = (HorizontalListView) view
				.findViewById(R.id.daRenListView);
		TextView tvBabySex = (TextView) view.findViewById(R.id.tvBabySex);
		TextView tvBabyOld = (TextView) view.findViewById(R.id.tvBabyOld);
		ImageView ivLevelIcon = (ImageView) view.findViewById(R.id.ivLevelIcon);
		TextView tvLevel = (TextView) view.findViewById(R.id.tvLevel);
		TextView tvFans = (TextView) view.findViewById(R.id.tvFans);

		String face = attention.getFace();
		// On a freshly inflated row an empty face URL just leaves the layout's default image.
		if (!TextUtils.isEmpty(face)) {

			ImageLoader.getInstance().displayImage(face, ivIcon,
					getDisplayImageOptions()[1]);
		}

		// 设置认证的图片
		String authType = attention.getAuthtype();
		// Only types "1" to "8" map to a badge image; any other value leaves authUrl empty, so the
		// badge is hidden again below. For example, "9" turns the badge on and then hides it.
		if (!TextUtils.isEmpty(authType) || "0".equals(authType)) {
			ivAuthtype.setVisibility(View.VISIBLE);
			String authUrl = "";
			if ("1".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v1.png";
			} else if ("2".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v2.png";
			} else if ("3".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v3.png";
			} else if ("4".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v4.png";
			} else if ("5".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v5.png";
			} else if ("6".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v6.png";
			} else if ("7".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v7.png";
			} else if ("8".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v8.png";
			}
			if (!TextUtils.isEmpty(authUrl)) {
				ImageLoader.getInstance().displayImage(authUrl, ivAuthtype,
						getDisplayImageOptions()[0]);
			} else {
				ivAuthtype.setVisibility(View.GONE);
			}
		} else {
			ivAuthtype.setVisibility(View.GONE);
		}

		String name = attention.getNickname();
		if (!TextUtils.isEmpty(name)) {
			tvName.setText(name);
		} else {
			tvName.setText("");
		}
		// Each string in doyen becomes its own anonymous DataHolder. The icon path is that string
		// plus ".png" under a fixed static image folder, so "a" loads "a.png". A null or empty
		// array hides the strip.
		List<DataHolder> holders = new ArrayList<DataHolder>();
		String[] doyen = attention.getDoyen();
		if (doyen != null && doyen.length > 0) {
			daRenListView.setVisibility(View.VISIBLE);
			for (String param : doyen) {
				holders.add(new DataHolder(param,
						getDisplayImageOptions()[0]) {
					@SuppressWarnings("unused")
					@Override
					public void onUpdateView(Context context, int position,
							View view, Object data) {
						// Reloads the icon into a recycled ImageView for this holder's string.
						String mDoyen = (String) data;
						ImageView ivIcon = (ImageView) view;
						String doyen_icon = "http://s01.static.example/static/app/images/daren/"
								+ mDoyen + ".png";
						ImageLoader.getInstance().displayImage(
								doyen_icon, ivIcon, getDisplayImageOptions()[0]);
					}

					@SuppressWarnings("unused")
					@Override
					public View onCreateView(Context context, int position,
							Object data) {
						// Builds the ImageView in code rather than from a layout; its width comes
						// from my_attention_daren_width and its height fills the strip.
						String mDoyen = (String) data;
						ImageView ivIcon = new ImageView(context);
						String doyen_icon = "http://s01.static.example/static/app/images/daren/"
								+ mDoyen + ".png";
						ImageLoader.getInstance().displayImage(
								doyen_icon, ivIcon, getDisplayImageOptions()[0]);
						int width = context.getResources()
								.getDimensionPixelSize(
										R.dimen.my_attention_daren_width);
						ivIcon.setLayoutParams(new AbsListView.LayoutParams(
								width, AbsListView.LayoutParams.MATCH_PARENT));
						return ivIcon;
					}
				});
			}
			// A new adapter is built for each row, so the strip shows exactly the current record's
			// badges.
			GenericAdapter daRenAdapter = new GenericAdapter(context, holders);
			daRenListView.setAdapter(daRenAdapter);
		} else {
			daRenListView.setVisibility(View.GONE);
		}

		// Types 1, 2 and 4 show a status label and hide the age. Type 3 shows the age and picks a
		// label by gender. Any other type changes neither view.
		int bbtype = attention.getBbtype();
		if (bbtype == 1) { // 备孕中
			tvBabySex.setText("备孕中");
			tvBabyOld.setVisibility(View.GONE);
		} else if (bbtype == 2) { // 怀孕中
			tvBabySex.setText("怀孕中");
			tvBabyOld.setVisibility(View.GONE);
		} else if (bbtype == 3) { // 宝宝
			tvBabyOld.setVisibility(View.VISIBLE);
			// Under type 3, a gender other than 0 or 1 leaves the age view visible with its old
			// text and changes no label.
			int bbgender = attention.getBbgender();
			if (bbgender == 0) {// 男孩
				tvBabySex.setText("男宝宝");
				// getBbbirthday must hold a decimal long. Long.parseLong throws
				// NumberFormatException for null or non-numeric text, and that exception leaves
				// this method.
				String birthday = Tools.formatBaoBaoStampString(context,
						Long.parseLong(attention.getBbbirthday()), false);
				tvBabyOld.setText(birthday);

			} else if (bbgender == 1) {// 女孩
				tvBabySex.setText("女宝宝");
				String birthday = Tools.formatBaoBaoStampString(context,
						Long.parseLong(attention.getBbbirthday()), false);
				tvBabyOld.setText(birthday);
			}

		} else if (bbtype == 4) { // 未婚
			tvBabySex.setText("未婚");
			tvBabyOld.setVisibility(View.GONE);
		}

		String levelIcon = attention.getLvicon();
		if (!TextUtils.isEmpty(levelIcon)) {
			// A level icon with no "/" is hidden.
			int pos = levelIcon.lastIndexOf("/");
			if (pos != -1) {
				ivLevelIcon.setVisibility(View.VISIBLE);
				// Unless the value contains both "http" and the image host name, it keeps only the
				// tail from its last slash, slash included, and appends that to a fixed base path.
				// For example, "lv/3.png" keeps "/3.png".
				if (!levelIcon.contains("http")
						|| !levelIcon.contains("images.example")) {
					levelIcon = "http://img8.images.example/images/comm/"
							+ levelIcon.substring(pos);
				}
				ImageLoader.getInstance().displayImage(levelIcon, ivLevelIcon,
						getDisplayImageOptions()[0]);
			} else {
				ivLevelIcon.setVisibility(View.GONE);
			}
		} else {
			ivLevelIcon.setVisibility(View.GONE);
		}

		String level = attention.getLv();
		tvLevel.setText("LV:" + level);

		String fansNum = attention.getFansnum();
		// Empty fan counts show as 0 rather than a bare label.
		if (!TextUtils.isEmpty(fansNum)) {
			tvFans.setText("粉丝:" + fansNum);
		} else {
			tvFans.setText("粉丝:0");
		}

		// The argument order sets the indexes that onUpdateView reads (0 avatar through 8 fans).
		// Reorder both together.
		ViewHolder holder = new ViewHolder(ivIcon, ivAuthtype, tvName,
				daRenListView, tvBabySex, tvBabyOld, ivLevelIcon, tvLevel,
				tvFans);
		view.setTag(holder);

		// The row height is fixed from my_attention_item_height.
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.my_attention_item_height);
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));

		return view;
	}

	@SuppressWarnings("unused")
	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		MyAttention attention = (MyAttention) data;
		// The view must be one that onCreateView built, since its tag is cast to ViewHolder and
		// its views are read by position.
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		ImageView ivAuthtype = (ImageView) views[1];
		TextView tvName = (TextView) views[2];
		HorizontalListView daRenListView = (HorizontalListView) views[3];
		TextView tvBabySex = (TextView) views[4];
		TextView tvBabyOld = (TextView) views[5];
		ImageView ivLevelIcon = (ImageView) views[6];
		TextView tvLevel = (TextView) views[7];
		TextView tvFans = (TextView) views[8];

		String face = attention.getFace();
		if (!TextUtils.isEmpty(face)) {

			ImageLoader.getInstance().displayImage(face, ivIcon,
					getDisplayImageOptions()[1]);
		} else {
			// Passing null instead of skipping the call lets the loader reset the avatar, so a
			// recycled row does not keep the previous user's face.
			ImageLoader.getInstance().displayImage(null, ivIcon,
					getDisplayImageOptions()[1]);
		}

		// 设置认证的图片
		String authType = attention.getAuthtype();
		// Same badge rules as onCreateView; the explicit GONE branches matter more here because
		// the row may still show an earlier badge.
		if (!TextUtils.isEmpty(authType) || "0".equals(authType)) {
			ivAuthtype.setVisibility(View.VISIBLE);
			String authUrl = "";
			if ("1".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v1.png";
			} else if ("2".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v2.png";
			} else if ("3".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v3.png";
			} else if ("4".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v4.png";
			} else if ("5".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v5.png";
			} else if ("6".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v6.png";
			} else if ("7".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v7.png";
			} else if ("8".equals(authType)) {
				authUrl = "http://img8.images.example/images/comm/v8.png";
			}
			if (!TextUtils.isEmpty(authUrl)) {
				ImageLoader.getInstance().displayImage(authUrl, ivAuthtype,
						getDisplayImageOptions()[0]);
			} else {
				ivAuthtype.setVisibility(View.GONE);
			}
		} else {
			ivAuthtype.setVisibility(View.GONE);
		}

		String name = attention.getNickname();
		if (!TextUtils.isEmpty(name)) {
			tvName.setText(name);
		} else {
			// Clearing to "" stops a recycled row from keeping the previous nickname.
			tvName.setText("");
		}
		// The badge strip is rebuilt from scratch on every bind instead of updating the old
		// adapter.
		List<DataHolder> holders = new ArrayList<DataHolder>();
		String[] doyen = attention.getDoyen();
		if (doyen != null && doyen.length > 0) {
			daRenListView.setVisibility(View.VISIBLE);
			for (String param : doyen) {
				holders.add(new DataHolder(param,
						getDisplayImageOptions()[0]) {
					@SuppressWarnings("unused")
					@Override
					public void onUpdateView(Context context, int position,
							View view, Object data) {
						String mDoyen = (String) data;
						ImageView ivIcon = (ImageView) view;
						String doyen_icon = "http://s01.static.example/static/app/images/daren/"
								+ mDoyen + ".png";
						ImageLoader.getInstance().displayImage(
								doyen_icon, ivIcon, getDisplayImageOptions()[0]);
					}

					@SuppressWarnings("unused")
					@Override
					public View onCreateView(Context context, int position,
							Object data) {
						String mDoyen = (String) data;
						ImageView ivIcon = new ImageView(context);
						String doyen_icon = "http://s01.static.example/static/app/images/daren/"
								+ mDoyen + ".png";
						ImageLoader.getInstance().displayImage(
								doyen_icon, ivIcon, getDisplayImageOptions()[0]);
						int width = context.getResources()
								.getDimensionPixelSize(
										R.dimen.my_attention_daren_width);
						ivIcon.setLayoutParams(new AbsListView.LayoutParams(
								width, AbsListView.LayoutParams.MATCH_PARENT));
						return ivIcon;
					}
				});
			}
			GenericAdapter daRenAdapter = new GenericAdapter(context, holders);
			daRenListView.setAdapter(daRenAdapter);
		} else {
			daRenListView.setVisibility(View.GONE);
		}

		// Unlike the fields above, baby status is not reset for types outside 1 to 4, so a
		// recycled row keeps the earlier record's status text.
		int bbtype = attention.getBbtype();
		if (bbtype == 1) { // 备孕中
			tvBabySex.setText("备孕中");
			tvBabyOld.setVisibility(View.GONE);
		} else if (bbtype == 2) { // 怀孕中
			tvBabySex.setText("怀孕中");
			tvBabyOld.setVisibility(View.GONE);
		} else if (bbtype == 3) { // 宝宝
			tvBabyOld.setVisibility(View.VISIBLE);
			int bbgender = attention.getBbgender();
			if (bbgender == 0) {// 男孩
				tvBabySex.setText("男宝宝");
				String birthday = Tools.formatBaoBaoStampString(context,
						Long.parseLong(attention.getBbbirthday()), false);
				tvBabyOld.setText(birthday);

			} else if (bbgender == 1) {// 女孩
				tvBabySex.setText("女宝宝");
				String birthday = Tools.formatBaoBaoStampString(context,
						Long.parseLong(attention.getBbbirthday()), false);
				tvBabyOld.setText(birthday);
			}

		} else if (bbtype == 4) { // 未婚
			tvBabySex.setText("未婚");
			tvBabyOld.setVisibility(View.GONE);
		}

		String levelIcon = attention.getLvicon();
		if (!TextUtils.isEmpty(levelIcon)) {
			int pos = levelIcon.lastIndexOf("/");
			if (pos != -1) {
				ivLevelIcon.setVisibility(View.VISIBLE);
				if (!levelIcon.contains("http")
						|| !levelIcon.contains("images.example")) {
					levelIcon = "http://img8.images.example/images/comm/"
							+ levelIcon.substring(pos);
				}
				ImageLoader.getInstance().displayImage(levelIcon, ivLevelIcon,
						getDisplayImageOptions()[0]);
			} else {
				ivLevelIcon.setVisibility(View.GONE);
			}
		} else {
			ivLevelIcon.setVisibility(View.GONE);
		}

		String level = attention.getLv();
		tvLevel.setText("LV:" + level);

		String fansNum = attention.getFansnum();
		if (!TextUtils.isEmpty(fansNum)) {
			tvFans.setText("粉丝:" + fansNum);
		} else {
			tvFans.setText("粉丝:0");
		}
	}

	/**
	 * Returns 0, while MyAttentionGeneralSearchDataHolder returns 1, so the two row kinds in the
	 * same adapter report different types.
	 */
	@Override
	public int getType() {

		return 0;
	}
}
