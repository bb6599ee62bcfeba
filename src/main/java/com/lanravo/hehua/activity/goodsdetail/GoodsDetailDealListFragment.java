/*
 * Shows the deal records of one group-buy item as a list that loads ten records per page.
 * doBackgroundLoad takes the group id from the goods detail and keeps it in goodsId. It then
 * fetches page 1 with 10 records. onCreateViewCompletely expects a result of that type: it fills
 * the adapter with page 1 and sets a LoadCallback that fetches later pages with the same goodsId.
 * The footer is chosen by comparing each page's size with 10. onResultIsNull puts an empty-state
 * page in place of the list.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.goods.DealBean;
import com.dalrolor.bean.goods.DealListBean;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailDealListFragment extends BaseLoadFragment {

    private GroupGoodsDetailsBean      goodsDetail;

    private GenericAutoRefreshAdapter2 mAdapter;
    private LMListView                 listView;
    /**
     * Set only in doBackgroundLoad and read in onLoad, so every later page queries the same group
     * id as the first.
     */
    private int                        goodsId;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goodsDetail = (GroupGoodsDetailsBean) getSerializable();
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result is cast to the type doBackgroundLoad returns. Its getData() must not be null,
        // or the chained calls below throw.
        BaseNetBean<DealListBean> deallist = (BaseNetBean<DealListBean>) result;
        deallist.getData().getList();
        View view = inflater.inflate(R.layout.hehua_goodsdetail_deallist, null);
        listView = (LMListView) view.findViewById(R.id.listView);

        mAdapter = new GroupGoodsDealListAdapter(getActivity(), this, new GenericAutoRefreshAdapter2.LoadCallback() {

            @Override
            public Object[] onLoad(int page, int type) throws Exception {
                Object[] os = null;
                BaseNetBean<DealListBean> deallist = RespMallNetManager.getDealListData(getActivity(), goodsId, page, 10);
                if (deallist != null) {
                    ArrayList<DealBean> infos = deallist.getData().getList();
                    os = infos == null || infos.isEmpty() || infos.size() == 0 ? null : new Object[] { infos.size(),
                            getData(infos) };
                }
                return os;
            }

            @Override
            protected void onBeforeLoad(int type) {

            }

            @Override
            protected void onSuccess(int type, int reslutRealSize) {

                // 10 is the page size requested in onLoad. A full page leaves loading open and
                // shows the loading footer. Any shorter page sets no-more and shows the end
                // footer.
                if (reslutRealSize >= 10) {

                    mAdapter.setNoMore(false);
                    listView.showFootView();

                } else if (type == 0) {

                    if (reslutRealSize < 6) {
                        mAdapter.setNoMore(true);
                        listView.showFootViewWhenNoMore();

                    } else {
                        mAdapter.setNoMore(true);
                        listView.showFootViewWhenNoMore();
                    }

                } else {
                    mAdapter.setNoMore(true);
                    listView.showFootViewWhenNoMore();
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only a type 1 failure shows the retry footer. Failures of other types leave the
                // footer as it was.
                if (type == 1)
                    listView.showFootViewRetryLoad(mAdapter);
            }
        });
        // Page 1 comes straight from the background result. setPage(1) matches the page number
        // that was requested there.
        mAdapter.addDatas(getData(deallist.getData().getList()));
        mAdapter.bindLazyLoading(listView, 10, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);
        listView.setAdapter(mAdapter);

        // The footer follows the first page's size. Fewer than 6 records (for example 3) hides the
        // footer. 6 to 9 records (for example 8) shows the end footer. 10 or more leaves both
        // settings untouched.
        int size = deallist.getData().getList().size();
        if (size < 6) {
            mAdapter.setNoMore(true);
            listView.hideLMFootView();
        } else if (size >= 6 && size < 10) {
            mAdapter.setNoMore(true);
            listView.showFootViewWhenNoMore();
        }

        return view;
    }

    /**
     * Wraps each bean as an Object[] of 0 followed by the bean, which is the row form handed to
     * the adapter. A null list throws NullPointerException.
     */
    public ArrayList<Object> getData(ArrayList<DealBean> orderInfos) {
        ArrayList<Object> data = new ArrayList<Object>();
        for (DealBean orderInfo : orderInfos) {
            data.add(new Object[] { 0, orderInfo });
        }
        return data;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // goodsId is set here, before any page load. If getGroupbuy() returns null, the load
        // throws.
        GroupGoodsDetailsBean goodsDetail = (GroupGoodsDetailsBean) getSerializable();
        goodsId = goodsDetail.getGroupbuy().getGroup_geek_id();
        return RespMallNetManager.getDealListData(getActivity(), goodsId, 1, 10);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // The page is added to the parent at full width and height (-1 is MATCH_PARENT). Its
        // action button is hidden and only the message text is shown.
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(-1, -1));
        empryView.setVisibility(View.VISIBLE);

        ImageView error_page_iv = (ImageView) empryView.findViewById(R.id.error_page_iv);
        error_page_iv.setBackgroundResource(R.drawable.hehua_groupon_null);
        error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);

        Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
        HehuaUtils.setTextType(getActivity(), showBtn);
        showBtn.setVisibility(View.GONE);

        TextView showTV = (TextView) empryView.findViewById(R.id.error_show_tv);
        HehuaUtils.setTextType(getActivity(), showTV);

        showTV.setVisibility(View.VISIBLE);
        showTV.setText("暂时没有团购记录哟~");
    }

}
