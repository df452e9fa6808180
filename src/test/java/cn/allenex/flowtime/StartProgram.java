/*
 * Launches the app through ScreenSupport's launch() and captures whichever screen the launcher
 * routes to. It does this twice: once from an empty preference store, and once after a phone
 * sign-in has left a token behind. show() saves the picture with savePng() and prints the screen's
 * class name plus every visible, non-blank text. Those texts are gathered by collectTexts()
 * walking the window's view tree depth-first from the decor view.
 */
package cn.allenex.flowtime;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.allenex.flowtime.app.AppPreferences;

/**
 * The program's start, as a device runs it (not a test of a job): the stand-in backend is up and
 * the base-URL setting points at it before the Application is created (ScreenSupport's
 * BackendTestSupport), the Application comes from the manifest, LaunchActivity starts as
 * MAIN/LAUNCHER and the screen it routes to opens. It prints the text that screen shows and saves
 * its picture to target/screens/start-*.png.
 *
 * <pre>
 * mvn -B -q test -Dtest=StartProgram#freshInstall   (a new install: the sign-in screen)
 * mvn -B -q test -Dtest=StartProgram#signedIn       (a user who signed in before: the main screen)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends ScreenSupport {

    @Test
    public void freshInstall() {
        // Wipes anything an earlier test in the same JVM stored, such as a token, so the launcher
        // sees a fresh install and routes to sign-in.
        AppPreferences.getInstance().getEditor().clear().commit();
        show(launch(), "start-fresh-install");
    }

    @Test
    public void signedIn() {
        // Cleared before signing in, so the only token present is the one signIn stores just
        // below.
        AppPreferences.getInstance().getEditor().clear().commit();
        // What an earlier session on the device left: the token of a user who signed in.
        signIn("+44700900" + System.nanoTime() % 10000);
        Activity screen = launch();
        idle(3000);
        show(screen, "start-signed-in");
    }

    /** Prints the screen's name and the text it shows, and saves its picture. */
    private static void show(Activity screen, String name) {
        savePng(screen, name);
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " (target/screens/" + name + ".png)");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is not VISIBLE itself, or sits under a hidden ancestor, is dropped with its
        // whole subtree, so texts of hidden panes never print.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones dropped; for example "  Sign in " prints as "Sign
            // in" and "   " prints nothing.
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so the printed list follows layout order,
            // parents before their descendants.
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
