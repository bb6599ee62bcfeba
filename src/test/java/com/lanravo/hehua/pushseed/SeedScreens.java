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

	/** Rows of a server table (the shared server's store). */
	static org.json.JSONArray table(String name) throws Exception {
		return MallServer.shared().store.table(name);
	}
}
