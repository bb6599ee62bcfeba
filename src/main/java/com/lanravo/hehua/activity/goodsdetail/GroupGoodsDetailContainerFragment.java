/*
 * Loads one group-buy's details in the background and then hosts a GroupGoodsDetailFragment that
 * receives them under the key "goodsDetail". doBackgroundLoad fetches by the id in element 0 of
 * the passed Object[], onCreateViewCompletely stores the result and adds the child fragment, and
 * onResultIsNull builds an error page instead. remove tears down the child fragments.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;

import java.io.Serializable;
import java.util.HashMap;

public class GroupGoodsDetailContainerFragment extends BaseLoadFragment {

	private GroupGoodsDetailsBean goodsDetail;

	public GroupGoodsDetailsBean getGoodsDetail() {
		return goodsDetail;
	}	

	// 容器
	@Override
	protected View onCreateViewCompletely(Serializable result,LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_goodsdetail, null);

		// Kept so getGoodsDetail can return it once the view is built; before that it is null.
		goodsDetail = (GroupGoodsDetailsBean)result;							

		// The child is added only on first creation; after recreation the child fragment manager
		// restores the existing child, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			GroupGoodsDetailFragment aFragment = new GroupGoodsDetailFragment();
			HashMap<String, Serializable> aHashMap = new HashMap<String, Serializable>();
			aHashMap.put("goodsDetail", goodsDetail);
			aFragment.setSerializable(aHashMap);
			getChildFragmentManager().beginTransaction().add(R.id.goodsdetaiContent, aFragment, "GroupGoodsDetailFragment").commit();
		}
		return view;
	}

	public void remove() {
		Fragment aFragment = getChildFragmentManager().findFragmentByTag("GroupGoodsDetailFragment");
		// Removes the child tagged "SecondLevel" and then the detail child, each in its own
		// transaction; commitAllowingStateLoss lets this run even after state has been saved.
		getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag("SecondLevel")).commitAllowingStateLoss();
		getChildFragmentManager().beginTransaction().remove(aFragment).commitAllowingStateLoss();
	}

	
	@SuppressWarnings("static-access")
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		int goods_id = (Integer) ((Object[])serializable)[0];			
		
		Message msg = new Message();		
		BaseNetBean<GroupGoodsDetailsBean> reusltData = RespMallNetManager.getGroupGoodsDetailsData(getActivity(),goods_id);
		GroupGoodsDetailsBean data = null;
		// A failed request returns null; a successful one whose groupbuy status is 10000 is also
		// turned into null, so both cases yield no details.
		if(reusltData.isRetSuccess()){
			data = reusltData.getData();
			if(data.getGroupbuy().getFstatus()==10000){
				data = null;
			}
		}
		return data;
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// 没有拉取到信息
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		// The error page fills the parent, its button is hidden, and a message that the group-buy
		// does not exist is shown over the group-buy empty image.
		parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		empryView.setVisibility(View.VISIBLE);
		
		ImageView error_page_iv = ((ImageView)empryView.findViewById(R.id.error_page_iv));
		error_page_iv.setBackgroundResource(R.drawable.hehua_groupon_null);
		error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		((Button)empryView.findViewById(R.id.show_btn)).setVisibility(View.GONE);
		TextView showTV = ((TextView)empryView.findViewById(R.id.error_show_tv));
		HehuaUtils.setTextType(getActivity(), showTV);
		showTV.setVisibility(View.VISIBLE);
		showTV.setText("该团购不存在哟~");
	}
}
