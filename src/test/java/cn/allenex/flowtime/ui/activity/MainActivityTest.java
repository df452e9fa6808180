package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.journey.ForyouFragment;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.allenex.flowtime.mvp.BackendTestSupport;
import cn.allenex.flowtimezh.R;

/** Job 1: a signed-in user's main screen starts, syncs with the server and shows its first tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestSupport {

    @Test
    public void mainScreenStartsOnItsFirstTab() {
        // The downloader's service runs in its own process on a device; here its binder is handed in.
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        signIn("+44700903" + System.nanoTime() % 10000);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_content && !fragment.isHidden()) shown = fragment;
        }
        assertNotNull("no tab shown", shown);
        System.out.println("main screen shows " + shown.getClass().getName());
        assertTrue(shown instanceof ForyouFragment);
    }
}
