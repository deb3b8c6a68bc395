package lt.zalvanor.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import lt.zalvanor.app.Activities.MainActivity_;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: the station's stand-in server and the app under Robolectric, its host,
 * with the main looper run in real time for -Dstart.seconds; it prints what the main screen shows
 * as it changes and saves the screen to target/start-screen.png. Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends HostedAppTest {

    @Test
    public void start() throws IOException {
        MainActivity_ activity = startApp();
        double seconds = Double.parseDouble(System.getProperty("start.seconds", "30"));

        String shown = "";
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) {
            run(0.1);
            String screen = "now playing: " + ((TextView) activity.findViewById(R.id.nowPlayingTextView)).getText()
                    + " | show: " + ((TextView) activity.findViewById(R.id.nowPlayingShowTextView)).getText()
                    + " | button: " + (shows((ImageView) activity.findViewById(R.id.playPauseButton), R.drawable.pause) ? "pause" : "play");
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
            }
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = Files.newOutputStream(Path.of("target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start-screen.png");
    }
}
