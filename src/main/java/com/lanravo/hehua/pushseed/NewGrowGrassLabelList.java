/*
 * Shows a paged, pull-to-refresh list of entries for one label, whose id and name arrive as intent
 * extras. onCreate sets up the views and requests page 1. getTagDetail hands each fetch to
 * executorService and posts the result as a Message to mHandler, which builds the adapter for page
 * 1 or appends later pages to it. The page and isScroll fields are shared by the scroll listener,
 * the refresh listener and the handler: reaching the last row while isScroll is true requests the
 * next page, and a short, empty or failed page clears isScroll. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, patches or removes one loaded entry in place.
 */
package com.lanravo.hehua.pushseed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.LMListView;

public class NewGrowGrassLabelList extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    public static final String REFRESH_LIST = "refresh_list";
    /**
     * Message.what codes, set by the fetch in getTagDetail and read by mHandler.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAILURE = 0;
    /**
     * Result of the most recent page-1 load; updateListItem searches its list when a broadcast
     * arrives.
     */
    GeneralResult<NewGrowGrassLabelBean> grassLabelList;
    private RefreshReceiver refreshReceiver;
    private LMListView pull_listview;
    private NewGrowGrassLabelAdapter grassLabelAdapter;
    /**
     * True while more pages may exist; a short, empty or failed page clears it, and only
     * pull-to-refresh sets it again.
     */
    private boolean isScroll = true;
    /**
     * Adapter position of the last visible row, kept current by onScroll and compared with the row
     * count in onScrollStateChanged.
     */
    private int visibleLastIndex = 1;
    private String labelId;
    private String labelName;
    private TextView tvName;
    private View back_rl;
    private ErrorPagerView error_page_ll;

    /**
     * Page most recently requested, starting at 1; the handler reads it to decide whether a result
     * replaces the list or is appended to it.
     */
    private int page = 1;
    /**
     * Created with no Looper argument, so it is bound to the thread that creates the activity, and
     * handleMessage runs there, where views may be touched; msg.obj carries the GeneralResult from
     * getTagDetail.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The loading dialog is dismissed first for every outcome, so it never outlives a
            // response.
            dismissLoading();

            if (msg.what == LOAD_SUCCESS)
            {
                GeneralResult<NewGrowGrassLabelBean> grassLabelList = (GeneralResult<NewGrowGrassLabelBean>) msg.obj;
                if (grassLabelList.data != null)
                {
                    if (grassLabelList.data.list != null && grassLabelList.data.list.size() != 0)
                    {
                        // Page 1 (first load or pull-to-refresh) builds a new adapter over this
                        // result and stops the refresh spinner; later pages only append their rows
                        // to the existing adapter.
                        if (page == 1)
                        {
                            NewGrowGrassLabelList.this.grassLabelList = grassLabelList;
                            grassLabelAdapter = new NewGrowGrassLabelAdapter(NewGrowGrassLabelList.this,
                                                                             grassLabelList.data);
                            pull_listview.setAdapter(grassLabelAdapter);
                            pull_listview.onRefreshComplete();
                            tvName.setText(grassLabelList.data.taginfo.name);
                        }
                        else
                        {
                            grassLabelAdapter.addMoreData(grassLabelList.data.list);
                        }
                        // A page of fewer than 10 rows is taken as the last one; for example, 7
                        // rows shows the no-more footer and stops further paging.
                        if (grassLabelList.data.list.size() < 10)
                        {
                            pull_listview.showFootViewWhenNoMore();
                            isScroll = false;
                        }
                    }
                    else
                    {
                        // An empty list ends paging; on page 1 there is nothing to show, so the
                        // list is hidden and the empty-content page appears under the name passed
                        // in the intent.
                        isScroll = false;
                        pull_listview.showFootViewWhenNoMore();
                        if (page == 1)
                        {
                            tvName.setText(labelName);
                            pull_listview.setVisibility(View.GONE);
                            error_page_ll.setVisibility(View.VISIBLE);
                            error_page_ll.showNoContentErrorNobutton("暂时没有经验哟~", R.drawable.lmall_error_null_bg);
                        }
                    }

                }
                else
                {
                    // No data is handled like an empty list, but without showing the no-more
                    // footer.
                    isScroll = false;
                    if (page == 1)
                    {
                        tvName.setText(labelName);
                        pull_listview.setVisibility(View.GONE);
                        error_page_ll.setVisibility(View.VISIBLE);
                        error_page_ll.showNoContentErrorNobutton("暂时没有经验哟~", R.drawable.lmall_error_null_bg);
                    }
                }

            }
            else if (msg.what == LOAD_FAILURE)
            {
                // A null result or a ret other than "0" ends up here; on page 1 the empty-content
                // page replaces the list, while a failed later page only stops paging until the
                // next pull-to-refresh.
                isScroll = false;
                if (page == 1)
                {
                    tvName.setText(labelName);
                    pull_listview.setVisibility(View.GONE);
                    error_page_ll.setVisibility(View.VISIBLE);
                    error_page_ll.showNoContentErrorNobutton("暂时没有经验哟~", R.drawable.lmall_error_null_bg);
                }
            }

        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growgrass_lable_list);
        initViews();
        showLoadingDialog();
        // initViews must run before this, because getTagDetail uses pull_listview and
        // error_page_ll and reads labelId.
        getTagDetail(page);
        receiverRefresh();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_rl:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews()
    {
        tvName = (TextView) findViewById(R.id.tvName);
        back_rl = findViewById(R.id.back_rl);
        back_rl.setVisibility(View.VISIBLE);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        pull_listview = (LMListView) findViewById(R.id.pull_listview);

        pull_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_listview.setOnScrollListener(this);
        back_rl.setOnClickListener(this);

        // Pull-to-refresh restarts at page 1 and re-enables paging, so the handler rebuilds the
        // adapter from scratch.
        pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                isScroll = true;
                page = 1;
                pull_listview.hideFootViewWhenNoMore();
                getTagDetail(page);
            }
        });

        HehuaUtils.setTextType(this, tvName);
        // labelId and labelName come only from the extras; with no extras a toast is shown and the
        // activity finishes.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            labelId = getIntent().getStringExtra("labelId");
            labelName = getIntent().getStringExtra("labelName");

        }
        else
        {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * 注册经验数据更新广播接收器
     */
    private void receiverRefresh()
    {
        final IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.lanravo.updategrass.num");
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, mFilter);

    }

    /**
     * 监听经验数据更新广播
     */
    private class RefreshReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.lanravo.updategrass.num"))
            {
                // Broadcasts that arrive before the first page has produced an adapter are
                // ignored, because there is nothing to update yet.
                if (grassLabelAdapter != null)
                {
                    try
                    {

                        // gardener_id picks the entry, and isdelete defaults to false, so a
                        // missing flag means update rather than remove; any exception during the
                        // update is caught and printed so it does not escape onReceive.
                        final String gardenid = intent.getStringExtra("gardener_id");
                        final boolean isdelete = intent.getBooleanExtra("isdelete", false);
                        final String islike = intent.getStringExtra("fans_islike");
                        final String isfollow = intent.getStringExtra("fans_isfollow");
                        final String watchnum = intent.getStringExtra("watch_num");
                        final String commentnum = intent.getStringExtra("comment_num");
                        final String fansnum = intent.getStringExtra("fans_total_num");

                        System.out.println("gardener_id" + gardenid + "isfollow" + isfollow + "isdelete" + isdelete
                            + "watchnum" + watchnum + "commentnum" + commentnum + "fansnum" + fansnum + "islike" + islike);
                        updateListItem(gardenid, isdelete, islike, isfollow, watchnum, commentnum, fansnum);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Walks the page-1 list for the first entry whose gardener id matches, then either removes it
     * or overwrites its like and follow flags and counters, and refreshes the adapter. The loop
     * breaks right after that match, so removing at index never shifts an element still to be
     * visited. Example: a list of 3 with a match at index 1 and isDelete true leaves 2 entries and
     * stops.
     */
    private void updateListItem(String gardenerId, boolean isDelete, String isLike, String isFollow, String watchNum,
        String commentNum, String fansNum)
    {
        if (grassLabelList.data.list.size() > 0)
        {
            for (int index = 0; index < grassLabelList.data.list.size(); index++)
            {
                HehuaSeedGrassMainListBeanNEW tmpBean = grassLabelList.data.list.get(index);
                if (tmpBean.getGardener_id().equals(gardenerId))
                {
                    if (isDelete)
                    {
                        grassLabelList.data.list.remove(index);
                    }
                    else
                    {
                        tmpBean.setIs_like(isLike);
                        tmpBean.setIs_follow(isFollow);
                        // The fans total from the broadcast is stored as the like total.
                        tmpBean.setLike_total_num(fansNum);
                        tmpBean.setComment_num(commentNum);
                        tmpBean.setClick_num(watchNum);
                    }
                    grassLabelAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (refreshReceiver != null)
        {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * The page parameter shadows the field: the request and the retry button use the value passed
     * in, while mHandler reads the field when the result arrives.
     */
    private void getTagDetail(final int page)
    {
        // Without a network no request is sent; the list is replaced by a no-network page whose
        // button retries the same page.
        if (!Tools.isNetworkAvailable(NewGrowGrassLabelList.this))
        {
            dismissLoading();
            pull_listview.setVisibility(View.GONE);
            error_page_ll.setVisibility(View.VISIBLE);
            error_page_ll.showNotNetWorkError();
            error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                @Override
                public void onButtonClickListener()
                {
                    getTagDetail(page);
                }
            });
        }
        else
        {
            // The list is made visible again before fetching, which undoes an earlier error page.
            pull_listview.setVisibility(View.VISIBLE);
            error_page_ll.setVisibility(View.GONE);
            executorService.execute(new Runnable() {

                @Override
                public void run()
                {
                    GeneralResult<NewGrowGrassLabelBean> grassLabelBean = MallNetManager.getGrowGrassLabelList(NewGrowGrassLabelList.this,
                                                                                                               labelId,
                                                                                                               page);
                    Message msg = new Message();
                    if (grassLabelBean != null)
                    {
                        // Only a non-null result with ret "0" counts as success; msg.obj is set in
                        // every case so the handler can read it.
                        if ("0".equals(grassLabelBean.ret))
                        {
                            msg.what = LOAD_SUCCESS;
                        }
                        else
                        {
                            msg.what = LOAD_FAILURE;
                        }
                    }
                    else
                    {
                        msg.what = LOAD_FAILURE;
                    }

                    msg.obj = grassLabelBean;
                    mHandler.sendMessage(msg);
                }

            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Loads the next page only when scrolling stops with the last row visible and isScroll
        // true. Example: with 20 rows and rows 15 to 19 visible, visibleLastIndex is 19, which
        // equals count − 1, so page goes to 2 and the footer shows while it loads.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            if (visibleLastIndex == view.getCount() - 1 && isScroll)
            {
                page++;
                pull_listview.showFootView();
                getTagDetail(page);
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // For example, first visible 15 plus 5 visible, minus 1, gives 19, the position of the
        // last visible row.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

}
