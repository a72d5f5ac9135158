/*
 * Stands in for the phone's launcher and screen: sets the device up, starts the activity the
 * manifest names as MAIN/LAUNCHER on a phone-sized screen and saves a PNG of its window.
 * Run with: mvn -q test -Dtest=Start
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	static final File SCREENSHOT = new File("target/screenshots/home.png");

	@Before
	public void setUp() {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void start() throws Exception {
		// The intent the launcher sends for the app's icon.
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = intent.resolveActivity(context.getPackageManager());
		Activity activity = Robolectric.buildActivity(
				Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = SCREENSHOT.getAbsoluteFile();
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + component.getClassName() + "; screenshot: " + file);
	}
}
