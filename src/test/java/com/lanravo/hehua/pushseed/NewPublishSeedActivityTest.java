/*
 * Drives the seed area's publish and edit screens under Robolectric against the stub server, then
 * checks what reaches the feed and the server's tables. The first test builds a new post through
 * several steps: a cropped cover, a picture from the album grid, a hot tag and a group buy. It
 * then waits for the post in the feed and reads the cover pixel the feed shows. The second test
 * seeds a post into the store, edits its title and checks that the stored row keeps its ids, text,
 * tags, goods and pictures. The third test restores a cached draft whose title holds a banned word
 * and checks that publishing is refused with no upload broadcast.
 */
package com.lanravo.hehua.pushseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.PublishSeedTagActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post from the seed tab: title, cover, picture, tags, goods, then the upload into the feed. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewPublishSeedActivityTest {

	/** A picture file as the gallery or camera would leave it. */
	private static File picture(String name, int color) throws Exception {
		// The nanoTime suffix gives each call a new file in the temp directory, so pictures of one
		// run never overwrite each other.
		File file = new File(System.getProperty("java.io.tmpdir"), name + System.nanoTime() + ".jpg");
		// A 120x90 bitmap filled with a single colour, so a later check can tell which file ended
		// up where by reading one pixel.
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps a view of the publish screen (its clicks ignore taps closer than 800 ms). */
	private static void tap(View view) {
		// Waiting 900 ms of simulated time clears the 800 ms window with a margin, so back-to-back
		// taps in a test are not dropped.
		AppDriver.settle(900);
		view.performClick();
	}

	private static PopupWindow popup(Activity activity) throws Exception {
		// getDeclaredField only looks at the runtime class itself, so the field must be declared
		// there. It is null until the preceding tap has built the popup.
		java.lang.reflect.Field field = activity.getClass().getDeclaredField("pop");
		field.setAccessible(true);
		return (PopupWindow) field.get(activity);
	}

	@Test
	public void publishedPostIsUploadedWithItsPicturesAndShowsInTheFeed() throws Exception {
		// a phone with its storage mounted: the screen keeps its picture files there (read in field initialisers)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// openSeedTab logs in when the tab asks for it, so the publish button below acts for a
		// logged-in user.
		Activity main = SeedScreens.openSeedTab();
		SeedScreens.seed(main, R.id.topright).performClick();
		// follow hands back the activity that the seed tab's top-right button started.
		Activity publish = AppDriver.follow(main);
		assertTrue(publish instanceof NewPublishSeedActivity);
		// The nanoTime suffix makes the title unique, so the feed and table lookups by title match
		// only this run's post.
		String title = "晒晒我家的辅食碗" + System.nanoTime();
		((EditText) publish.findViewById(R.id.tv_addtitle)).setText(title);
		assertTrue(AppDriver.texts(publish).containsAll(java.util.Arrays.asList("+ 图片", "+ 商品")));
		assertFalse(AppDriver.texts(publish).contains("+ 文字")); // nothing handles it

		// cover: album, then the system cropper writes the 1:1 cover where the screen asked
		tap(publish.findViewById(R.id.layout_addcover));
		popup(publish).getContentView().findViewById(R.id.layout_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked picture is red, so if the picked file rather than the cropped one became the
		// cover, the final pixel check would fail.
		shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album", Color.RED))));
		ShadowActivity.IntentForResult crop = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The test plays the cropper: it writes a blue file to the output URI the screen put in
		// the crop request.
		Uri coverOut = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File cropped = picture("crop", Color.BLUE);
		java.nio.file.Files.copy(cropped.toPath(), new File(coverOut.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The result intent is empty. The screen has to take the cover from the output file it
		// chose, not from the result data.
		shadowOf(publish).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		// a picture from the album grid (the bucket list hands its pictures to the grid)
		tap(publish.findViewById(R.id.layout_addimg));
		popup(publish).getContentView().findViewById(R.id.layout_album).performClick();
		// The bucket screen is only checked, not run. The grid is opened directly with the same
		// extra key the bucket screen uses to hand over its pictures.
		Intent bucket = shadowOf(publish).getNextStartedActivity();
		assertEquals(PushSeedImageBucketActivity.class.getName(), bucket.getComponent().getClassName());
		ImageItem item = new ImageItem();
		item.imagePath = picture("photo", Color.GREEN).getAbsolutePath();
		List<ImageItem> images = new ArrayList<ImageItem>();
		images.add(item);
		Activity grid = AppDriver.open(new Intent(publish, PushSeedImageGridActivity.class)
				.putExtra(PushSeedImageBucketActivity.EXTRA_IMAGE_LIST, (java.io.Serializable) images).putExtra("addsize", 0));
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		// A freshly made item view is passed for position 0, which selects the single picture; the
		// bt button then sends the choice back to the publish screen.
		gridView.performItemClick(gridView.getAdapter().getView(0, null, gridView), 0, 0);
		grid.findViewById(R.id.bt).performClick();
		AppDriver.settle(300);
		ListView lines = (ListView) publish.findViewById(R.id.lv_main);
		// Header and footer views are subtracted, so the count is exactly the content rows: one
		// row for the one picture.
		assertEquals(1, lines.getAdapter().getCount() - lines.getHeaderViewsCount() - lines.getFooterViewsCount());

		// tags: the hot tag 辅食 from the server's list
		tap(publish.findViewById(R.id.layout_addtag));
		// The tag screen is started for a result, but the test opens it itself and later passes
		// its result back by hand with receiveResult.
		ShadowActivity.IntentForResult tagRequest = shadowOf(publish).getNextStartedActivityForResult();
		Activity tagScreen = AppDriver.open(tagRequest.intent);
		assertTrue(tagScreen instanceof PublishSeedTagActivity);
		SeedScreens.text(tagScreen.findViewById(R.id.layout_hotflow), "辅食").performClick();
		tagScreen.findViewById(R.id.right_tv).performClick();
		shadowOf(publish).receiveResult(tagRequest.intent, shadowOf(tagScreen).getResultCode(), shadowOf(tagScreen).getResultIntent());

		// goods: the first group buy of the list
		tap(publish.findViewById(R.id.layout_addgoods));
		ShadowActivity.IntentForResult goodsRequest = shadowOf(publish).getNextStartedActivityForResult();
		Activity goods = AppDriver.open(goodsRequest.intent);
		// Gives the goods list time to load its first page from the server before a row is read.
		AppDriver.settle(1000);
		ListView goodsList = ((com.lanravo.hehua.view.LMListView) goods.findViewById(R.id.listView)).getRefreshableView();
		// Position getHeaderViewsCount() is the first data row, which skips any header rows.
		View row = goodsList.getAdapter().getView(goodsList.getHeaderViewsCount(), null, goodsList);
		row.findViewById(R.id.left).performClick();
		goods.findViewById(R.id.topright_2rl).performClick();
		shadowOf(publish).receiveResult(goodsRequest.intent, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
		assertNotNull(SeedScreens.text(publish.findViewById(R.id.layout_goods_flow), "莲子妈妈的纸尿裤团"));

		// publish: the words check, then the feed uploads in the background and shows the new post
		tap(publish.findViewById(R.id.right_tv));
		// Polls at most 30 times at 300 ms each (9 s of simulated time) and stops as soon as the
		// title shows up in the feed.
		for (int i = 0; i < 30 && !SeedScreens.titles(SeedScreens.feed(main)).contains(title); i++) {
			AppDriver.settle(300);
		}
		assertTrue(publish.isFinishing());
		assertTrue(SeedScreens.titles(SeedScreens.feed(main)).contains(title));
		// After the upload, the seed tab's update_lin_list_item view is GONE.
		assertEquals(View.GONE, SeedScreens.seed(main, R.id.update_lin_list_item).getVisibility());

		// get(0) relies on the unique title matching a single row.
		JSONObject post = SeedScreens.rows("grass", "title", title).get(0);
		// The hot tag 辅食 and the first group buy are both stored under id "1".
		assertEquals("[\"1\"]", post.getJSONArray("tags").toString());
		assertEquals("[\"1\"]", post.getJSONArray("goods").toString());
		assertEquals("img", post.getJSONArray("content").getJSONObject(0).getString("type"));
		// Two picture rows: the cropped cover and the grid picture.
		assertEquals(2, SeedScreens.rows("grass_pictures", "grass_id", post.getString("grass_id")).size());
		// the feed row shows the cover the person cropped (blue), as the server serves it back
		ListView feed = (ListView) SeedScreens.seed(main, R.id.lv_main);
		// The feed's adapter is wrapped because the list has header or footer views; the test
		// unwraps it to reach the post list.
		ExperienceFragmentListViewAdapter adapter = (ExperienceFragmentListViewAdapter) ((android.widget.HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
		android.widget.ImageView cover = (android.widget.ImageView) adapter.getView(SeedScreens.titles(adapter.getSeedGrassList()).indexOf(title), null, feed).findViewById(R.id.iv_cover);
		// The placeholder drawable is kept so the loop can poll, at most 20 times at 200 ms, until
		// the loaded image replaces it.
		android.graphics.drawable.Drawable loading = cover.getDrawable();
		for (int i = 0; i < 20 && cover.getDrawable() == loading; i++) {
			AppDriver.settle(200);
		}
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap();
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// The failure message is the pixel in hex. Blue must be above 224 and red and green below
		// 32, which rules out the red picked picture and the green content picture.
		assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 0xe0 && Color.red(pixel) < 0x20 && Color.green(pixel) < 0x20);
	}

	@Test
	public void editedPostIsUploadedAgainUnderTheSameIds() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String id;
		// Holding the store's lock makes nextId and addRow one step, so the server cannot hand out
		// the same grass_id in between.
		synchronized (stubserver.MallServer.shared().store) {
			id = stubserver.MallServer.shared().store.nextId("grass", "grass_id");
			// gardener_id is grass_id + 500, the same rule newPost uses; for example, grass_id
			// "12" gives "512".
			SeedScreens.addRow("grass", new JSONObject().put("grass_id", id).put("gardener_id", String.valueOf(Integer.parseInt(id) + 500))
					.put("uid", "1001").put("time", 1765690000).put("title", "要改的标题").put("cover", "@host/img/edit-cover.png")
					.put("content", new org.json.JSONArray().put(new JSONObject().put("type", "img").put("val", "@host/img/edit-p0.png").put("width", 64).put("height", 64))
							.put(new JSONObject().put("type", "str").put("val", "旧的说明")))
					.put("tags", new org.json.JSONArray().put("3")).put("goods", new org.json.JSONArray().put("2")).put("taobao", new org.json.JSONArray()).toString());
		}
		String gardener = String.valueOf(Integer.parseInt(id) + 500);
		Activity main = SeedScreens.openSeedTab();
		com.dalrolor.launcher.MallLauncher.intentJumpGrowGrassDetail(main, gardener, -1, false);
		NewGrowGrassDetailActivity detail = (NewGrowGrassDetailActivity) AppDriver.follow(main);
		detail.findViewById(R.id.right_tv).performClick();
		// pop is read directly on the detail screen. Its layout_album entry leads to the edit
		// screen, as the next assertion checks.
		detail.pop.getContentView().findViewById(R.id.layout_album).performClick();
		Activity edit = AppDriver.follow(detail);
		assertTrue(edit instanceof NewPublishSeedEditActivity);
		EditText title = (EditText) edit.findViewById(R.id.tv_addtitle);
		assertEquals("要改的标题", title.getText().toString());
		title.setText("改好的标题");
		tap(edit.findViewById(R.id.right_tv));
		// Polls until the stored row carries the new title, at most 30 times at 300 ms each.
		for (int i = 0; i < 30 && !"改好的标题".equals(SeedScreens.rows("grass", "grass_id", id).get(0).getString("title")); i++) {
			AppDriver.settle(300);
		}
		JSONObject post = SeedScreens.rows("grass", "grass_id", id).get(0);
		assertEquals("改好的标题", post.getString("title"));
		// The edit must reuse the post's gardener_id and keep the old second content block, tags,
		// goods and both picture rows.
		assertEquals(gardener, post.getString("gardener_id"));
		assertEquals("旧的说明", post.getJSONArray("content").getJSONObject(1).getString("val"));
		assertEquals("[\"3\"]", post.getJSONArray("tags").toString());
		assertEquals("[\"2\"]", post.getJSONArray("goods").toString());
		assertEquals(2, SeedScreens.rows("grass_pictures", "grass_id", id).size());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void savedDraftComesBackAndABannedWordIsRefusedBeforeAnyUpload() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// A bare activity serves as the host; logging in through it gives the publish screen a
		// user.
		Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(host);
		// the draft the screen saved when it was left (ACache "PublishSeedActivity" / "seedInfo")
		com.dalrolor.bean.seedgrass.PublishSeedInfoBean draft = new com.dalrolor.bean.seedgrass.PublishSeedInfoBean();
		draft.setUid("1001");
		draft.setTitle("帮朋友代购的奶粉");
		draft.setCover(picture("draft", Color.YELLOW).getAbsolutePath());
		com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean tag = new com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean();
		tag.setId("2");
		tag.setName("好物");
		draft.getTags().add(tag);
		// The draft goes into the cache under the name and key the publish screen reads when it
		// opens.
		com.dalrolor.utils.ACache.get(host, "PublishSeedActivity").put("seedInfo", draft);
		final List<Intent> uploads = new ArrayList<Intent>();
		// The receiver collects every upload broadcast, so an empty list afterwards shows nothing
		// was sent for upload.
		host.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, Intent intent) {
				uploads.add(intent);
			}
		}, new android.content.IntentFilter("com.lanravo.toupload.experience"));

		com.dalrolor.launcher.MallLauncher.intent2PublishSeedActivity(host, null);
		Activity publish = AppDriver.open(shadowOf(host).getNextStartedActivity());
		assertEquals("帮朋友代购的奶粉", ((EditText) publish.findViewById(R.id.tv_addtitle)).getText().toString());
		// The most recent dialog is the one the publish screen showed when it opened; its
		// layout_d_continue button is tapped before publishing.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.layout_d_continue).performClick();
		tap(publish.findViewById(R.id.right_tv));
		// Gives the banned-word check time to answer before the toast is read.
		AppDriver.settle(1000);
		assertEquals("内容含有敏感词“代购”，请修改后再发表", ShadowToast.getTextOfLatestToast());
		assertTrue(uploads.isEmpty());
		// A refused post leaves the publish screen open.
		assertTrue(!publish.isFinishing());
	}
}
