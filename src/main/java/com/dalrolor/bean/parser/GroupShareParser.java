/*
 * Turns a share-content response into a HehuaResultBean that carries a GoodsShareContent.
 * parseResult reads the envelope fields ret, msg, data and timestamp one by one, logging and
 * skipping any that are missing. It then passes the stored data string to parseData. Several
 * failures end in the outer catch, which sets ret to 800 and the message to a parse-failure text:
 * text that cannot be parsed as JSON, a null data string, or a data string that is not a valid
 * object. The bean is returned in every case and is never null.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享内容解析
 */
public class GroupShareParser {
	/**
	 * Replaced at the start of each parseResult call.
	 */
	private HehuaResultBean<GoodsShareContent> mHttpResultBean;
		
		public HehuaResultBean<GoodsShareContent> parseResult(String json) {
			mHttpResultBean = new HehuaResultBean<GoodsShareContent>();
			JSONObject jsonOb;
			try {
				jsonOb = new JSONObject(json);
			
			try {
				mHttpResultBean.setRet(jsonOb.getInt("ret"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--ret出错");
			}
			try {
				mHttpResultBean.setMsg(jsonOb.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--msg出错");
			}
			try {
				mHttpResultBean.setData(jsonOb.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--data出错");
			}
			try {
				mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--timestamp出错");
			}
			// The envelope fields are already set when parseData runs, but if parseData throws,
			// ret and msg are then overwritten with 800 and the failure text.
			mHttpResultBean.setDataBean(parseData(mHttpResultBean.getData()));
			} catch (JSONException e) {
				e.printStackTrace();
				mHttpResultBean.setRet(800);
				mHttpResultBean.setMsg("json解析失败");
			}
			return mHttpResultBean;
		}
	
		private GoodsShareContent parseData(String dataJson) throws JSONException {
			GoodsShareContent mGoodsShareContent = null;
			if (dataJson == null) {
				throw new JSONException("data is null");
			}
			// Empty-object or empty-array text means there is no share content, and the method
			// returns null without error; for example, data "{}" keeps the server's ret and gives
			// a null data bean.
			if(!"{}".equals(dataJson)&&!"[]".equals(dataJson)){

				mGoodsShareContent = new GoodsShareContent();
				// Unlike the field reads below, this parse is not wrapped, so malformed data text
				// propagates to parseResult's catch.
				JSONObject jsonOb = new JSONObject(dataJson);
				try {
					mGoodsShareContent.setTitle(jsonOb.getString("title"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--title出错");
				}
				try {
					mGoodsShareContent.setContent1(jsonOb.getString("content1"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--content1出错");
				}
				try {
					mGoodsShareContent.setContent2(jsonOb.getString("content2"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--content2出错");
				}
				try {
					mGoodsShareContent.setContent3(jsonOb.getString("content3"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--content3出错");
				}
				try {
					mGoodsShareContent.setContent4(jsonOb.getString("content4"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--content4出错");
				}
				try {
					mGoodsShareContent.setThumb(jsonOb.getString("thumb"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--thumb出错");
				}
				try {
					mGoodsShareContent.setLink(jsonOb.getString("link"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--link出错");
				}

				try {
					mGoodsShareContent.setReturnValue(jsonOb.getString("returnValue"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--returnValue出错");
				}
			}

			return mGoodsShareContent;
		}
		
}
