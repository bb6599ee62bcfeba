/*
 * Shows the members of one group chat; the group's gid comes from the launching intent. onCreate
 * builds the title bar and views, then fetches the list on a worker thread, and pulling the list
 * down starts the same fetch again. getGroupMember does a blocking GET and parses the JSON into
 * maps of uid, nickname, headicon and role in the shared al list. It then hands that list to a new
 * GroupChatMemberAdapter on the UI thread. Each outcome ends in hideProgress, which clears the two
 * touch-blocking overlays after a short delay, and onDestroy unbinds the view tree and clears the
 * image loader's queue.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatMembers extends BaseActivity
{

    /**
     * Written to CrashHandler.current_classname when the screen is created.
     */
    private String tag = "GroupChatMembers";
    private PullToRefreshListView lv;

    private GroupChatMemberAdapter adapter;
    private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    /**
     * Stays "" when the intent has no extras, which puts an empty gid into the request.
     */
    private String gid = "";

    private LinearLayout progress_ll;
    private Animation mAnimation;

    private View backBtn;

    private View mTopRightBtn;

    private TextView mTopTitleTxt;
    private TextView mTopNoticeTxt;

    /**
     * The spinner button that Tools.startCircleLoading turns while a refresh runs.
     */
    private ImageButton circleBtn;

    /**
     * Sets up the title bar: the back button is shown, the right-hand button and notice text are
     * hidden but keep their space, and the title reads 群成员 (group members). It also assigns
     * backBtn, which initViews needs, so it must run first.
     */
    @SuppressLint("NewApi")
    private void initTitleUI()
    {
        findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
        backBtn = findViewById(R.id.back_button);
        backBtn.setVisibility(View.VISIBLE);

        mTopRightBtn = findViewById(R.id.topright);
        mTopRightBtn.setVisibility(View.INVISIBLE);

        mTopTitleTxt = (TextView) findViewById(R.id.tvName);
        mTopTitleTxt.setVisibility(View.VISIBLE);
        mTopTitleTxt.setText("群成员");
        HehuaUtils.setTextType(getApplicationContext(), mTopTitleTxt);

        mTopNoticeTxt = (TextView) findViewById(R.id.tv_rolla);
        mTopNoticeTxt.setVisibility(View.INVISIBLE);
    }

    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        CrashHandler.current_classname = tag;
        setContentView(R.layout.groupchat_members);
        initTitleUI();

        // initViews puts a click listener on backBtn, which initTitleUI assigns just above;
        // swapping the two calls would throw a NullPointerException.
        this.initViews();

        if (getIntent().getExtras() != null)
        {
            gid = getIntent().getStringExtra("gid");
        }

        // The request blocks on the network, so it runs off the UI thread, and its results come
        // back through runOnUiThread.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                getGroupMember(gid);

            }
        }).start();
    }

    /**
     * Pull-to-refresh calls this with an empty string, which is ignored. It shows the overlay,
     * spins circleBtn and refetches on a new thread. onRefreshComplete runs straight away, so the
     * pull header closes while progress_ll marks the load.
     */
    protected void OnReceiveData(String result)
    {
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(GroupChatMembers.this, circleBtn, mAnimation);
        new Thread(new Runnable()
        {
            public void run()
            {
                getGroupMember(gid);
            }
        }).start();
        lv.onRefreshComplete();
    }

    protected void initViews()
    {
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            @Override
            // 下拉刷新时的逻辑处理
            public void onRefresh()
            {
                OnReceiveData("");
            }
        });
        backBtn.setOnClickListener(this);

        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true consumes every touch, so the list below cannot be used while the overlay
        // is visible.
        progress_ll.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);

        // Visible from the start so the first load is covered; hideProgress hides it together with
        // progress_ll.
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    /**
     * Runs on a worker thread and blocks for the GET. Every path returns false, so callers learn
     * the outcome only from the UI it updates. Each failure shows a toast and hides progress.
     */
    private Boolean getGroupMember(String gid)
    {
        // With no network it stops before building the URL.
        if (!Tools.isNetworkAvailable(this))
        {

            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(GroupChatMembers.this,
                            getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
                            .show();
                    hideProgress();
                }
            });
            return false;
        }

        // The timestamp makes each URL unique. For example, gid 12 gives
        // ".../group/members?gid=12&os='android'&client_flag='lotus'&timestamp=…".
        String uriAPI = Define.group_chat_host + "/group/members" + "?gid=" + gid
                + "&os='android'&client_flag='lotus'&timestamp=" + System.currentTimeMillis()
                + "&client_ver='" + Tools.getAppVersionName(this) + "'";
        // All parameters are in the URL, so the map passed to sendGetRequest stays empty.
        try
        {
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();

            String strResult = HttpRequest.sendGetRequest(this, uriAPI, paramsMap);// 连接服务器
            Logcat.v("groups+" + strResult);
            JSONObject jo = null;
            // A body that is not a JSON object gets the generic busy message rather than the parse
            // error text.
            try
            {
                jo = new JSONObject(strResult);
            }
            catch (JSONException ex)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(GroupChatMembers.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
            // getString throws when ret or msg is missing. That JSONException reaches the outer
            // catch (Exception), and its message becomes the toast.
            String ret = jo.getString("ret");
            final String msg = jo.getString("msg");
            // ret "0" is success, "100001" sends the user to log in, and any other code shows the
            // server's msg.
            if (ret.equalsIgnoreCase("0"))
            {
                // The old members are dropped before parsing, so a refresh replaces the list
                // instead of appending. If the data block fails to parse, the list stays empty or
                // partial and no new adapter is set.
                al.clear();
                try
                {
                    JSONObject data = jo.getJSONObject("data");
                    JSONArray groupArry = data.getJSONArray("member");
                    for (int i = 0; i < groupArry.length(); i++)
                    {
                        JSONObject js = groupArry.getJSONObject(i);
                        String uid = js.optString("uid");
                        String nickname = js.optString("nickname");
                        String headicon = js.optString("headicon");
                        String role = js.optString("role");

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("uid", uid);
                        map.put("nickname", nickname);
                        map.put("headicon", headicon);
                        map.put("role", role);
                        al.add(map);

                    }
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Each successful load sets a new adapter over the same al object.
                            adapter = new GroupChatMemberAdapter(GroupChatMembers.this, al);
                            lv.setAdapter(adapter);
                        }
                    });

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (ret.equals("100001"))
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(GroupChatMembers.this,
                                R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    }
                });
                // Closes this screen and opens LoginActivity; the toast was queued on the UI
                // thread just before.
                finish();
                MallLauncher.intentActTop(this, LoginActivity.class);
            }
            else
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // 显示错误提示信息
                        Toast.makeText(GroupChatMembers.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });

            }
            // Runs after every branch of the ret check, including success and the login redirect,
            // so the overlays are cleared even where a branch did not call hideProgress itself.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    hideProgress();
                }
            });
        }
        catch (final ConnectTimeoutException e)
        {
            e.printStackTrace();
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // 显示错误提示信息
                    Toast.makeText(GroupChatMembers.this, "请求超时", Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        }
        catch (final Exception e)
        {

            e.printStackTrace();
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Falls back to the network_request_faild string when the exception has no
                    // message.
                    if (e.getMessage() != null && e.getMessage().toString() != null)
                    {
                        Toast.makeText(GroupChatMembers.this, e.getMessage().toString(),
                                Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(GroupChatMembers.this, R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });
        }

        return false;
    }

    // 隐藏进度条
    private void hideProgress()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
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
     * Declared here but assigned in initViews; it covers the screen until the first load ends.
     */
    private LinearLayout initProgressLL;

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Other clicks, such as on circleBtn, are handled only by BaseActivity.onClick.
        if (v == backBtn)
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // asyncImageLoader is a static field on MallMainActivity; cleanQueen is called only when
        // that field is set.
        if (MallMainActivity.asyncImageLoader != null)
            MallMainActivity.asyncImageLoader.cleanQueen();

        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    /**
     * Walks the tree depth first. It clears each background drawable's callback, recurses into the
     * children, then removes them from their group. Any exception during the walk is ignored.
     */
    private void unbindDrawables(View view)
    {

        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        try
        {
            if (view instanceof ViewGroup)
            {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
        catch (Exception e)
        {

        }
    }
}
