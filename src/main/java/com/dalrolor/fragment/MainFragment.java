package com.dalrolor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.HehuaTestActivity;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.services.HehuaServices;
import com.dalrolor.services.UpgradeManager;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.wxapi.UpgradeInfo;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;

/**
 * 首页：包含[推荐、关注]两个标签页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Child fragment for each tab; null until that tab is first shown, then swapped for a fresh
	 * instance on every later selection.
	 */
	private RecommReformFragmentIII mTab01;
	private RelationFragmentIII mTab02;
	
	
	private RelativeLayout topleft_rl,topright_rl;//左右顶栏
	private LinearLayout layout_topbar_left_item, layout_topbar_right_item;
	private TextView tv_topbar_left_item;
	private TextView tv_topbar_right_item;
	private ImageView iv_topbar_left_item;
	private ImageView iv_topbar_right_item;
	private ImageView iv_topbar_right_dot;//右边底栏item上的红点
	private TextView tvName;

	private RelativeLayout lay_home_bar_tab;

	private View topright;
	/**
	 * Set in onCreateView, so it points at the instance whose view was created most recently.
	 */
	public static MainFragment mMainFragment = null;
	private RelativeLayout viewpager_rl;

	public void showTab0(){
		setTabSelection(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mMainFragment=this;

		View view = inflater.inflate(R.layout.hehua_fragment_main, container, false);
		initView(view);
		initUnreadReceiver();// 初始化接收红点广播
		upGrade();
		return view;
	}
	
	private void initView(View view){
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvName.setVisibility(View.GONE);
		lay_home_bar_tab = (RelativeLayout) view.findViewById(R.id.lay_home_bar_tab);
		lay_home_bar_tab.setVisibility(View.VISIBLE);
		layout_topbar_left_item = (LinearLayout)view.findViewById(R.id.layout_topbar_left_item);
		layout_topbar_right_item = (LinearLayout)view.findViewById(R.id.layout_topbar_right_item);
		tv_topbar_right_item = (TextView)view.findViewById(R.id.tv_topbar_right_item);
		HehuaUtils.setTextType(getActivity(), tv_topbar_right_item);
		tv_topbar_right_item.setText("关 注");
		tv_topbar_left_item = (TextView)view.findViewById(R.id.tv_topbar_left_item);
		HehuaUtils.setTextType(getActivity(), tv_topbar_left_item);
		tv_topbar_left_item.setText("推 荐");
		iv_topbar_left_item = (ImageView)view.findViewById(R.id.iv_topbar_left_item);
		iv_topbar_right_item = (ImageView)view.findViewById(R.id.iv_topbar_right_item);
		iv_topbar_right_dot = (ImageView)view.findViewById(R.id.iv_topbar_right_dot);
		
		topleft_rl=(RelativeLayout) view.findViewById(R.id.topleft_rl);
		// While INVISIBLE this view receives no touches, so its click and long-click listeners
		// only act once it is made visible.
		topleft_rl.setVisibility(View.INVISIBLE);
		topright_rl=(RelativeLayout) view.findViewById(R.id.topright_rl);
		topright_rl.setVisibility(View.VISIBLE);

		//加监听
		topleft_rl.setOnClickListener(this);
		topright_rl.setOnClickListener(this);
		layout_topbar_left_item.setOnClickListener(this);
		layout_topbar_right_item.setOnClickListener(this);
		
		//设置默认显示
		setTabSelection(0);
		topleft_rl.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				startActivity(new Intent(getActivity(),HehuaTestActivity.class));
				return false;
			}
		});

		topright = view.findViewById(R.id.topright);
		topright.setBackgroundResource(R.drawable.hehua_shopcart_normal);
		topright.setVisibility(View.VISIBLE);
		topright.setOnClickListener(this);
		
	}
	
	private void stratHehuaServices() {
		Intent intent = new Intent(getActivity(), HehuaServices.class);
		intent.setAction("com.dalrolor.services.start");
		getActivity().startService(intent);
	}

	@Override
	public void onClick(View v) {
		// Repeated taps in quick succession are dropped before any action runs.
		if(HehuaUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.layout_topbar_left_item://推荐
			setTabSelection(0);
			break;
		case R.id.layout_topbar_right_item://关注
			// The follow tab needs a login; without one the login screen opens and the current tab
			// stays selected.
			if (Login.getLoginSuccess(getActivity())) {
			setTabSelection(1);
			}else{
				MallLauncher
						.intentActTop(getActivity(), LoginActivity.class);
			}
			break;
		
		case R.id.topright:
			if (Login.getLoginSuccess(getActivity())) {
				// The shopping cart also needs a login.
				MallLauncher.intentShoppingCarActivity(getActivity(), 1);
			} else {
				MallLauncher
						.intentActTop(getActivity(), LoginActivity.class);
			}
			
			break;
		case R.id.topleft_rl:
			startActivity(new Intent(getActivity(),HehuaTestActivity.class));
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * 向左点击[推荐、关注]
	 */
	private void clickLeft(){
		resetItem();
		// Selected label is 0xffc2195d and unselected is 0xff333333, both fully opaque ARGB.
		tv_topbar_left_item.setTextColor(0xffc2195d);
		tv_topbar_right_item.setTextColor(0xff333333);
		iv_topbar_left_item.setVisibility(View.VISIBLE);
		iv_topbar_right_item.setVisibility(View.INVISIBLE);
	}

	/**
	 * 向右点击[推荐、关注]
	 */
	private void clickRight(){
		resetItem();
		tv_topbar_left_item.setTextColor(0xff333333);
		tv_topbar_right_item.setTextColor(0xffc2195d);
		iv_topbar_left_item.setVisibility(View.INVISIBLE);
		iv_topbar_right_item.setVisibility(View.VISIBLE);
		if(iv_topbar_right_dot!=null){
			// Opening the follow tab clears its unread red dot.
			iv_topbar_right_dot.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 重置[推荐、关注]选项
	 */
	private void resetItem(){
		tv_topbar_left_item.setTextColor(0xff333333);
		tv_topbar_right_item.setTextColor(0xff333333);
		iv_topbar_left_item.setVisibility(View.INVISIBLE);
		iv_topbar_right_item.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Only tabs that have been created are hidden; a null field is skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {//隐藏所有的fragment
    	if (mTab01 != null) {
    		transaction.hide(mTab01);
    	}
    	if (mTab02 != null) {
    		transaction.hide(mTab02); 
    	} 
    }
    
    private BroadcastReceiver unreadReceiver;
	/**
	 * Index 0 is recommend and 1 is follow; any other index hides both tabs, shows nothing and
	 * leaves the top bar as it is.
	 */
	public void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		
        // 隐藏所有Fragment
		hideFragments(transaction);
		switch (index) {
		case 0:
			// The first selection adds the tab. Later selections replace everything in layout_main
			// with a new instance, so the tab is rebuilt and the other tab's fragment is removed
			// too.
			if (mTab01 == null) {
				mTab01 = new RecommReformFragmentIII();
				transaction.add(R.id.layout_main, mTab01);
			} else {
				mTab01 = new RecommReformFragmentIII();
				transaction.replace(R.id.layout_main, mTab01);
			}
			clickLeft();
			break;
		case 1:
			if (mTab02 == null) {
				mTab02 = new RelationFragmentIII();
				transaction.add(R.id.layout_main, mTab02);
			} else {
				mTab02 = new RelationFragmentIII();
				transaction.replace(R.id.layout_main, mTab02);
				
			}
			clickRight();
			break;
		default:
			break;
		}
		// Unlike commit, this does not throw once the activity has saved its state, but the change
		// can be lost if that state is restored.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 注册关注页面红点接收广播
	 */
	private void initUnreadReceiver() {
		// Shows the red dot on the follow tab whenever the unread-count broadcast arrives.
		unreadReceiver=new BroadcastReceiver() {
     
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if("android.intent.action.UnreadDoingCountAction".equals(action)){
		        	if(iv_topbar_right_dot!=null){
		        		iv_topbar_right_dot.setVisibility(View.VISIBLE);
		        	}
		        	Logcat.d("首页收了到了红点广播");
		        }
		    }
		};
		IntentFilter filter= new IntentFilter("android.intent.action.UnreadDoingCountAction");
		// Registered with the host activity each time the view is created.
		getActivity().registerReceiver(unreadReceiver, filter);
		
	}
	
		/**
		 * Runs off the UI thread. A null bean or a missing activity throws, and the catch below
		 * only prints the exception, so no dialog appears.
		 */
		private void upGrade(){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HehuaResultBean<UpgradeInfo> upBean = RespHomeNetManager.getUpgradeInfo(getActivity());
					final UpgradeInfo mUpgradeInfo = upBean.getDataBean();
					Logcat.d("要下载更新的apk包url=="+mUpgradeInfo.getDownload());
					//先判断这个里面download字段是否有值，有说明需要升级
					if (!TextUtils.isEmpty(mUpgradeInfo.getDownload())) {
						String netVer = mUpgradeInfo.getVer();//网络返回的版本号
						String localVer = Tools.getAppVersionName(getActivity());
						if(HehuaUtils.needUpgrade(netVer, localVer)){
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									UpgradeManager	mamager = new UpgradeManager(getActivity(), mUpgradeInfo);
									//is_forced_push=0代表提示更新且有关闭按钮的提示窗，否则为强制更新无关闭按钮
									if(TextUtils.equals(mUpgradeInfo.is_forced_push, "0")){
										mamager.upgradeDesDialog();
									}else{
										mamager.upgradeDesDialogNoCancel();//强制更新
									}
								}
							});
						}else{
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
								}
							});
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }

}
