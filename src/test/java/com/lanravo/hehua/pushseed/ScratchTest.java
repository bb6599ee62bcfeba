package com.lanravo.hehua.pushseed;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchTest {
	@Test
	public void look() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(host);
		MallLauncher.intentJumpGrowGrassDetailForResult(host, "502", 1);
		Activity detail = AppDriver.open(shadowOf(host).getNextStartedActivity());
		AppDriver.settle(1500);
		System.out.println("TEXTS " + AppDriver.texts(detail));
		AppDriver.screenshot(detail, "seed-detail");
	}
}
