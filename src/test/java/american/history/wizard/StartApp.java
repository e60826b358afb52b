package american.history.wizard;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does and writes one frame of its screen to target/screen.png:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Native graphics mode makes the bitmap hold real pixels, so the saved frame shows the
		// screen.
		SatSlayerActivity act = Robolectric.buildActivity(SatSlayerActivity.class).setup().get();
		Bitmap screen = Bitmap.createBitmap(SatSlayerActivity.width, SatSlayerActivity.height, Bitmap.Config.ARGB_8888);
		act.man.draw(new Canvas(screen));
		// The path is relative to the working directory, so the target folder has to exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
