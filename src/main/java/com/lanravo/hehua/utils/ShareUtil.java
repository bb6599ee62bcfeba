/*
 * Builds and runs the share sheet for one goods item. The constructor starts a worker thread that
 * fills the bm and weiBm bitmaps from the goods thumbnail. The WeChat paths and the Weibo upload
 * read those fields later, falling back to a bundled drawable or to an empty image part if the
 * load has not finished. showShareDialog lists the channels, and each click routes the goods'
 * title, text, link and thumbnail to SMS, Weibo, WeChat, QQ or in-app sharing screens. Weibo posts
 * run on worker threads, keep their token in the default SharedPreferences and report back through
 * shareHandler, while confirmed shares are reported to the mall server by shareGoodsSucces.
 */
package com.lanravo.hehua.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.lmbang.content.pm.PackageMgr;

import com.dalrolor.R;
import com.dalrolor.bean.Share;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.szy.weibo.util.TextUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.hehua.MaMaHelp.domain.ShareContent;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.ShareAdapter;
import com.lanravo.hehua.view.EmojiUtils;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * One instance serves one goods item, since goodsShareContent and goodsId are fixed at
 * construction and every share path reads them.
 */
public class ShareUtil {
	/**
	 * Title of the pending Weibo share, kept so the authorization callback can repeat the upload
	 * after login.
	 */
	private String mtopicTitle;
	private Tencent mTencent;
	private IUiListener qqlistener;
	/**
	 * Thumbnail URL of the pending Weibo share; set by the click handler and read again by
	 * AuthDialogListener after login.
	 */
	private String sharePic;
	private Activity context;
	private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
	/**
	 * Channel tag written by the WeChat paths ("weixin" or "friendCycle"); it is public static, so
	 * every instance shares it and it is readable from outside.
	 */
	public static String tname;
	public static String shareRetrunValue = "";
	/**
	 * Written after a WeChat request is sent: "weixin_freind" for a chat and "weixin_friendCycle"
	 * for the timeline.
	 */
	public static String shareToWeixin = "";
	/**
	 * Thumbnail decoded for a 100x100 target by loadShareImage on a worker thread and used as the
	 * WeChat thumbnail; if it is still null at share time, the bundled default drawable replaces
	 * it.
	 */
	private Bitmap bm;
	private ShareContent share_content = new ShareContent();
	GoodsShareContent goodsShareContent;
	private String goodsId;
	private IWXAPI api;
	/**
	 * Full-size thumbnail from the same load; its PNG bytes form the pic part of the Weibo
	 * multipart upload.
	 */
	private Bitmap weiBm;
	/**
	 * Goods share text, refreshed from goodsShareContent on each click and also read by the Weibo
	 * login callback.
	 */
	private String content2;
	/**
	 * Created in a field initializer with the no-argument constructor, so it binds to the Looper
	 * of the thread that constructs ShareUtil. That thread needs a Looper, normally the UI thread,
	 * so results from upload's worker thread end up there where toasts can be shown.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only messages tagged "sina" are handled; arg1 carries the result code produced by
			// upload or update.
			String type = (String) msg.obj;
			if ("sina".equals(type)) {
				int result = msg.arg1;
				switch (result) {
				// These four result codes start the Weibo authorization dialog again; on success
				// AuthDialogListener saves the new token and repeats the upload.
				case 21314:
					goToSianLogin(context);
					break;
				case 21315:
					goToSianLogin(context);
					break;
				case 21316:
					goToSianLogin(context);
					break;
				case 21317:
					goToSianLogin(context);
					break;
				case 0:
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					break;
				// 1 is the success code from upload or update, and this is the only Weibo case
				// that reports the share to the server.
				case 1:
					shareGoodsSucces("sina");
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					break;
				// Any other code, including an error code passed through from a server reply, is
				// shown as a failure.
				default:
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};

	/**
	 * goodsShareContent must be non-null, since getContent2 is called on it at once; the thumbnail
	 * download starts here so it can overlap the user's choice of channel.
	 */
	public ShareUtil(Activity context, GoodsShareContent goodsShareContent, String goodsId) {
		content2 = goodsShareContent.getContent2();
		this.goodsId = goodsId;
		this.goodsShareContent = goodsShareContent;
		this.context = context;
		// 开启访问网络获取分享图片的线程
		loadShareImage();
	}

