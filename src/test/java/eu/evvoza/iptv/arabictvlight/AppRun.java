package eu.evvoza.iptv.arabictvlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.LiveTV.VideoMainActivity;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stubs.MiddlewareStub;

/**
 * Runs the app in its host as a user would: opens the main menu, lets the start-up sync finish,
 * presses TV, prints what the Live TV screen shows, touches it to bring its bars back and saves
 * it as target/livetv.png. Besides that, only the host's part is done here: the stand-in server,
 * the services the app starts, the main looper, the activity the app asks for, its video surface
 * and the stream's preparation.
 * Not a test (surefire's default patterns skip it):
 * mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        MiddlewareStub stub = AppHost.startMiddleware();
        try {
            final MainFragmentActivity main = AppHost.startApp();
            AppHost.pressMenuButton(main, R.string.button_tv);
            final Intent[] liveTv = new Intent[1];
            if (!AppHost.await(() -> {
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(VideoMainActivity.class.getName())) {
                    liveTv[0] = next;
                }
                return liveTv[0] != null;
            })) {
                throw new AssertionError("TV did not open Live TV");
            }

            // The device plays the current channel's stream and creates the video surface.
            String url = DatabaseHelper.getInstance(main).getGlobalValue("channel_streaming_url");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
            VideoMainActivity live = Robolectric.buildActivity(VideoMainActivity.class, liveTv[0]).setup().get();
            SurfaceView surface = (SurfaceView) live.findViewById(R.id.SurfaceViewMediaPlayer);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Live TV: channel " + text(live, R.id.textViewChannelNumber) + " " + text(live, R.id.textViewChannelName)
                    + " (" + text(live, R.id.textView_topbar_category_name) + ")");
            System.out.println("Live TV: " + text(live, R.id.textViewCurrentProgramme) + " [" + text(live, R.id.infobar_epg_time) + "]");
            System.out.println("Live TV: next " + text(live, R.id.textViewNextProgramme));

            // The bars fade out a few seconds after the screen opens; a touch shows them again.
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 360, 0));
            View screen = live.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/livetv.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Live TV: screen saved to " + png.getAbsolutePath());
        } finally {
            stub.stop();
        }
    }

    private static String text(VideoMainActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
