package lt.zalvanor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import lt.zalvanor.app.Activities.MainActivity_;
import lt.zalvanor.app.Utils.Radio.PlaybackStatus;
import lt.zalvanor.app.Utils.Radio.RadioManager;
import lt.zalvanor.app.Utils.Radio.RadioService;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, shared by the tests and the start: the stand-in station server in its own JVM
 * (serving a fresh copy of stubs/station), the application made from the manifest with its content
 * providers, bindService handing over the real RadioService's binder, and the main looper run in
 * real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBindOnceContextImpl.class)
public abstract class HostedAppTest {

    protected static final Path STATION = Path.of("target/stub/station");
    /** The sample station's audio and video stream links (stubs/station/streamlink.json, index.txt). */
    protected static final String AUDIO_STREAM = "https://www.radio.example/audio/stream.mp3";
    protected static final String VIDEO_STREAM = "https://www.radio.example/video/stream.m3u8";

    protected Application app;
    protected ActivityController<MainActivity_> main;
    protected ServiceController<RadioService> radioService;

    @BeforeClass
    public static void startStationServer() throws Exception {
        if (listening()) {
            return;
        }
        Process server = new ProcessBuilder("java", "stubs/server/StationServer.java", STATION.toString(), "target/stub")
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 600 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copyStation() throws IOException {
        if (Files.exists(STATION)) {
            try (Stream<Path> files = Files.walk(STATION)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Files.createDirectories(STATION.getParent());
        Path sample = Path.of("stubs/station");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Files.copy(path, STATION.resolve(sample.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Replaces one of the station's files, as the station would change what it serves. */
    protected static void serve(String path, String body) throws IOException {
        Files.write(STATION.resolve(path), body.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void startHost() throws IOException {
        copyStation();
        ReflectionHelpers.setStaticField(RadioManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RadioManager.class, "service", null);

        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(PicassoProvider.class).create("lt.zalvanor.app.com.squareup.picasso");
        radioService = Robolectric.buildService(RadioService.class).create();
        Intent intent = new Intent(app, RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, RadioService.class), radioService.get().onBind(intent));
    }

    @After
    public void stopHost() {
        if (main != null) {
            finishRequests();
            main.pause().stop().destroy();
        }
        radioService.destroy();
    }

    /**
     * Waits for the requests still in flight and hands their answers to this test's screen, so that
     * none reaches the screen of the next test.
     */
    private static void finishRequests() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        do {
            while (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()) {
                run(0.02);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty());
    }

    /** Starts the launcher activity. */
    protected MainActivity_ startApp() {
        main = Robolectric.buildActivity(MainActivity_.class).setup();
        return main.get();
    }

    /** Starts the launcher activity and waits until RadioService plays the audio stream. */
    protected MainActivity_ startPlaying() {
        startApp();
        runUntil(() -> RadioManager.getService() != null
                && RadioManager.getService().getStatus().equals(PlaybackStatus.PLAYING), 20);
        return main.get();
    }

    /** The link of what the player plays now. */
    protected String playing() {
        return radioService.get().getExoPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Runs the main looper in real time until the condition holds; fails after the given seconds. */
    protected static void runUntil(BooleanSupplier condition, double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("not reached in " + seconds + " s");
            }
            run(0.02);
        }
    }

    /** Runs the main looper in real time for the given seconds. */
    protected static void run(double seconds) {
        for (long step = 0; step < Math.round(seconds / 0.02); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether the image view shows the given drawable resource. */
    protected boolean shows(ImageView imageView, int drawable) {
        return imageView.getDrawable() != null
                && imageView.getDrawable().getConstantState() == app.getDrawable(drawable).getConstantState();
    }
}