	// 商品详情，分享到
	public void showShareDialog() {
		final Dialog mDialog = new Dialog(context, R.style.dialog);
		// Anchors the dialog at the bottom-left; the content width set below is the full screen
		// width, so the sheet spans the bottom edge.
		mDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		mDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_share_dialog, null);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		GridView gv = (GridView) view.findViewById(R.id.gv);

		mDialog.setContentView(view, new ViewGroup.LayoutParams(Tools.getScreenSize(context).x, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show();

		// Each channel is encoded as "label@type" and split on the @, so "短信@3" gives name 短信 and
		// type "3"; the type is what the click handler switches on, so the digit must match a
		// branch there.
		final List<Share> shares = new ArrayList<Share>();// 可供分享的列表

		if ("lotus".equals("lmbang")) {
			String[] name = { "辣妈帮@1", "辣妈帮好友@2", "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] img = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
			// name and img are parallel arrays indexed together; the loop runs to name.length, so
			// img needs the same length and order.
			for (int i = 0, len = name.length; i < len; i++) {
				Share share = new Share();
				share.icon = img[i];
				String[] attrName = name[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);
			}
		} else if ("lotus".equals("preg")) {
			String[] name = { "我的群组@1", "我的好友@2", "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] img = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
			for (int i = 0, len = name.length; i < len; i++) {
				Share share = new Share();
				share.icon = img[i];
				String[] attrName = name[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);
			}
		} else {
			// Five channels, SMS, Weibo, WeChat chat, WeChat timeline and QQ, carrying types 3 to
			// 7 in that order.
			String[] name = { "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] img = { R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
			for (int i = 0, len = name.length; i < len; i++) {
				Share share = new Share();
				share.icon = img[i];
				String[] attrName = name[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);
			}
		}

		ShareAdapter adapter = new ShareAdapter(context, shares);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the chosen channel opens, and all goods fields are read
				// again on every click, so later changes to goodsShareContent are picked up.
				mDialog.dismiss();
				content2 = goodsShareContent.getContent2();
				String title = goodsShareContent.getTitle();
				String thumb = goodsShareContent.getThumb();
				String content3 = goodsShareContent.getContent3();
				String link = goodsShareContent.getLink();
				// position indexes the same shares list the adapter was built from, so the entry
				// and its type match the tapped cell.
				Share share = shares.get(position);
				String type = share.type;
				if ("1".equals(type)) {
					// initShareContent fills and returns the single share_content field, so each
					// click overwrites the previous content.
					share_content = initShareContent(title, thumb, content3, link);
					if ("lotus".equals("lmbang")) {
						Intent groupChaIntent = new Intent();
						groupChaIntent.setClassName(context, "com.lanravo.MaMaHelp.GroupChatMy");
						groupChaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						groupChaIntent.putExtra("uid", Login.getUid(context.getApplicationContext()));
						groupChaIntent.putExtra("flag", "Topic");
						groupChaIntent.putExtra("shareContent", share_content);
						context.startActivity(groupChaIntent);
					} else {
						// 转发到我的群组
						Intent intent = new Intent();
						intent.putExtra("shareContent", share_content);
						intent.setClassName(context, "com.lanravo.pregnancypartner.ShareToGroupChatAct");
						context.startActivity(intent);
					}
				} else if ("2".equals(type)) {
					share_content = initShareContent(title, thumb, content3, link);
					// 转发到我的好友
					if ("lotus".equals("lmbang")) {
						Intent intent = new Intent();
						intent.setClassName(context, "com.lanravo.MaMaHelp.Share_list");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("goods", goodsId);
						intent.putExtra("type", 13);
						intent.putExtra("shareContent", share_content);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("shareContent", share_content);
						intent.setClassName(context, "com.lanravo.pregnancypartner.ShareToFriendsAct");
						context.startActivity(intent);
					}
				} else if ("3".equals(type)) {
					// 发短信
					Uri smsToUri = Uri.parse("smsto:");
					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					// The body is content2 directly followed by the link with no separator;
					// "smsto:" with no number leaves the recipient to the user.
					mIntent.putExtra("sms_body", content2 + link);
					context.startActivity(mIntent);
					// Success is reported as soon as the composer is launched, whether or not a
					// message is later sent.
					shareGoodsSucces("sms");
				} else if ("4".equals(type)) {
					// 新浪微博
					sharePic = goodsShareContent.getThumb();
					// Passes the text with the link appended; the thumbnail URL is also kept in
					// sharePic in case login has to come first.
					initSinaWeiBo(goodsShareContent.getThumb(), goodsShareContent.getTitle(), content2 + link);
				} else if ("5".equals(type)) {
					// 微信好友
					initWXFriend(content3, link, title);
				} else if ("6".equals(type)) {
					// 微信朋友圈
					initWXFriends(content3, link, title);
				} else if ("7".equals(type)) {
					// QQ好友
					initQQFriend(goodsShareContent.getContent3(), goodsShareContent.getLink(), goodsShareContent.getTitle(), goodsShareContent.getThumb());
				}
			}
		});
	}

	/**
	 * Uses a saved token if one exists; otherwise opens the Weibo authorization dialog and leaves
	 * the post to AuthDialogListener, which reads sharePic, content2 and mtopicTitle from fields.
	 */
	private void initSinaWeiBo(String thumb, String title, String content2) {
		mtopicTitle = title;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String sina_token = preferences.getString("sina_token", "");
		if (!TextUtil.isEmpty(sina_token)) {
			upload(sina_token, thumb, content2, context, title);
		} else {
			Weibo weibo = Weibo.getInstance();
			weibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
			weibo.mRedirectUrl = "http://baidu.com";
			weibo.authorize(context, new AuthDialogListener());
		}
	}

	// 发送到微信好友
	private void initWXFriend(String content3, String link, String title) {
		// The API object is created and registered on every share, so nothing needs to be set up
		// beforehand.
		api = WXAPIFactory.createWXAPI(context, Constant.getWX_APP_ID(), true);
		api.registerApp(Constant.getWX_APP_ID());
		if (api.isWXAppInstalled()) {
			tname = "weixin";
			// Title and description go through EmojiUtils.convertTag3 before sending; an empty
			// title leaves msg.title unset.
			String mdesc = EmojiUtils.convertTag3(content3, context);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (!TextUtils.isEmpty(title)) {
				msg.title = EmojiUtils.convertTag3(title, context);
			}
			msg.description = mdesc;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// When loadShareImage has not finished or the thumbnail URL was empty, the bundled
			// default product image is decoded once and cached in bm for later shares.
			if (bm == null) {
				bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.hehua_default_product);
			}
			msg.setThumbImage(bm);
			// No scene is set here, unlike initWXFriends; shareToWeixin is written right after the
			// request is handed over, before any reply comes back.
			api.sendReq(req);
			shareToWeixin = "weixin_freind";
		} else {
			Toast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	// 发送到微信朋友圈
	private void initWXFriends(String content3, String link, String title) {
		api = WXAPIFactory.createWXAPI(context, Constant.getWX_APP_ID(), true);
		api.registerApp(Constant.getWX_APP_ID());
		if (api.isWXAppInstalled()) {
			tname = "friendCycle";
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (!TextUtils.isEmpty(title)) {
				msg.title = EmojiUtils.convertTag3(title, context);
			}
			msg.description = EmojiUtils.convertTag3(content3, context);
			if (bm == null) {
				bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.hehua_default_product);
			}
			msg.setThumbImage(bm);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			// The timeline scene is the one request setting that differs from initWXFriend.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.message = msg;
			api.sendReq(req);
			shareToWeixin = "weixin_friendCycle";
		} else {
			Toast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	// QQ好友
	private void initQQFriend(String content3, String link, String title, String thumb) {
		if ("lotus".contains("lamall")) {// 商城里的营销
		} else if ("lotus".contains("lamabang")) {// 辣妈帮里的营销
		} else if ("lotus".contains("preg")) {// 怀孕伴侣里的营销分享
		}
		final Bundle bundle = new Bundle();
		// A null ApplicationInfo for the QQ package is treated as QQ not being installed.
		ApplicationInfo info = PackageMgr.getInstalledApplication(context, QQ_PACKAGENAME);
		if (info == null) {
			Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
		} else {
			// Only completion is overridden, so errors and cancellation just print through
			// TopicUiListener and only a completed share is reported to the server.
			qqlistener = new TopicUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					new Thread() {
						@Override
						public void run() {
							shareGoodsSucces("QQ");
						}
					}.start();

				}
			};
			bundle.putString("targetUrl", link);
			// An empty title falls back to a fixed goods-share label; imageUrl is added only when
			// a thumbnail URL exists.
			bundle.putString("title", TextUtil.isEmpty(title) ? "商品分享" : title);
			if (!TextUtil.isEmpty(thumb)) {
				bundle.putString("imageUrl", thumb);
			}
			bundle.putString("summary", content3);
			// A new Tencent instance is created on each share, using the application context.
			mTencent = Tencent.createInstance(Constant.getQQAppID(), context.getApplicationContext());
			mTencent.shareToQQ(context, bundle, qqlistener);
		}
	}

	/**
	 * Writes into and returns the share_content field rather than a new object. An empty title
	 * becomes "分享", an empty thumbnail becomes an empty pic string, and a null goodsId becomes the
	 * text "null" through String.valueOf; type is fixed at "14" and size at 300 by 300.
	 */
	private ShareContent initShareContent(String title, String thumb, String content, String link) {
		share_content.setType("14");
		String s = TextUtils.isEmpty(title) ? "分享" : title;
		share_content.setTitle(s);
		share_content.setId(String.valueOf(goodsId));
		share_content.setDesc(content);
		if (!TextUtils.isEmpty(thumb)) {
			share_content.setPic(thumb);
		} else {
			share_content.setPic("");
		}
		share_content.setWidth(300);
		share_content.setHeight(300);
		share_content.setFrom("辣妈帮官方商城");
		return share_content;
	}

	public static String buildTransaction(final String type) {
		// Joins type with the current millisecond clock, so "webpage" at 12345 ms gives
		// "webpage12345" and a null type gives only the digits; two calls in the same millisecond
		// give the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Adapts the QQ callback: onComplete narrows its argument to a JSONObject, or null, and hands
	 * it to doComplete, which subclasses override.
	 */
	private class TopicUiListener implements IUiListener {

		@Override
		public void onComplete(Object arg0) {
			doComplete(arg0 instanceof JSONObject ? (JSONObject) arg0 : null);
		}

		protected void doComplete(JSONObject values) {
			System.out.println("doComplete");
		}

		@Override
		public void onError(UiError e) {
			System.out.println("eeeeeeeeeeeee");
		}

		@Override
		public void onCancel() {
			System.out.println("cccccccccc");
		};

	}

	/**
	 * Installs the token on the Weibo singleton, then posts on a new thread so no network I/O runs
	 * on the caller's thread.
	 */
	private void upload(String token, final String long_click_pic, final String long_click_content, final Activity activity, String mtopicTitle) {
		final AccessToken accessToken = new AccessToken(token, "YOUR_WEIBO_APP_SECRET");
		Weibo.getInstance().mAccessToken = accessToken;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					int result;
					// A non-empty picture URL only selects the multipart path; the image bytes
					// themselves come from weiBm, not from this URL.
					if (!TextUtils.isEmpty(long_click_pic)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("source", Weibo.getAppKey());
						map.put("status", long_click_content);
						map.put("access_token", accessToken.mToken);
						// The file argument is passed as null; the multipart body is built from
						// params and weiBm.
						result = upload(null, map, activity);
					} else {
						// Plain-text posts are cut when longer than 140 characters: a
						// 200-character text keeps its first 139 characters, while one of 140 is
						// sent whole.
						String s = long_click_content.length() > 140 ? long_click_content.substring(0, 139) : long_click_content;
						result = update(accessToken.mToken, Weibo.getAppKey(), s, "", "");
					}
					// The result goes to shareHandler, so toasts and re-login run on the handler's
					// thread; if an exception is thrown above, no message is sent and the user
					// sees nothing.
					Message msg = shareHandler.obtainMessage();
					msg.obj = "sina";
					msg.arg1 = result;
					shareHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Same authorization flow as the no-token branch of initSinaWeiBo; shareHandler calls it when
	 * a result code asks for a new login.
	 */
	private void goToSianLogin(final Activity activity) {
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		weibo.mRedirectUrl = "http://baidu.com";
		weibo.authorize(activity, new AuthDialogListener());
	}

	/**
	 * Returns 1 when the server answers HTTP 200, and 0 on any other status, IOException,
	 * OutOfMemoryError or other exception.
	 */
	private int upload(String file, HashMap<String, String> params, Context context) {

		String https = Weibo.SERVER + "statuses/upload.json";
		// Parts are separated by "--" plus this value, and the same value must appear in the
		// Content-Type header below.
		String BOUNDARY = "--------------et567z"; // 数据分隔线
		String MULTIPART_FORM_DATA = "Multipart/form-data";
		try {
			URL url = new URL(https);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// 设置http请求头
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);

			// 得到conn对应的输出流
			conn.connect();
			// Each text field becomes one part: "--" and the boundary, CRLF, a Content-Disposition
			// line naming the field, a blank line, the value, then CRLF. HashMap order decides
			// part order, and the fields are identified by name.
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
				sb.append(entry.getValue());
				// 回车换行
				sb.append("\r\n");
			}
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(sb.toString().getBytes());
			byte[] content = null;
			// When weiBm is still null, the pic part is still written, but with an empty body.
			if (weiBm != null) {
				content = Bitmap2Bytes(weiBm);
			}

			// The file part header always follows the text fields and is named pic.
			StringBuilder split = new StringBuilder();
			split.append("--");
			split.append(BOUNDARY);
			split.append("\r\n");
			// name是服务器以参数形式获取图片数据的参数名
			// filename是文件名，可以任意
			split.append("Content-Disposition: form-data;name=\"pic\";filename=\"temp.jpg\"\r\n");
			split.append("Content-Type: image/jpg\r\n\r\n");
			System.out.println(split.toString());
			outStream.write(split.toString().getBytes());
			if (content != null) {
				outStream.write(content, 0, content.length);
			}
			// CRLF ends the image data, then the boundary with a trailing "--" closes the
			// multipart body.
			outStream.write("\r\n".getBytes());
			// 写入分界线信息
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
			outStream.write(end_data);

			outStream.flush();
			// getResponseCode completes the request and waits for the reply; any status other than
			// 200 returns 0 before the body is read.
			int responseCode = conn.getResponseCode();
			outStream.close();
			if (responseCode != 200) {
				if (responseCode == 400) {
					conn.disconnect();
					return 0;
				}
				conn.disconnect();
				return 0;
			}

			JSONObject jsonObject;
			// The reply body is read in full and printed; only status 200 reaches this point.
			InputStream u = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(u));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			System.out.println(">>" + buffer.toString());
			jsonObject = new JSONObject();
			try {
				if (jsonObject.has("error_code")) {
					return jsonObject.getInt("error_code");
				}
			} catch (Exception e) {
				return 0;
			}
			conn.disconnect();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Reads a whole file into memory. The stream's available() count is taken as the file size,
	 * and a single read must return that many bytes or an IOException is thrown.
	 */
	public static byte[] readFileImage1(String filename, Context context) throws IOException {

		// The share picture name, matched ignoring case, is first copied out of assets by
		// Tools.copyAssets before the file is opened.
		if (filename.equalsIgnoreCase(Define.app_share_fileName)) {
			Tools.copyAssets(context, filename, "share_photo.jpg");
		}
		BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filename));
		int len = bufferedInputStream.available();
		byte[] bytes = new byte[len];
		int r = bufferedInputStream.read(bytes);
		if (len != r) {
			throw new IOException("读取文件不正确");
		}
		bufferedInputStream.close();

		return bytes;
	}

