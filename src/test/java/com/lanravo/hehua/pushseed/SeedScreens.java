package com.lanravo.hehua.pushseed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;

import java.util.ArrayList;
import java.util.List;

import stubserver.MallServer;

/** Ways through the seed screens shared by the seed tests (not a test). */
final class SeedScreens {
	private SeedScreens() {
	}

	/** From the launcher to the seed tab (tab 5), logging in as xiaohe when it asks. */
	static Activity openSeedTab() {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvSeed).performClick();
		AppDriver.settle(500);
		if (shadowOf(main).peekNextStartedActivityForResult() != null) {
			AppDriver.logIn(main);
		}
		AppDriver.settle(1500);
		return main;
	}

	/** A view of the seed tab (other tabs use the same ids). */
	static View seed(Activity main, int id) {
		return main.findViewById(R.id.seedContent).findViewById(id);
	}

	/** The posts the feed list holds now. */
	static List<HehuaSeedGrassMainListBeanNEW> feed(Activity main) {
		ListAdapter adapter = ((ListView) seed(main, R.id.lv_main)).getAdapter();
		List<HehuaSeedGrassMainListBeanNEW> out = new ArrayList<HehuaSeedGrassMainListBeanNEW>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof HehuaSeedGrassMainListBeanNEW) {
				out.add((HehuaSeedGrassMainListBeanNEW) adapter.getItem(i));
			}
		}
		return out;
	}

	static List<String> titles(List<HehuaSeedGrassMainListBeanNEW> posts) {
		List<String> out = new ArrayList<String>();
		for (HehuaSeedGrassMainListBeanNEW post : posts) {
			out.add(post.getTitle());
		}
		return out;
	}

	/** The first visible view under root showing exactly this text. */
	static TextView text(View root, String text) {
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = text(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/*
	 * The server's store, read and written by reflection: its org.json classes come from another class
	 * loader than the ones the Robolectric sandbox gives this test.
	 */

	/** A copy of a server table. */
	static org.json.JSONArray table(String name) throws Exception {
		Object store = MallServer.shared().store;
		synchronized (store) {
			Object rows = store.getClass().getMethod("table", String.class).invoke(store, name);
			return new org.json.JSONArray(rows.toString());
		}
	}

	/** The rows of a server table whose field equals value (a copy). */
	static List<org.json.JSONObject> rows(String name, String field, String value) throws Exception {
		org.json.JSONArray rows = table(name);
		List<org.json.JSONObject> out = new ArrayList<org.json.JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(field))) {
				out.add(rows.getJSONObject(i));
			}
		}
		return out;
	}

	/** Adds a row (JSON text) to a server table. */
	static void addRow(String name, String json) throws Exception {
		Object store = MallServer.shared().store;
		synchronized (store) {
			Object rows = store.getClass().getMethod("table", String.class).invoke(store, name);
			Object row = rows.getClass().getClassLoader().loadClass("org.json.JSONObject").getConstructor(String.class).newInstance(json);
			rows.getClass().getMethod("put", Object.class).invoke(rows, row);
		}
	}

	/** A new post of the given user (grass_id, gardener_id = grass_id + 500), made in the store; answers its gardener_id. */
	static String newPost(String uid, String title) throws Exception {
		synchronized (MallServer.shared().store) {
			String id = MallServer.shared().store.nextId("grass", "grass_id");
			String gardener = String.valueOf(Integer.parseInt(id) + 500);
			addRow("grass", new org.json.JSONObject().put("grass_id", id).put("gardener_id", gardener).put("uid", uid)
					.put("time", 1765690000).put("title", title).put("cover", "@host/img/t" + id + ".png")
					.put("content", new org.json.JSONArray().put(new org.json.JSONObject().put("type", "str").put("val", "正文" + id)))
					.put("tags", new org.json.JSONArray().put("2")).put("goods", new org.json.JSONArray())
					.put("taobao", new org.json.JSONArray()).toString());
			return gardener;
		}
	}
}
