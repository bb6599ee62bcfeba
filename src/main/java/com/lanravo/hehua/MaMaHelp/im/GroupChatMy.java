/*
 * Shows the signed-in user's chat groups in a pull-to-refresh list. When the screen is opened with
 * share content, it also lets the user post that content to a chosen group. getGroups fetches one
 * page of groups on a worker thread and parses the JSON reply there. It then hands the rows to the
 * UI thread, which replaces the list on a first fetch or appends them for a later page. The
 * isRefreshing field records whether the last page was full, and the scroll listener and footer
 * use it to request the next page. Sharing goes through dialog 336, whose OK button posts the
 * message off the UI thread and reports back to handler with codes 337 and 338.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.domain.ShareContent;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiTextView;
import com.lanravo.hehua.view.EmojiUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the back button, the dialog buttons and the empty-page button; it tells them
 * apart by comparing the clicked view with the stored field references.
 */
public class GroupChatMy extends BaseActivity implements View.OnClickListener{
    /**
     * Written to CrashHandler.current_classname in onCreate.
     */
    private String tag = "GroupChatMy";
	private Context context;
    private View backBtn,mTopRightBtn,moreView,moreBtn;
    private TextView mTopTitleTxt,mTopNoticeTxt;
    private RelativeLayout titleRl,errorPageRL;
    private PullToRefreshListView lv;
    private MyGroupChatAdapter adapter;
    private SharedPreferences sp1;
    /**
     * Group owner id sent as the uid query parameter of every page request. It stays "" when the
     * intent has no such extra, and onNewIntent replaces it.
     */
    private String uid = "";
    /**
     * Page number for the next request. getGroups resets it to 1 on a first fetch and increments
     * it before each later fetch, so a load, two load-mores and a refresh ask for pages 1, 2, 3
     * and then 1.
     */
    private int p = 1;
    private PopupWindow pw = null;
    private GroupsHandler groupHandler;
    /**
     * Backing list shared with the adapter. getGroups changes it only inside the runnable it posts
     * to the UI thread, so the adapter never sees a change from a worker thread.
     */
    private ArrayList<GroupChatMyParent> al = new ArrayList<GroupChatMyParent>();
    private int row_count;
    /**
     * Passed unchanged from the launching intent into every adapter that getGroups creates.
     */
    private String flag = "";
    /**
     * Filled from the "shareContent" extra; onCreateDialog uses it for the preview and
     * shareToGroup uses it for the message body.
     */
    private ShareContent share_content = null;
    private int fontSize;
    private EmojiTextView share_title_tv,share_content_tv;
    private ImageView share_image;
    private EditText contentET;
    private Button cancel_btn,ok_btn;
    private Animation mAnimation;
    private LinearLayout progress_ll,initProgressLL;
    private ImageButton circleBtn;
    /**
     * True when the last fetched page had 20 rows, so more pages may exist. The scroll listener
     * clears it before requesting a page, so repeated scroll-state events at the bottom start only
     * one load.
     */
    private boolean isRefreshing = false;
    
    private ImageView errorPageIV;
    private TextView showTV;
    private Button showBtn;
    /**
     * Gate for the OK button so that only one share request runs at a time. onClick clears it when
     * a request starts, and only the failure message 338 sets it back to true.
     */
    private boolean b = true;

    private void shareGoodsSucces( final String source ){
        new Thread(){
            public void run() {
            }
            
        }.start();
    }
    