	// 将Bitmap 转换成byte[]
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output; the whole encoded
		// bitmap is held in memory.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Receives the Weibo authorization result; on success it saves the credentials and performs
	 * the post that was waiting for login.
	 */
	class AuthDialogListener implements WeiboDialogListener {

		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			final AccessToken accessToken = new AccessToken(token, "YOUR_WEIBO_APP_SECRET");
			accessToken.setExpiresIn(expires_in);
			String uid = values.getString("uid");
			// Token, uid and secret go to the default SharedPreferences, and sina_token is the key
			// initSinaWeiBo checks, so later shares skip the dialog; expires_in is set only on the
			// in-memory token.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("sina_uid", uid);
			editor.putString("sina_token", token);
			editor.putString("sina_secret", "YOUR_WEIBO_APP_SECRET");
			editor.commit();
			Weibo.getInstance().mAccessToken = accessToken;
			// Posts using the fields set by the last click (sharePic, content2 and mtopicTitle),
			// because the arguments of the first call are not available here.
			upload(token, sharePic, content2, context, mtopicTitle);
		}

		/**
		 * Errors, cancellation and exceptions only show a toast, and the pending post is dropped.
		 */
		public void onError(DialogError e) {
			Toast.makeText(context, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		public void onCancel() {
			Toast.makeText(context, "Auth cancel", Toast.LENGTH_LONG).show();
		}

		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 更新微博（带链接）
	 */
	public static Boolean update(String token, String source, String status, String lon, String lat, String url) {
		// Form-encoded post of text plus a URL to the upload_url_text endpoint; it returns true
		// only on HTTP 200, and any other status or exception gives false.
		try {

			String https = "https://api.weibo.com/2/statuses/upload_url_text.json";

			try {
				URL url2 = new URL(https);
				HttpsURLConnection conn = (HttpsURLConnection) url2.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				// 设置http请求头
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// 得到conn对应的输出流
				conn.connect();
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				// Each value is encoded with the one-argument URLEncoder.encode, which uses the
				// platform default charset.
				String content = "source=" + URLEncoder.encode(source) + "&access_token=" + URLEncoder.encode(token) + "&status=" + URLEncoder.encode(status) + "&url=" + URLEncoder.encode(url);
				out.writeBytes(content);
				out.flush();
				out.close(); // flush and close
				// The response code is requested after the output stream has been flushed and
				// closed.
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					return true;
				} else if (responseCode == 400) {
					return false;
				}
				return false;
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 发布纯文字微博
	 */
	public static int update(String token, String source, String status, String lon, String lat) {
		// Form-encoded text post that returns 1 for HTTP 200 and 0 otherwise; a non-2xx reply
		// makes getInputStream throw, which lands in the catch and gives 0.
		try {
			String https = Weibo.SERVER + "statuses/update.json";
			try {
				URL url = new URL(https);
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				// 设置http请求头
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// 得到conn对应的输出流
				conn.connect();
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				// source and status are URL-encoded, but the token is appended as it is.
				String content = "source=" + URLEncoder.encode(source) + "&access_token=" + token + "&status=" + URLEncoder.encode(status);
				out.writeBytes(content);
				out.flush();
				out.close(); // flush and close

				JSONObject jsonObject;
				// The reply body is read before the status check and only printed.
				InputStream u = conn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(u));
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				System.out.println(">>" + buffer.toString());
				jsonObject = new JSONObject();
				try {
					if (jsonObject.has("error_code")) {
						return jsonObject.getInt("error_code");
					}
				} catch (Exception e) {
					return 0;
				}
				conn.disconnect();
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					return 1;
				} else if (responseCode == 400) {
					return 0;
				}
				return 0;
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Reports a completed share to the mall server on a new thread, tagged with the channel name
	 * ("sina", "sms" or "QQ" here) and goodsShareContent's return value; failures are only
	 * printed.
	 */
	private void shareGoodsSucces(final String source) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MallNetManager.shareGoodsSucces(context, goodsShareContent.getReturnValue(), source);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Loads the thumbnail twice with ImageLoader's synchronous API on a worker thread: once for a
	 * 100x100 target for WeChat, once at full size for Weibo. With an empty thumbnail URL both
	 * fields stay null and the callers' fallbacks apply.
	 */
	private void loadShareImage(){
		new Thread(){
			
			public void run() {
				try {
					if(!TextUtils.isEmpty(goodsShareContent.getThumb())){
						bm = ImageLoader.getInstance().loadImageSync(goodsShareContent.getThumb(), new ImageSize(100, 100));
						weiBm = ImageLoader.getInstance().loadImageSync(goodsShareContent.getThumb());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
}
