package com.dalrolor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.activity.group.GroupsData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** One category's tab of CirclePagerFragment: the leaders of category 7 (twelve, so two pages of ten). */
@RunWith(ServerTestRunner.class)
public class CircleFragmentTest {

	@Before
	public void addLeaders() {
		for (int i = 1; i <= 12; i++) {
			GroupsData.insert("geeks", "{\"uid\": \"28" + (10 + i) + "\", \"nickname\": \"圈主" + i + "\", \"geek_name\": \"圈子团" + i + "\", \"typeid\": \"7\", \"tag\": []}");
		}
	}

	@After
	public void removeLeaders() {
		GroupsData.delete("geeks", "typeid", "7");
	}

	private static ActivityController<FragmentActivity> host() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment(7)).commit();
		AppDriver.settle(1500);
		return controller;
	}

	/** A finger drags the list from y to toY, holds still (no fling) and lets go. */
	private static void drag(View list, int y, int toY) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int step = 1; step <= 12; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 100, MotionEvent.ACTION_MOVE, 20, y + (toY - y) * Math.min(step, 10) / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 20, toY, 0));
	}

	/** Turned or brought back by the system, the tab still lists its own category. */
	@Test
	public void aRecreatedTabListsItsOwnCategory() {
		ActivityController<FragmentActivity> controller = host();
		controller.recreate();
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(controller.get());
		assertTrue(texts.toString(), texts.contains("圈子团1"));
		assertFalse(texts.toString(), texts.contains("莲子妈妈的团"));
	}

	/** A pull-down while the server is out of reach ends: the "正在刷新..." header closes again. */
	@Test
	public void aFailedRefreshClosesTheHeader() {
		View list = host().get().findViewById(R.id.gv_search);
		String host = Define.lotus_host;
		Define.lotus_host = "http://127.0.0.1:1";
		try {
			drag(list, 10, 700);
			assertEquals("正在刷新...", ((android.widget.TextView) ((ViewGroup) list).getChildAt(0)).getText().toString());
			AppDriver.settle(1500);
		} finally {
			Define.lotus_host = host;
		}
		assertEquals(0, ((ViewGroup) list).getChildAt(0).getHeight());
	}

	/** The next page comes back empty once (a blank answer); scrolling to the end again still brings it. */
	@Test
	public void aBlankNextPageDoesNotEndPaging() throws Exception {
		FragmentActivity activity = host().get();
		View list = activity.findViewById(R.id.gv_search);
		HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		blank.createContext("/", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
		blank.start();
		String host = Define.lotus_host;
		Define.lotus_host = "http://127.0.0.1:" + blank.getAddress().getPort();
		try {
			drag(list, 600, 0);
			AppDriver.settle(1500);
		} finally {
			Define.lotus_host = host;
			blank.stop(0);
		}
		assertFalse(AppDriver.texts(activity).contains("圈子团12"));
		drag(list, 600, 0);
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(activity).toString(), AppDriver.texts(activity).contains("圈子团12"));
	}
}
