/*
 * Shows the after-sales evaluation rows of one order, lets the user attach photos to a row, and
 * submits every row to the server. doBackgroundLoad stores the order number in the static order_sn
 * and fetches page 1. onCreateViewCompletely wraps each row as {0, item} and hands the rows to the
 * static mAdapter, whose LoadCallback fetches later pages with the same order_sn. For photos, the
 * adapter calls calloutPickPicLayout(position), a camera or album picker fills mCurrentFile, and
 * onActivityResult checks the image decodes and starts update_pic_info, which uploads it on
 * executorService and appends the returned URL to that row. The post button runs
 * uploadAfterSaleEvaluation, which serializes every adapter row and posts it.
 */
package com.lanravo.hehua.activity.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaHttpManager;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.HehuaImgPopupWindow;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list fragment that also handles its own button clicks; it is both the click listener for its
 * buttons and the object the adapter calls back into for picking photos.
 */
public class AfterSalesEvaluationFragment extends BaseLoadFragment implements View.OnClickListener
{
    // 剪切图片
    public static final int CROP_PIC = 534;
    // 从相机选择照片
    public static final int PICK_FROM_CAMERA = 533;
    public static final int CROP_FROM_CAMERA = 535; 
    

    /**
     * Root of the inflated layout; showPopupWindow anchors the photo popup to a child of it, so
     * the popup needs the view to exist.
     */
    private View view;
    private Context mContext;
    /**
     * Replaced on every showPopupWindow call; each picker callback dismisses it after starting the
     * picker activity.
     */
    private PopupWindow pop;
    /**
     * In-layout photo panel, separate from the popup; both start the same camera and album intents
     * with the same request codes.
     */
    private LinearLayout select_pic_ll;
    private Button select_pic_from_album_btn, select_pic_from_camera_btn, cancel_select_pic_btn;
    /** 图片保存位置 */
    File mCurrentFile;
    /**
     * Static so the anonymous LoadCallback and the worker threads reach the same adapter; each
     * onCreateViewCompletely replaces it.
     */
    static AfterSalesEvaluationAdapterNew mAdapter;
    /**
     * First target file for camera output, used until calloutPickPicLayout points mCurrentFile at
     * hehua_tmp.jpg instead.
     */
    String localtmpPath = Tools.getSDPath(getActivity()) + "/lmbang/hehua/hehua_aftersale_tmp.jpg";
    // 记录需要改的图片条目的索引
    private int mCurrentPickPicsItem = -1;
    
    /**
     * Static order number written by doBackgroundLoad and read by the paging callback and by the
     * submit button.
     */
    public static String order_sn;

    
    LMListView listView;
    
