/*
 * Checks the batched requests of HehuaHttpManager against the test server that ServerTestRunner
 * provides. A method name is registered with putParam together with its parameters,
 * sendPostRequest posts them and returns the body as a string, and the tests parse that string as
 * JSON. A known method answers with ret 0 and its result under data, keyed by the method name; an
 * unknown one answers with ret 404 and a message naming it.
 */
package com.dalrolor.utils;

import static org.junit.Assert.assertEquals;

import com.dalrolor.ServerTestRunner;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** api-factory requests: methods by name in one post, answers by method name. */
@RunWith(ServerTestRunner.class)
public class HehuaHttpManagerTest {

	@Test
	public void methodAnswersUnderItsName() throws Exception {
		// as PayResultActivity asks for the recommended goods
		HehuaHttpManager manager = new HehuaHttpManager();
		// A LinkedHashMap keeps the parameters in the order they are put, p before cat_id.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", "1");
		params.put("cat_id", "2");
		manager.putParam("index.catedata", params);
		JSONObject answer = new JSONObject(manager.sendPostRequest());
		assertEquals(0, answer.getInt("ret"));
		// The result is not under a fixed key: it sits under data, keyed by the exact method name
		// given to putParam.
		JSONArray goods = answer.getJSONObject("data").getJSONArray("index.catedata");
		assertEquals(1, goods.length());
		assertEquals("宝宝第一口米粉", goods.getJSONObject(0).getJSONObject("group").getString("group_name"));
		assertEquals("2", goods.getJSONObject(0).getJSONObject("group").getString("group_geek_id"));
		assertEquals("1002", goods.getJSONObject(0).getJSONObject("geek").getString("uid"));
	}

	@Test
	public void unknownMethodIsRefused() throws Exception {
		HehuaHttpManager manager = new HehuaHttpManager();
		manager.putParam("index.nothing", new LinkedHashMap<String, String>());
		JSONObject answer = new JSONObject(manager.sendPostRequest());
		assertEquals(404, answer.getInt("ret"));
		assertEquals("没有这个方法: index.nothing", answer.getString("msg"));
	}
}
