/*
 * Shows a bottom sheet listing five share targets (QQ friend, WeChat friend, WeChat timeline, Sina
 * Weibo and Qzone) and sends goods content to whichever one the user taps. The constructor builds
 * Share entries from two parallel static arrays, and onItemClick closes the dialog and dispatches
 * on each entry's type code to one send method per service. Sina either uploads with a stored
 * token or runs authorization first, and then reports through shareWeiboHandler. QQ and Qzone
 * report through IUiListener callbacks. Success on Sina, QQ and Qzone calls the optional
 * OnShareCompleteListener with tGgid and a service tag.
 */
package com.dalrolor.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.lmbang.content.pm.PackageMgr;

import com.dalrolor.R;
import com.dalrolor.bean.Share;
import com.dalrolor.utils.SinaWeiboTools;
import com.szy.weibo.util.TextUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.ShareAdapter;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiUtils;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext;
	private GridView mGridView;
	private ShareAdapter mShareAdapter;
	/**
	 * Grid rows, filled once in the constructor; a GridView position indexes straight into this
	 * list in onItemClick.
	 */
	private List<Share> shares = new ArrayList<Share>();

	/**
	 * Each entry is "label@typeCode". The part after '@' is the code that onItemClick dispatches
	 * on, so a code changed here must also change there.
	 */
	private static final String[] names = { "QQ好友@7", "微信好友@5", "微信朋友圈@6",
			"新浪微博@4", "QQ空间@8" };

	/**
	 * Parallel to names by index; the constructor reads icons[i] for every i below names.length,
	 * so both arrays must keep the same length and order.
	 */
	private static final int[] icons = { R.drawable.hehua_share_qq_selector,
			R.drawable.hehua_share_weixin_selector,
			R.drawable.hehua_share_friend_selector,
			R.drawable.hehua_share_sina_selector,
			R.drawable.hehua_share_qzone_selector

	};
	private GoodsShareContent mGoodsShareContent;
	private Bitmap shareBmp;
	private String tGgid;
	
	/**
	 * Builds the window and grid only; share content and listener stay null unless the
	 * four-argument constructor is used, and onItemClick reads that content.
	 */
	public ShareDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.hehua_show_share_anim);
		setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_share_dialog, null);
		// Width is set to the full screen width so the sheet spans the bottom edge despite the
		// LEFT gravity.
		setContentView(view, new ViewGroup.LayoutParams(Tools.getScreenSize(context).x,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		findViewById(R.id.btnCancel).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gv);
		// channel check, always true for this build
		if ("lotus".equals("lotus")) {
			for (int i = 0, len = names.length; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				// For "QQ空间@8", split gives ["QQ空间", "8"], so the name is "QQ空间" and the type is
				// "8".
				String[] arrName = names[i].split("@");
				share.name = arrName[0];
				share.type = arrName[1];
				shares.add(share);
			}
		}
		mShareAdapter = new ShareAdapter(context, shares);
		mGridView.setAdapter(mShareAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Chains to the base constructor for layout, then stores the content that onItemClick reads
	 * and the callback tag tGgid passed back on success.
	 */
	public ShareDialog(Context context, GoodsShareContent mGoodsShareContent,OnShareCompleteListener mListener , String tGgid) {
		this(context);
		this.mGoodsShareContent = mGoodsShareContent;
		this.mListener = mListener;
		this.tGgid = tGgid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog closes before dispatch, so any toast or third-party screen opened by the send
		// methods shows without the sheet over it.
		dismiss();
		String desc = mGoodsShareContent.getContent2();
		String title = mGoodsShareContent.getTitle();
		String iconUrl = mGoodsShareContent.getThumb();
		// Only the QQ friend path uses getContent3 as its summary; WeChat, Sina and Qzone use
		// getContent2.
		String shareSummary=  mGoodsShareContent.getContent3();
		String shareUrl = mGoodsShareContent.getLink();
		
		Share share = shares.get(position);
		String type = share.type;

		// A type code not listed here does nothing beyond closing the dialog.
		if ("4".equals(type)) {
			// 新浪
			initSinaWeiBo(iconUrl, title, desc);
		} else if("5".equals(type)){
			// 微信好友
			initWXFriend(desc, shareUrl, title);
		}else if("6".equals(type)){
			// 微信朋友圈
			initWXFriends(desc, shareUrl, title);
		}else if("7".equals(type)){
			// QQ好友
			initQQFriend(shareSummary, shareUrl, title,iconUrl);
		}else if("8".equals(type)){
			// qq空间
			shareToQQzone(title, desc, shareUrl, iconUrl);
		}

	}
	/**
	 * 初始化新浪微博
	 */
	private void initSinaWeiBo(String iconUrl,String title,String desc) {
		// An empty string is the default, so an app that never authorized takes the authorization
		// branch.
		String sina_token = PreferenceManager.getDefaultSharedPreferences(mContext).getString("sina_token", "");
		// 判断之前是否授权过，如果没有授权过，则需要重新授权
		if (!TextUtil.isEmpty(sina_token)) {
			// With a stored token the upload goes straight out, and the result comes back as a
			// Message to shareWeiboHandler.
			SinaWeiboTools.upload(mContext, desc, shareWeiboHandler);
		} else {
			Weibo weibo = Weibo.getInstance();
			weibo.setupConsumerConfig("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
			weibo.mRedirectUrl = "http://baidu.com";
			// The cast needs mContext to be an Activity; the QQ and Qzone paths make the same
			// cast.
			weibo.authorize((Activity) mContext, new AuthDialogListener(desc));
		}
	}
	
	/**
	 * 微信好友
	 * @param description
	 * @param shareUrl
	 * @param title
	 */
	private void initWXFriend(String description,String shareUrl,String title) {
		// A new IWXAPI is created and registered on every share, and the field is overwritten each
		// time.
		api = WXAPIFactory
				.createWXAPI(mContext, Constant.getWX_APP_ID(), true);
		api.registerApp(Constant.getWX_APP_ID());
		if (api.isWXAppInstalled()) {

			description = EmojiUtils.convertTag3(description, mContext);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = EmojiUtils.convertTag3(title, mContext);
			msg.description = description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// 获取 Bitmap 图片
			if (shareBmp == null) {
				shareBmp = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.hehua_logo_launcher);
			}
			msg.setThumbImage(shareBmp);
			api.sendReq(req);
		} else {
			Toast.makeText(mContext, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 微信朋友圈
	 * @param description
	 * @param shareUrl
	 * @param title
	 */
	private void initWXFriends(String description,String shareUrl,String title) {
		api = WXAPIFactory
				.createWXAPI(mContext, Constant.getWX_APP_ID(), true);
		api.registerApp(Constant.getWX_APP_ID());
		if (api.isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = EmojiUtils.convertTag3(title, mContext);
			msg.description = EmojiUtils.convertTag3(description, mContext);
			if (shareBmp == null) {
				shareBmp = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.hehua_logo_launcher);
			}

			msg.setThumbImage(shareBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			// Setting the timeline scene is the only difference in the request from initWXFriend,
			// which leaves scene unset; neither WeChat path calls mListener here.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.message = msg;
			api.sendReq(req);
		} else {
			Toast.makeText(mContext, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * qq分享到qq好友
	 */
	private void initQQFriend(String description,String shareUrl,String title,String iconUrl) {
		// A null result means the QQ package isn't installed, so the user gets a toast instead of
		// a share.
		ApplicationInfo installed = PackageMgr.getInstalledApplication(mContext, QQ_PACKAGENAME);
		if (installed == null) {
			Toast.makeText(mContext, "请安装QQ", Toast.LENGTH_SHORT).show();
		} else {
			// Kept in a field rather than a local. Only onComplete reports back, with the tag
			// "QQ"; cancel and error are silent.
			qqlistener = new IUiListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
					if (mListener != null) {
						mListener.doShareReturn(tGgid,"QQ");
					}
				}

				@Override
				public void onError(UiError arg0) {
				}
			};
			// Uses the application context for the SDK instance, while shareToQQ still needs the
			// Activity cast.
			mTencent = Tencent.createInstance(Constant.getQQAppID(),
					mContext.getApplicationContext());
			final Bundle bundle = new Bundle();
			bundle.putString("targetUrl", shareUrl);
			bundle.putString("title", title);
			bundle.putString("imageUrl", iconUrl);
			bundle.putString("summary", description);
			mTencent.shareToQQ((Activity) mContext, bundle, qqlistener);
		}
	}

	/**
	 * qq空间分享
	 * @param title
	 * @param mShareSummay
	 * @param mShareUrl
	 * @param mShareIcon
	 */
	private void shareToQQzone(String title, String mShareSummay, String mShareUrl, String mShareIcon) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", mShareSummay);
		params.putString("targetUrl", mShareUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		// The image URL goes in as a one-element list under "imageUrl", unlike the QQ friend path,
		// which puts a single string.
		imageUrls.add(mShareIcon);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("cflag", 1);
		// A local Tencent instance shadows the mTencent field, so the field still holds whatever
		// the QQ friend path last set.
		Tencent mTencent = Tencent.createInstance(Constant.getQQAppID(), mContext);
		mTencent.shareToQzone((Activity) mContext, params, new BaseUiListener());
	}
	
	/**
	 * Runs when the Weibo authorization dialog finishes, then carries on with the upload of the
	 * text captured at construction.
	 */
	private class AuthDialogListener implements WeiboDialogListener {
		private String content;

		public AuthDialogListener(String content) {
			this.content = content;
		}

		@Override
		public void onComplete(Bundle values) {
			// Reads token, expiry and uid from the result bundle. If "access_token" is missing, an
			// empty-checked later read of sina_token would again lead to authorization.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			AccessToken accessToken = new AccessToken(token,
					"YOUR_SINA_APP_SECRET");
			accessToken.setExpiresIn(expires_in);
			String uid = values.getString("uid");
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("sina_uid", uid);
			edit.putString("sina_token", token);
			edit.putString("sina_secret", "YOUR_SINA_APP_SECRET");
			// commit() writes synchronously, so the next initSinaWeiBo call sees the token and
			// skips authorization.
			edit.commit();
			Weibo.getInstance().mAccessToken = accessToken;
			// The token is set on the Weibo singleton before the upload, so the upload runs with
			// the new credentials.
			SinaWeiboTools.upload(mContext, content, shareWeiboHandler);
		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(mContext, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Receives the Sina upload result. what == 1 counts as success and reports "weibo"; any other
	 * value shows the failure toast.
	 */
	private Handler shareWeiboHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
				if (mListener != null) {
					mListener.doShareReturn(tGgid,"weibo");
				}
				break;
			default:
				Toast.makeText(mContext, "新浪微博分享失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
	private IWXAPI api;
	private IUiListener qqlistener;
	private Tencent mTencent;
	
	/**
	 * Makes the WeChat transaction id from the type plus the current milliseconds; for example,
	 * "webpage" at 12345 ms gives "webpage12345", and a null type gives "12345".
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	
	/**
	 * Qzone callback. It shows a toast for every outcome and calls mListener only on completion,
	 * with the tag "QQzone".
	 */
	private class BaseUiListener implements IUiListener {
		
		@Override
		public void onCancel() {
			Toast.makeText(mContext, "QQ空间分享取消", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(mContext, "QQ空间分享成功", Toast.LENGTH_SHORT).show();
			if (mListener != null) {
				mListener.doShareReturn(tGgid,"QQzone");
			}

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(mContext, "QQ空间分享失败" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called with the tGgid given to the constructor and a service tag: "QQ", "weibo" or "QQzone".
	 */
	public interface OnShareCompleteListener {
		/**
		 * 商品分享后的回调函数
		 * @param ggId
		 * @param shareType
		 */
		public void doShareReturn(String ggId,String shareType);
	}
	/**
	 * Optional; every call site checks it for null first.
	 */
	private OnShareCompleteListener mListener;

}