    @SuppressWarnings("deprecation")
    @Override
    protected View onCreateViewCompletely(final Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The cast relies on doBackgroundLoad returning the bean from getOrderEvalutionList.
        final AfterSalesEvaluationBeanNew groupReputationBean = (AfterSalesEvaluationBeanNew) result;
        mContext = getActivity();
        mCurrentFile = new File(localtmpPath);
        // The lmbang and lmbang/hehua directories and the empty target file are created up front
        // so the camera has a writable file; a createNewFile failure is only logged.
        File dirLmb = new File(Tools.getSDPath(getActivity()) + "/lmbang");
        if (!dirLmb.exists())
        {
            dirLmb.mkdirs();
        }
        File dirHehua = new File(Tools.getSDPath(getActivity()) + "/lmbang/hehua");
        if (!dirHehua.exists())
        {
            dirHehua.mkdirs();
        }
        if (!mCurrentFile.exists())
        {
            try
            {
                mCurrentFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Inflated without a parent; the base class decides where the returned view is placed.
        view = inflater.inflate(R.layout.hehua_aftersale_evluation_content, null);

        listView = (LMListView) view.findViewById(R.id.listView);
        Button post=(Button) view.findViewById(R.id.aftersales_btn_post);
        HehuaUtils.setTextType(getActivity(), post);
        post.setOnClickListener(this);
        
        
        select_pic_ll = (LinearLayout) view.findViewById(R.id.select_pic_ll);
        select_pic_from_album_btn = (Button) view.findViewById(R.id.select_pic_from_album_btn);
        HehuaUtils.setTextType(getActivity(), select_pic_from_album_btn);
        select_pic_from_album_btn.setOnClickListener(this);
        select_pic_from_camera_btn = (Button) view.findViewById(R.id.select_pic_from_camera_btn);
        HehuaUtils.setTextType(getActivity(), select_pic_from_camera_btn);
        select_pic_from_camera_btn.setOnClickListener(this);
        cancel_select_pic_btn = (Button) view.findViewById(R.id.cancel_select_pic_btn);
        HehuaUtils.setTextType(getActivity(), cancel_select_pic_btn);
        cancel_select_pic_btn.setOnClickListener(this);

        // 拦截触摸事件,防止穿透到下层
        select_pic_ll.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });        
        
        // onLoad runs for each further page; onSuccess and onFailure then adjust the footer of
        // listView.
        mAdapter = new AfterSalesEvaluationAdapterNew(getActivity(), this, new GenericAutoRefreshAdapter2.LoadCallback() {
			
			@Override
			protected void onSuccess(int type, int reslutRealSize) {
				// A successful page clears the no-more flag and shows the normal footer, so paging
				// can continue past that page.
				mAdapter.setNoMore(false);
				listView.showFootView();
			}
			
			@Override
			protected void onFailure(int type) {
				// Only a failure of type 1 offers the retry footer; other failure types leave the
				// footer as it is.
				if (type == 1) {
					listView.showFootViewRetryLoad(mAdapter);
				}
			}
			
			@Override
			protected void onBeforeLoad(int type) {
				
			}
			
			@Override
			public Object[] onLoad(int page, int type) throws Exception {
				// The page number is sent as a string, and every page uses the same static
				// order_sn.
				AfterSalesEvaluationBeanNew mBean=MallNetManager.getOrderEvalutionList(getActivity(), page+"",order_sn);
				Object[] objs = null;
				if(mBean!=null){
		    		ArrayList<AfterSalesEvaluationListNew> infos=mBean.getList();	
		    		 // An empty or missing list returns null so nothing is appended; for example,
		    		 // a page 3 with zero rows yields null rather than an empty array.
		    		 if(infos == null || infos.isEmpty() || infos.size() == 0){
		                   return null;
		             }		
		    		// The result pairs the row count with the wrapped rows, e.g. {2,
		    		// [{0,a},{0,b}]} for two rows.
		    		objs=new Object[]{infos.size(),getData(infos)};		
				}		
				return objs;
			}
        });

        // Page 1 comes from the background load result, so it is not fetched again; setPage(1)
        // below records that it is already loaded.
        mAdapter.addDatas(getData(groupReputationBean.getList()));
        

        // Pull-to-refresh is disabled, so new rows only arrive through the adapter's own lazy
        // paging.
        mAdapter.bindLazyLoading(listView, 100, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);
        listView.setAdapter(mAdapter);
        groupReputationBean.getList().size();
        // The list starts in the no-more state with the end-of-list footer; onSuccess clears that
        // state again after a later page loads.
        mAdapter.setNoMore(true);		
        listView.showFootViewWhenNoMore();
        return view;

    }
    
