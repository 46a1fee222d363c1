/*
 * Finds the launcher activity by resolving a MAIN intent with the LAUNCHER category, limited to
 * the app's own package, so the class comes from the manifest and is not named in the test. That
 * class is loaded by name and launched, and its decor view is drawn into a bitmap once it has a
 * laid-out size.
 */
package com.alvatix.doctorassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the backend stand-in on 127.0.0.1, the launcher activity on
 * Robolectric pointed at it; prints the first screen's texts and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The manifest must declare a launcher activity in this package, or info is null.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity a = launch(c);
		waitFor(() -> true);
		View root = a.getWindow().getDecorView();
		System.out.println("Server: " + server.getAddress());
		System.out.println("Screen: " + a.getClass().getName());
		for (String text : texts(root)) {
			System.out.println("  " + text);
		}
		// The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
		// is zero. Native graphics mode lets draw produce real pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The target directory must already exist. PNG is lossless, so the quality of 100 has no
		// effect, and try-with-resources closes the file after writing.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start-screen.png");
	}
}
