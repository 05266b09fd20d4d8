/*
 * Starts whatever activity the manifest's launch intent names, draws that window's decor view into
 * a bitmap of the same size and saves it as a PNG.
 */
package ralbezo.photo.ghost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: opens the app as the launcher would and writes its screen to
 * target/main_screen.png. Not in the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app=RuntimeEnvironment.getApplication();
		Intent launcher=app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent's component, so changing the launch screen in the
		// manifest needs no change here.
		Class<Activity> screen=(Class<Activity>)Class.forName(launcher.getComponent().getClassName());
		View root=Robolectric.buildActivity(screen, launcher).setup().get().getWindow().getDecorView();

		// The decor view only has its size after setup's layout pass, which is why the bitmap is
		// created afterwards.
		Bitmap b=Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out=new FileOutputStream("target/main_screen.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