    /**
     * Wraps each row as Object[]{0, row}; uploadAfterSaleEvaluation and update_pic_info2 read the
     * row back from index 1, so this shape must be kept. A null list throws NullPointerException
     * in the for-each loop.
     */
    public ArrayList<Object> getData(ArrayList<AfterSalesEvaluationListNew> orderInfos){
    	ArrayList<Object> data=new ArrayList<>();
    	for (AfterSalesEvaluationListNew orderInfo: orderInfos) {
			data.add(new Object[] { 0, orderInfo });
		}
    	return data;
    }

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		// The load argument must be the order number String; it is stored before the fetch so
		// later pages and the submit use it too.
		order_sn=(String)serializable;
		// The first page is always requested as "1".
		return MallNetManager.getOrderEvalutionList(getActivity(),"1", AfterSalesEvaluationFragment.order_sn);
	}
    
    @Override
    protected void onResultIsNull(LinearLayout parent) {
    	View emptyView = LayoutInflater.from(getActivity()).inflate(  
    			R.layout.lmall_error_page, null);  
    	// -1 is MATCH_PARENT, so the error page fills the parent in both directions.
    	parent.addView(emptyView, new ViewGroup.LayoutParams(-1,  
    			-1));   
    	emptyView.setVisibility(View.VISIBLE);  
    	ImageView error_page_iv = (ImageView) emptyView.findViewById(R.id.error_page_iv);  
    	error_page_iv.setBackgroundResource(R.drawable.hehua_groupon_null);
    	error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);
    	Button show=(Button) emptyView.findViewById(R.id.show_btn);  
    	show.setVisibility(View.GONE);
    	TextView  showTV = (TextView) emptyView.findViewById(R.id.error_show_tv);
    	HehuaUtils.setTextType(mContext, showTV);
    	showTV.setVisibility(View.VISIBLE);
    	showTV.setText("暂时没有售后评价内容哟~");
    	
    }

    /**
     * Runs on executorService behind a loading dialog. It builds {order_sn, list:[...]} with one
     * entry per adapter row, taken from the row's locally edited fields, and posts it as the
     * "data" parameter through sendPostRequestWithMd5. Toasts and dialog changes are posted back
     * to the UI thread.
     */
    private void uploadAfterSaleEvaluation(final String order_sn)
    {
        showLoadingDialog();
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                if (!Tools.isNetworkAvailable(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(
                                    getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.network_no_available),
                                    Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }
                    });

                }
                try {
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("order_sn", order_sn);
                    new HehuaHttpManager();
                    JSONArray listArray = new JSONArray();
                    // getCount covers every row in the adapter, including rows loaded by later
                    // pages; the cast of index 1 depends on the shape built by getData.
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                    	AfterSalesEvaluationListNew itemObject = (AfterSalesEvaluationListNew) ((Object[]) mAdapter.getItem(i))[1];
                    			JSONObject itemJson = new JSONObject();
                    			itemJson.put("product_sn", itemObject.getProduct_sn());
                    			itemJson.put("group_geek_id", itemObject.getGroup_geek_id());
                    			itemJson.put("goods_id", itemObject.getGoods_id());
                                itemJson.put("goods_grade", itemObject.getGoods_localgoodsgrade());
                                itemJson.put("goods_reco", itemObject.getGoods_localgoodsreco());
                                itemJson.put("goods_eval", itemObject.getGoods_localgoodseval());
                                // eval_pic carries the comma-joined upload URLs that
                                // update_pic_info2 stored on the row.
                                itemJson.put("eval_pic", itemObject.getGoods_localpicpath());
                                itemJson.put("geek_grade", itemObject.getGoods_localgeekgrade());
                                itemJson.put("geek_reco", itemObject.getGoods_localgeekreco());
                                itemJson.put("geek_eval", itemObject.getGoods_localgeekeval());
                                itemJson.put("ship_grade", itemObject.getGoods_localshipgrade());
                                itemJson.put("overview", itemObject.getGoods_localoverview());
                                itemJson.put("geek_service", itemObject.getGoods_localgeekservice());
                            	listArray.put(itemJson);

                    }
                    updateObject.put("list", listArray);
                    
                    String url = Define.lotus_host + "/api-order-evaluate/add";
                    final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("data", updateObject.toString());
                    System.out.println("updateObject.toString():" + updateObject.toString());
                    final String strResult = HttpRequest.sendPostRequestWithMd5(
                    		getActivity(), url, params);
                    Logcat.v("logices+" + strResult);
                    JSONObject jsonObject = null;
                    // A response that is not JSON shows the "network busy" toast and returns
                    // before ret is read.
                    try {
                        jsonObject = new JSONObject(strResult);
                    } catch (JSONException e) {

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "网络繁忙,请稍后再试!",
                                        Toast.LENGTH_SHORT).show();
                                dismissLoading();
                            }
                        });
                        return;
                    }
                    // getString throws JSONException when ret or msg is missing; the outer catch
                    // then shows the exception message.
                    final String ret = jsonObject.getString("ret");
                    final String msg = jsonObject.getString("msg");

                    // ret "0" means success: a toast, a refresh broadcast, then the host activity
                    // is closed.
                    if(ret.equalsIgnoreCase("0")){
                    	getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "提交成功",
                                        Toast.LENGTH_LONG).show();
                                dismissLoading();
                            }
                        });
                    	
                    	// 发送广播 刷新列表
                		MallLauncher.sendBroadcast(getActivity(), "com.refresh.list");
                    	getActivity().finish();
                    }else if(ret.equals("1601")){                   	
                    	getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "订单号不能为空",
                                        Toast.LENGTH_LONG).show();
                                dismissLoading();
                            }
                        });                   	
                    }else if(ret.equals("1602")){                  	
                    	getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "订单号不存在",
                                        Toast.LENGTH_LONG).show();
                                dismissLoading();
                            }
                        });                   	
                    }else if(ret.equals("1701")){                      	
                    	getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "请选择退款类型",
                                        Toast.LENGTH_LONG).show();
                                dismissLoading();
                            }
                        });                    	
                    }else if(ret.equals("1608")){                      	
                    	getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "订单异常",
                                        Toast.LENGTH_LONG).show();
                                dismissLoading();
                            }
                        });                   	
                    }else{   	
	                    getActivity().runOnUiThread(new Runnable() {
	
	                        @Override
	                        public void run() {
	                            Toast.makeText(getActivity(), msg,
	                                    Toast.LENGTH_LONG).show();
	                            loadingDialog.dismiss();
	                            dismissLoading();
	                        }
	                    });
                    }
                    // Runs after every ret branch, so the dialog is dismissed whichever message
                    // was shown.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });

                } catch (final Exception e1) {
                    // The exception message is shown when present; otherwise the generic
                    // request-failed string is used.
                    e1.printStackTrace();

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (e1.getMessage() != null
                                    && e1.getMessage().toString() != null) {
                                Toast.makeText(getActivity(),
                                        e1.getMessage().toString(),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.network_request_faild,
                                        Toast.LENGTH_LONG).show();
                            }
                            loadingDialog.dismiss();
                        }
                    });
                }

            }
        });
    }
    
    
    /**
     * Runs on a worker thread started by update_pic_info. It posts mCurrentFile as a multipart
     * "file" part with the login cookies. On ret "0" it appends data.url to the row at position
     * and refreshes the list on the UI thread.
     */
    private void update_pic_info2(final int position)
	{
		if (!Tools.isNetworkAvailable(mContext))
		{
			Toast.makeText(mContext,
					getResources().getString(R.string.network_no_available),
					Toast.LENGTH_LONG).show();
			dismissDialog();

		}
		else
		{
			String uriAPI=Define.lotus_host+"/api-order-refund/uploadImg";
			DefaultHttpClient httpclient = CustomerHttpClient
					.getHttpClient();
			HttpPost httpRequest = new HttpPost(uriAPI);
			// Both the read timeout and the connect timeout are 60 * 1000 = 60000 ms.
			httpclient.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
			httpclient.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
			try { 
				String utime = "";
				long time = System.currentTimeMillis() / 1000;
				utime = time + "";
				
				MultipartEntity entity=new MultipartEntity();
				entity.addPart("file", new FileBody(mCurrentFile));
				httpRequest.setEntity(entity);
				// Uses the saved login cookies so the upload runs in the user's session.
				httpclient.setCookieStore(Login.getCookie(mContext));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObject=new JSONObject(strResult);
				String ret=jsonObject.getString("ret");
				final String msg=jsonObject.getString("msg");
				// getJSONObject throws when "data" is absent or is not an object, so such a
				// response goes to the generic catch below instead of the ret branches.
				JSONObject data=jsonObject.getJSONObject("data");
				if (ret.equalsIgnoreCase("0"))
				{
					if(data!=null&&data instanceof JSONObject){
						String picUrl=data.getString("url");
						// 提取url并且保存
				        AfterSalesEvaluationListNew itemObject = (AfterSalesEvaluationListNew) ((Object[]) mAdapter.getDatas().get(position))[1];
						String urlpic = itemObject.getGoods_localpicpath();
						// Appends to existing URLs: "u1" plus a new "u2" becomes "u1,u2". A null,
						// empty or literal "null" value is replaced by the new URL.
						if(urlpic != null && !urlpic.equals("null") && !urlpic.equals("")){
							urlpic = urlpic + ","+picUrl;
						}else {
							urlpic=picUrl;
						}
						// 挂数据
		    			((AfterSalesEvaluationListNew) ((Object[]) mAdapter.getDatas().get(position))[1]).setGoods_localpicpath(urlpic);
						// 刷新该条item信息和图片
		    			getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
								dismissDialog();
							}
						});
	                	
					}
					
				}else if(ret.equals("100001")){
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Once the user has closed the wait dialog, isUploadCanceled is true
							// and result toasts are suppressed.
							if(!isUploadCanceled)
								Toast.makeText(mContext,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					getActivity().finish();
					startActivity(new Intent(mContext,
							LoginActivity.class));
				}else{
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(!isUploadCanceled)
								Toast.makeText(mContext, msg,
									Toast.LENGTH_LONG).show();
							dismissDialog();
						}
					});
				}
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(!isUploadCanceled)
							Toast.makeText(mContext, "请求超时",
							Toast.LENGTH_LONG).show();
						dismissDialog();
					}
				});
			}catch (Exception e) {
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(!isUploadCanceled)
							Toast.makeText(mContext,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
						dismissDialog();
					}
				});
			}
		}
	}
    
    

    /**
     * Posts dismissLoading to the UI thread, so worker threads can call it.
     */
    private void dismissDialog()
	{
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissLoading();
			}
		});
	}
    
    /** 上传等待框被关闭后置为true,不再提示上传结果 */
	private boolean isUploadCanceled=false;
	/**
	 * Shows the wait dialog and resets isUploadCanceled. Any dismissal of the dialog sets the
	 * flag, including the dismissal at the end of a successful upload. The upload itself runs on
	 * executorService.
	 */
	private void update_pic_info(){
		showLoadingDialog();
		isUploadCanceled=false;
		loadingDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isUploadCanceled=true;
					}
				});
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				// mCurrentPickPicsItem is read when the task runs, not when it is scheduled.
				update_pic_info2(mCurrentPickPicsItem);
			}
		});
	}

    /**
     * 拍照前的准备
     */
    public void calloutPickPicLayout(int position)
    {
        // 标记需要改的图片具体条目
        if (position >= 0 && position <= mAdapter.getCount() - 1) {
            // Only an in-range position is recorded; otherwise the previous index, initially -1,
            // is kept.
            mCurrentPickPicsItem = position;
        }

        // From here on the camera writes to, and the upload reads, hehua_tmp.jpg.
        String picPathString = Tools.getSDPath(getActivity()) + "/lmbang/hehua/hehua_tmp.jpg";
        mCurrentFile = new File(picPathString);
        if (!mCurrentFile.exists()) {
            try {
                mCurrentFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Opens the popup picker.
        selectHeadImg();
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }


    public static BroadcastReceiver refreshListReceiver = null;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.aftersales_btn_post:
        	// Submits with the static order_sn set during the background load.
        	uploadAfterSaleEvaluation(order_sn);
    	break;
        case R.id.select_pic_from_album_btn:
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 1 is handled as the album case in onActivityResult.
            startActivityForResult(intent, 1);
            select_pic_ll.setVisibility(View.GONE);
            break;
        case R.id.select_pic_from_camera_btn:
            Intent intent2=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	// EXTRA_OUTPUT makes the camera write the full image into mCurrentFile, so the result
        	// intent's data is not read in the camera case.
        	intent2.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentFile));
        	startActivityForResult(intent2, PICK_FROM_CAMERA);
            select_pic_ll.setVisibility(View.GONE);
            break;
        case R.id.cancel_select_pic_btn:
            // Slides the panel down by its own height over 500 ms; the visibility is set to GONE
            // at once, not when the animation ends.
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
            select_pic_ll.startAnimation(animationSet);
            select_pic_ll.setVisibility(View.GONE);
            break;
        default:
            break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
        // The camera result is processed by saveBitmapAndGetPath, then decoded as a check; the
        // decoded bitmap is dropped, and the upload sends mCurrentFile.
        case PICK_FROM_CAMERA:
            if (resultCode == Activity.RESULT_OK)
            {
            	FileInputStream fis=null;
        		try {
    				String filePath = Tools.saveBitmapAndGetPath(getActivity(),
    						mCurrentFile.getAbsolutePath());
    				// A null path from saveBitmapAndGetPath stops the handling, so nothing is
    				// uploaded.
    				if(filePath == null)return;
    				try {
    					fis=new FileInputStream(new File(filePath));
    					BitmapFactory.Options opt2=new BitmapFactory.Options();
    					// With inJustDecodeBounds set, decodeFile returns no bitmap but fills
    					// outWidth and outHeight, which getFitSample1 uses together with the 100 x
    					// 100 target.
    					opt2.inJustDecodeBounds = true;
    					Bitmap bitmap=BitmapFactory
    								.decodeFile(mCurrentFile.getAbsolutePath(), opt2);
    					opt2.inSampleSize = Tools.getFitSample1(opt2.outWidth,
    								opt2.outHeight, 100, 100);
    					opt2.inJustDecodeBounds = false;
                                       bitmap=BitmapFactory.decodeStream(fis, null, opt2);
						
    					// An image that cannot be decoded returns here, so no upload starts.
    					if(bitmap==null){
    						return;
    					}
    					update_pic_info();
    				} catch (final FileNotFoundException e1) {
    					e1.printStackTrace();
    				}catch (OutOfMemoryError e){
    				}
                 

    			} catch (Exception e) {
    				e.printStackTrace();
    				}
            }
            break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The album result's URI is read from data, which this branch assumes is
                    // non-null after RESULT_OK.
                    Uri srcUri = data.getData();
                	FileInputStream fis=null;
                    try {
        				// The picked image at srcUri is saved into mCurrentFile's path; unlike the
        				// camera case, the bounds are then read from the returned filePath.
        				String filePath = Tools.saveBitmapAndGetPath(getActivity(),
        						mCurrentFile.getAbsolutePath(), srcUri);
        				if(filePath == null)return;
        				try {
        					fis=new FileInputStream(new File(filePath));
        					BitmapFactory.Options opt2=new BitmapFactory.Options();
        					opt2.inJustDecodeBounds = true;
        					Bitmap bitmap=BitmapFactory
        								.decodeFile(filePath, opt2);
        					opt2.inSampleSize = Tools.getFitSample1(opt2.outWidth,
        								opt2.outHeight, 100, 100);
        					opt2.inJustDecodeBounds = false;
                            bitmap=BitmapFactory.decodeStream(fis, null, opt2);
        					if(bitmap==null){
        						return;
        					}
        					// Uploads mCurrentFile for the row recorded in mCurrentPickPicsItem.
        					update_pic_info();
        				} catch (final FileNotFoundException e1) {
        					e1.printStackTrace();
        				}catch (OutOfMemoryError e){
        				}
        				
        			} catch (Exception e) {
        				e.printStackTrace();
            } 
                }
            break;
        }

    }
    /**
     * Calls showPopupWindow.
     */
    private void selectHeadImg(){
    	showPopupWindow();
    }
    private void showPopupWindow(){
		// Offers the same camera and album intents as the in-layout panel and dismisses the popup
		// after starting either one.
		pop=new HehuaImgPopupWindow(getActivity(), new HehuaImgPopupWindow.ImgPopupButtonListener() {

			@Override
			public void camera_btnClick(View v) {
				Intent intent2=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        	intent2.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentFile));
	        	startActivityForResult(intent2, PICK_FROM_CAMERA);
	        	pop.dismiss();
			}

			@Override
			public void album_btnClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
	                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            intent.setType("image/*");
	        	startActivityForResult(intent, 1);
	        	pop.dismiss();
			}
		});
		// Shown at the bottom centre over layout_center_main, which must exist in the inflated
		// view.
		pop.showAtLocation((View) view.findViewById(R.id.layout_center_main), 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
    

}