    /**
     * 标题栏UI布局
     */
    @SuppressLint("NewApi")
    private void initTitleUI(){
        // Shows the back row and routes the back button to onClick, which finishes the activity;
        // the right-hand button and the notice text stay hidden on this screen.
        findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
        backBtn = findViewById(R.id.back_button);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        mTopRightBtn = findViewById(R.id.topright);
        mTopRightBtn.setVisibility(View.INVISIBLE);

        mTopTitleTxt = (TextView) findViewById(R.id.tvName);
        mTopTitleTxt.setVisibility(View.VISIBLE);
        mTopNoticeTxt = (TextView)findViewById(R.id.tv_rolla);
        mTopNoticeTxt.setVisibility(View.INVISIBLE);
        mTopTitleTxt.setText("我的群");

        HehuaUtils.setTextType(this, mTopTitleTxt);
        HehuaUtils.setTextType(this, mTopNoticeTxt);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any other setup, so a crash later in onCreate is recorded under this screen's
		// name.
		CrashHandler.current_classname = tag;
		this.setContentView(R.layout.groupchat_my);
	        // Extras are read inside a try, so a failing extra, such as an unreadable
	        // serializable, is only printed and the screen opens with the defaults "" and null.
	        try {
	            if (this.getIntent().getExtras() != null) {
	                if ( this.getIntent().hasExtra("uid")) {
	                    this.uid = this.getIntent().getStringExtra("uid");
	                    Logcat.v("uid" + uid);
	                }
	                
	                if ( this.getIntent().hasExtra("flag")) {
	                    this.flag = this.getIntent().getStringExtra("flag");
	                }
	                
	                if ( this.getIntent().hasExtra("shareContent")) {
	                    this.share_content = (ShareContent) this.getIntent().getSerializableExtra("shareContent");
	                }
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        sp1 = PreferenceManager.getDefaultSharedPreferences(this);
	        /**
	         * 标题栏UI布局
	         */
	        initTitleUI();
	        // Has to run before the fetch thread starts, because getGroups posts UI work that
	        // touches lv, the error page and both progress overlays.
	        initView();
	        groupHandler = new GroupsHandler();
    		// getGroups blocks on HTTP, so it runs on its own thread rather than on the main
    		// thread.
    		new Thread( new Runnable() {
                public void run() {
                    getGroups( uid ,true );
                }
            }).start();

	        // Leaves this activity as the only entry in Login.activityList.
	        Login.activityList.clear();
	        Login.activityList.add(this);
	}
	@Override
		protected void onResume() {
			super.onResume();
		    // Shows the overlay and reloads page 1 each time the screen comes to the front, so
		    // group changes made elsewhere show up on return.
		    progress_ll.setVisibility(View.VISIBLE);
            Tools.startCircleLoading(GroupChatMy.this,
                    circleBtn, mAnimation);
			new Thread(new Runnable() {
				public void run() {
					try {
						getGroups(uid, true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			
		}
	
	private void initView(){
	    titleRl = (RelativeLayout) findViewById(R.id.title_ll);
	    // The "more" footer is inflated once and reused; getGroups adds or removes it depending on
	    // whether a full page came back.
	    moreView = LayoutInflater.from(GroupChatMy.this).inflate(R.layout.lmall_get_more, null);
        moreView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                loadMoreDate();
            }
        });
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // A pull gesture reloads from page 1 through OnReceiveData.
        lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
                OnReceiveData("");
            }
        });
        lv.setOnScrollListener(new MyOnScrollListener());
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        // 刚开始默认把它隐藏掉
        progress_ll.setVisibility(View.GONE);
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        Tools.startCircleLoading(GroupChatMy.this, circleBtn, mAnimation);
        // Returning true consumes every touch on the overlay, so the list underneath cannot be
        // tapped or scrolled while a load is shown.
        progress_ll.setOnTouchListener( new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        // The initial overlay starts visible and stays up until the first hideProgress call from
        // getGroups.
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener( new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        // The error page widgets are reused as the empty state when the user belongs to no groups;
        // getGroups sets their image and texts.
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        showBtn = (Button) findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);
        showTV = (TextView) findViewById(R.id.error_show_tv);
        HehuaUtils.setTextType(this, showTV);
        showTV.setOnClickListener(this);
        errorPageIV = (ImageView) findViewById(R.id.error_page_iv);
	}

    /**
     * Runs on a worker thread and blocks on an HTTP GET for one page of up to 20 groups; it makes
     * every UI change through runOnUiThread. When isFirstGet is true it resets p and replaces al;
     * when false it advances p and appends. Callers discard the boolean it returns.
     */
    private boolean getGroups (final String mybid, final Boolean isFirstGet) {
        // With no network it shows a toast and hides the overlays, and returns before p is
        // touched, so the same page is asked for again next time.
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GroupChatMy.this,
                            GroupChatMy.this.getResources().getString(R.string.network_no_available),
                            Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
            return false;
        }
        // Example: the first load uses p=1, two footer taps give p=2 and then p=3, and a
        // pull-to-refresh sets p back to 1.
        if (isFirstGet) {
            p = 1;
        } else {
            p++;
        }
        // Every parameter goes in the query string. os, client_flag and client_ver are wrapped in
        // single quotes, and the millisecond timestamp makes each URL distinct. The page size of
        // 20 matches the full-page check further down.
        String uriAPI = Define.group_chat_host + "/user/groups" + "?uid="
                + mybid + "&p=" + p + "&ps=" + 20 + "&os=" + "'android'"
                + "&client_flag=" + "'lotus'" + "&timestamp="
                + System.currentTimeMillis() + "&client_ver='"
                + Tools.getAppVersionName(this) + "'";
        try {
            // The map is left empty because every parameter is already in the URL.
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            String strResult = HttpRequest.sendGetRequest(GroupChatMy.this,
                    uriAPI, hashMap);
            Logcat.v("groups+"+strResult );
            JSONObject jsonObject;
            // A body that is not a JSON object ends the call with the busy toast and hidden
            // overlays; al is left unchanged.
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GroupChatMy.this,
                                "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
                                .show();
                        hideProgress();
                    }
                });
                return false;
            }
            // getString throws JSONException when ret or msg is missing, which sends control to
            // the general catch below and shows the exception text.
            final String ret = jsonObject.getString("ret");
            final String msg = jsonObject.getString("msg");
            // ret "0" is success, "100001" is handled as a login timeout, and any other value
            // shows the server's msg.
            if (ret.equalsIgnoreCase("0")) {

                try {
                    // The whole reply is parsed into the local group_al on the worker thread
                    // first. al is then changed only inside the posted runnable, on the UI thread.
                    JSONArray ar = jsonObject.getJSONObject("data")
                            .getJSONArray("groups");
                    final ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject js = ar.getJSONObject(i);
                        final String gid = js.getString("gid");
                        final String title = js.getString("title");
                        final String members = js.getString("members");
                        final String icon = js.getString("icon");
                        final String introduction = js
                                .getString("introduction");
                        final String level = js.getString("level");
                        final String visible = js.getString("visible");
                        JSONObject moderator = js.getJSONObject("moderator");
                        HashMap<String, Object> moderMap = new HashMap<String, Object>();
                        // This local uid shadows the field: it holds the moderator's id, which
                        // becomes the constructor's last argument, and it does not affect the next
                        // request's uid.
                        String uid = moderator.getString("uid");
                        
                        moderMap.put("face", moderator.getString("face"));
                        moderMap.put("nickname", moderator.getString("nickname"));
                        
                        // The empty strings fill constructor slots for which this reply carries no
                        // values.
                        final GroupChatMyParent groupchat = new GroupChatMyParent(
                                gid, title, members, icon, "", introduction,
                                "", level, "", uid);
                        groupchat.setVisible(visible);
                        group_al.add(groupchat);
                        Logcat.v("for" + group_al.size());
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A first fetch clears al and installs a fresh adapter over it. A
                            // later page appends to the same al and notifies the existing adapter,
                            // so load-more depends on an earlier first fetch having set adapter.
                            if (isFirstGet) {
                                al.clear();
                                al.addAll(0, group_al);
                                adapter = new MyGroupChatAdapter(
                                        GroupChatMy.this, al, flag,
                                        GroupChatMy.this );
                                lv.setAdapter(adapter);
                            } else {
                                al.addAll(group_al);
                                adapter.notifyDataSetChanged();

                            }
                            try {
                                // When al is empty after the update, the error page becomes the
                                // empty state, with a button that leads back to the circles tab;
                                // otherwise it is hidden.
                                if (al.size() < 1) {
                                    errorPageRL.setVisibility(View.VISIBLE);
                                    errorPageIV.setBackgroundResource(R.drawable.error_null_bg);
                                    showBtn.setText("返回圈子");
                                    showTV.setText("您还没有加入群");
                                } else {
                                    errorPageRL.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // 如果返回数据不够一页，移除更多按钮
                            if (group_al.size() < 20) {
                                if (moreView != null && lv.getAdapter() != null
                                        && lv.getFooterViewsCount() > 0) {
                                    lv.removeFooterView(moreView);
                                    isRefreshing = false;
                                }
                            } else {
                                // On a full page the footer is added only when the list has none,
                                // and isRefreshing becomes true either way. Example: 20 rows keep
                                // the footer and arm the scroll load for the next page. A 7-row
                                // page with the footer present removes it and clears isRefreshing.
                                if (moreView != null && lv.getAdapter() != null
                                        && lv.getFooterViewsCount() < 1) {
                                    lv.addFooterView(moreView);
                                    isRefreshing = true;
                                } else {
                                    isRefreshing = true;
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(ret.equals("100001")){// 登陆超时
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText( GroupChatMy.this, R.string.network_not_log_or_log_timeout,
                                Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                MallLauncher.intentActTop(this, LoginActivity.class);
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GroupChatMy.this, msg,
                                Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }
            // Runs after each server-reply branch, including success, so the overlays come down
            // once the list is updated. A second hideProgress queued by the error branch just sets
            // GONE again.
            runOnUiThread(new Runnable() {
                public void run() {
                    hideProgress();
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GroupChatMy.this, "请求超时",
                            Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if ( e.getMessage() != null && e.getMessage().toString() != null) {
                        Toast.makeText(GroupChatMy.this, e.getMessage().toString(),
                                Toast.LENGTH_LONG).show();
                    } else{
                        Toast.makeText(GroupChatMy.this, R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });
        }
        return false;
    }

    private class GroupsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0 :
                    al.clear();
                    al = (ArrayList<GroupChatMyParent>) msg.obj;
                    Logcat.v(al.size() + "al.size" + " + 0");
                    adapter = new MyGroupChatAdapter(GroupChatMy.this, al, flag,GroupChatMy.this);
                    lv.setAdapter(adapter);
                    break;
                case 1 :
                    ArrayList<GroupChatMyParent> curList = (ArrayList<GroupChatMyParent>) msg.obj;
                    al.addAll(0, curList);
                    Logcat.v(al.size() + "al.size" + " + 1");
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
    /**
     * Can be called from worker threads or the UI thread. It moves to the UI thread, where the new
     * Handler binds to the main looper, and after 200 ms hides both the small and the initial
     * overlay.
     */
    @SuppressLint("NewApi")
	private void hideProgress() {
        runOnUiThread( new Runnable() {
            public void run() {
                Handler x = new Handler();
                x.postDelayed( new Runnable() {
                    public void run() {
                        progress_ll.destroyDrawingCache();
                        initProgressLL.destroyDrawingCache();
                        progress_ll.setVisibility(View.GONE);
                        initProgressLL.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }

    /**
     * Back and the empty-page button both finish this screen; the latter also opens the mall's
     * main activity on tab type 1. Cancel and OK act on share dialog 336.
     */
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if( v == cancel_btn ) {
            // removeDialog drops the cached dialog, so the next show calls onCreateDialog again
            // and rebuilds the preview from share_content with an empty memo field.
            removeDialog(336);
        } else if( v == ok_btn ) {
            if ( b ) {
	            new Thread(new Runnable () {
	                
	                @Override
	                public void run() {
	                    // shareToGroup blocks on this thread with type "1". Its result becomes
	                    // message 337 or 338, which handler processes on the UI thread.
	                    if(shareToGroup("1")){
	                        Message msg = Message.obtain();
	                        msg.what = 337;
	                        handler.sendMessage(msg);
	                    } else {
	                        Message msg = Message.obtain();
	                        msg.what = 338;
	                        handler.sendMessage(msg);
	                    }
	                }
	            }).start();
	            // Cleared on the UI thread right after the thread starts, so a second tap before
	            // the reply arrives does nothing.
	            b = false;
            }
        }else if( v == showBtn ){
            finish();
            MallLauncher.intentActTop(GroupChatMy.this, MallMainActivity.class);
            MallLauncher.intentMainTabType(GroupChatMy.this, 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(GroupChatMy.this, circleBtn, mAnimation);
        uid = intent.getStringExtra("uid");
        new Thread(new Runnable() {
            public void run() {
                getGroups(uid, true);
            }
        }).start();
        
    }

    /**
     * The key argument is not used. onRefreshComplete is called right after the thread starts, so
     * the pull header collapses at once and the progress overlay covers the actual wait.
     */
    protected void OnReceiveData(String key) {
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(GroupChatMy.this, circleBtn, mAnimation);
        new Thread(new Runnable() {
            public void run() {
                getGroups(uid, true);
            }
        }).start();
        lv.onRefreshComplete();
    }

    /**
     * Triggered by tapping the footer; it fetches the page after p and appends it, the same
     * request the scroll listener makes at the bottom.
     */
    private void loadMoreDate() {
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(GroupChatMy.this, circleBtn, mAnimation);
        new Thread(new Runnable() {
            public void run() {
                getGroups(uid, false);
            }
        }).start();
    }

    @Override
	protected void initViews() {
	}

    /**
     * Only id 336 is built here, as the share preview; every other id goes to the superclass. The
     * activity caches managed dialogs, so this runs again only after removeDialog(336). The
     * dialog's fields always refer to the most recently built dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 336) {
            LayoutInflater inflater = this.getLayoutInflater();
            View layout = inflater.inflate(R.layout.share_to_group, null);

            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            fontSize = Tools.dip2px(this, 20.0F);
            share_title_tv = (EmojiTextView)layout.findViewById(R.id.share_title_tv);
            HehuaUtils.setTextType(this, share_title_tv);
            share_title_tv.setOnClickListener(this);
            // The title and description go through EmojiUtils.convertTag and then Html.fromHtml
            // with emojiGetter, so emoji tags inside them display as images.
            String title = EmojiUtils.convertTag(share_content.getTitle());
            CharSequence title_spanned = Html.fromHtml( title ,
                    emojiGetter, null);
            share_title_tv.setText(title_spanned);
            
            share_content_tv = (EmojiTextView)layout.findViewById(R.id.share_content_tv);
            HehuaUtils.setTextType(this, share_content_tv);
            share_content_tv.setOnClickListener(this);
            Logcat.v("share_content.getDesc()" + share_content.getDesc());
            // A null description leaves the content view with its layout text; a non-null one is
            // trimmed before conversion.
            if ( share_content.getDesc() != null) {
                String desc = EmojiUtils.convertTag(share_content.getDesc().trim());
                CharSequence desc_spanned = Html.fromHtml(desc ,
                        emojiGetter,null);
                share_content_tv.setText(desc_spanned);
            }
            String url = share_content.getPic();
            share_image = (ImageView)layout.findViewById(R.id.share_image);
            share_image.setOnClickListener(this);
            // The picture view is hidden when pic is null, empty or exactly equal to
            // Define.lotus_host. Otherwise it is tagged with its URL and loaded through fb with
            // the default head drawable.
            if ( url == null || "".equals(url) || url.equals(Define.lotus_host)) {
                share_image.setVisibility(View.GONE);
            } else {
                share_image.setTag(url);
                fb.display(share_image, url,
                        R.drawable.default_user_head,
                        R.drawable.default_user_head);
            }
            contentET = (EditText)layout.findViewById(R.id.content);
            HehuaUtils.setTextType(this, contentET);
            cancel_btn = (Button)layout.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(this);
            ok_btn = (Button)layout.findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(this);
        }
        else
        {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    /**
     * Builds three nested levels: the content object ctt is serialized into data, data is placed
     * in msg, and msg is serialized into the form field "msg" next to type and an optional memo.
     * It then POSTs to /msg/share and returns true only when ret is "0". It runs on a worker
     * thread, shows the overlay itself and leaves hiding it to handler.
     */
    public boolean shareToGroup( final String type ){
        boolean isSuccess = false;
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GroupChatMy.this,
                            GroupChatMy.this.getResources().getString(R.string.network_no_available),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                progress_ll.setVisibility(View.VISIBLE);
                Tools.startCircleLoading(GroupChatMy.this, circleBtn,
                        mAnimation);
            }
        });
        String uriAPI = Define.group_chat_host + "/msg/share";
        try {
            JSONArray myJsonArray = new JSONArray();
            JSONObject msgJson = new JSONObject();
            JSONObject dataJson = new JSONObject();
            JSONObject cttJson = new JSONObject();
            if (share_content != null) {
                try {
                    cttJson.put("type", share_content.getType());
                    String id ;
                    // Content of type "14" has its id prefixed with "4:", so id "123" is sent as
                    // "4:123"; every other type sends the id as is.
                    if ("14".equals(share_content.getType())) {
                        id = "4:" + share_content.getId();
                    } else {
                        id = share_content.getId();
                    }
                    cttJson.put("id",id );
                    cttJson.put("title", share_content.getTitle());
                    cttJson.put("desc", share_content.getDesc());
                    cttJson.put("pic", share_content.getPic());
                    cttJson.put("width", share_content.getWidth());
                    cttJson.put("height", share_content.getHeight());
                    // A floor given as the literal text "null" is sent as an empty string.
                    if( "null".equals(share_content.getFloor())){
                        cttJson.put("floor", "");
                    }else{
                        cttJson.put("floor", share_content.getFloor());
                    }
                    cttJson.put("from", "来自" + share_content.getFrom());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // cid is the current time in milliseconds as text, so each send carries a different
            // client id.
            dataJson.put("mtype", "103");
            dataJson.put("text", "");
            dataJson.put("ctt", cttJson.toString());
            dataJson.put("uid", Login.getUid(this));
            dataJson.put("face", Login.getFace(this));
            dataJson.put("uname", Login.getNickname(this));
            dataJson.put("cid", System.currentTimeMillis() + "");
            // The target group is adapter.myGid, so a first fetch must have created adapter before
            // a share can be sent.
            dataJson.put("gid", adapter.myGid);
            msgJson.put("gid", adapter.myGid);
            msgJson.put("type", "1");
            msgJson.put("data", dataJson);
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("msg", msgJson.toString());
            hashMap.put("type", type);
            try{
                // The memo field is added only when the user typed something; an empty box leaves
                // it out of the request.
                if( contentET.getText().toString() != null && 
                        !"".equals(contentET.getText().toString()))
                    hashMap.put("memo", contentET.getText().toString());
            }catch(Exception ex){
                ex.printStackTrace();
            }
            String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap );
            Logcat.v("strResultstrResult" + strResult);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GroupChatMy.this,
                                "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
            final String ret = jsonObject.getString("ret");
            final String msg = jsonObject.getString("msg");
            // A reply without timestamp throws here and ends up in the general catch, so
            // shareToGroup returns false even when ret is "0".
            String timestamp = jsonObject.getString("timestamp");
            if (ret.equalsIgnoreCase("0")) {
                isSuccess = true;
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GroupChatMy.this, msg,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GroupChatMy.this, "请求超时", Toast.LENGTH_LONG)
                            .show();
                }
            });

        } catch (UnknownHostException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GroupChatMy.this,
                            "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if ( e.getMessage() != null && e.getMessage().toString() != null) {
                        Toast.makeText(GroupChatMy.this, e.getMessage().toString(),
                                Toast.LENGTH_LONG).show();
                    } else{
                        Toast.makeText(GroupChatMy.this, R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        return isSuccess;
        
    }
    
    /**
     * Blocks on a POST to /user/status with no parameters, so it must run off the UI thread. When
     * ret is "0" it opens GroupChatNew if is_limit is "0", or GroupChatNoCreate otherwise, hides
     * the overlay and returns true. Other replies and caught errors end with the overlay hidden.
     */
    public boolean getuserStatus( ){
        boolean iscreated = false;
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GroupChatMy.this,
                            GroupChatMy.this.getResources().getString(R.string.network_no_available),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                progress_ll.setVisibility(View.VISIBLE);
                Tools.startCircleLoading(GroupChatMy.this, circleBtn,
                        mAnimation);
            }
        });
        String uriAPI = Define.group_chat_host + "/user/status";
        try {
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap );
            Logcat.v(strResult);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GroupChatMy.this,
                                "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                });
                hideProgress();
                return false;
            }
            final String ret = jsonObject.getString("ret");
            final String msg = jsonObject.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                String is_limit = jsonObject.getJSONObject("data").getString("is_limit");
                if ( "0".equals(is_limit)) {
                    JSONArray allow_groups = jsonObject.getJSONObject("data").getJSONArray("allow_groups");
                    // This local al shadows the field, so building the allowed-groups list leaves
                    // the displayed group list untouched.
                    ArrayList<GroupChatNewCount> al = new ArrayList<GroupChatNewCount>();
                    for (int i = 0 ; i < allow_groups.length() ; i ++ ) {
                        JSONObject js = allow_groups.getJSONObject(i);
                        String level = js.getString("level");
                        String scale = js.getString("scale");
                        String desc = js.getString("desc");
                        // getInt throws when count is missing or not numeric, and the general
                        // catch below shows that exception's message.
                        int count = js.getInt("count");
                        GroupChatNewCount gcnc = new GroupChatNewCount(level, scale, desc, count);
                        al.add(gcnc);
                    }
                    Intent newIntent = new Intent();
                    // The list goes into the "al" extra as an array from toArray, next to the
                    // class name of the screen being started.
                    newIntent.putExtra("al",al.toArray());
                    newIntent.setClass(this, GroupChatNew.class);
                    this.startActivity(newIntent);
                }else{
                    Intent newIntent = new Intent();
                    newIntent.setClass(this, GroupChatNoCreate.class);
                    this.startActivity(newIntent);
                }
                hideProgress();
                return true;
                
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GroupChatMy.this, msg,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GroupChatMy.this, "请求超时", Toast.LENGTH_LONG)
                            .show();
                }
            });

        } catch (UnknownHostException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GroupChatMy.this,
                            "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
            hideProgress();
            return false;
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if ( e.getMessage() != null && e.getMessage().toString() != null) {
                        Toast.makeText(GroupChatMy.this, e.getMessage().toString(),
                                Toast.LENGTH_LONG).show();
                    } else{
                        Toast.makeText(GroupChatMy.this, R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Reached after a non-zero ret or a caught timeout, memory or general error; each of these
        // hides the overlay and returns false.
        hideProgress();
        return iscreated;
        
    }
    
    /**
     * Created when the activity object is constructed on the main thread, so it handles the share
     * results on the UI thread. 337 confirms the share and closes the screen; 338 re-opens the OK
     * gate so the user can retry.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch( msg.what ){
                case 337:
                    Toast.makeText( GroupChatMy.this, "分享到群成功！", Toast.LENGTH_LONG ).show();
                    hideProgress();
                    GroupChatMy.this.finish();
                    GroupChatMy.this.shareGoodsSucces( "lamaqun" );
                    break;
                case 338:
                    b = true;
                    hideProgress();
                    break;
                default: break;
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup that is still showing is dismissed before the window goes away.
        if (pw != null) {
            pw.dismiss();
        }
        // Clears the queue of the image loader shared through MallMainActivity when that loader
        // exists.
        if ( MallMainActivity.asyncImageLoader != null ) {
            MallMainActivity.asyncImageLoader.cleanQueen();
        }
        // Recursively detaches drawables from the root layout, then asks for a collection.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }
    
    /**
     * Walks the tree depth-first and clears each background's callback, so the drawables no longer
     * refer to their views. A group's children are visited before removeAllViews empties it. Any
     * exception, such as AdapterView rejecting removeAllViews, ends the walk of that branch
     * silently.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        try{
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }catch(Exception e){}
    }
    
    /**
     * Loads the next page when a scroll reaches the end of the list, but only while isRefreshing
     * says the last page was full.
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener {

        public MyOnScrollListener() {
            super();
        }

        public void onScroll(AbsListView arg0, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }

        /**
         * Called on every scroll-state change. The bottom check compares the last visible position
         * with getCount() - 1; for a count of 21, the load starts once position 20 is visible.
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (al != null) {
                // 滚动到底部且还有更多数据时，加载下一页
                if (view.getLastVisiblePosition() == view.getCount() - 1) {

                    // isRefreshing is cleared before the thread starts, so more state changes at
                    // the bottom are ignored until getGroups sets it again after a full page.
                    if (isRefreshing) {
                        isRefreshing = false;
                        progress_ll.setVisibility(View.VISIBLE);
                        Tools.startCircleLoading(GroupChatMy.this, circleBtn,
                                mAnimation);
                        new Thread(new Runnable() {
                            public void run() {
                                getGroups(uid, false);
                            }
                        }).start();
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
