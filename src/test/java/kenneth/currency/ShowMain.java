package kenneth.currency;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import rateserver.RateServer;

/**
 * The start command (README): starts the stand-in rate server, opens the app's main screen in
 * Robolectric, lets its Loading screen load the rates, prints what the main screen shows and saves a
 * screenshot. Not a test (the name does not end in Test):
 *   mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
public class ShowMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ShowMain.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        RateServer server = Host.startServer(Host.DATA);
        try (ActivityController<Currency> controller = Host.startApp()) {
            Currency activity = controller.get();
            System.out.println("action bar: " + activity.getSupportActionBar().getTitle());
            for (String text : Screen.texts(activity.getWindow().getDecorView())) System.out.println("  " + text);

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/start.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
