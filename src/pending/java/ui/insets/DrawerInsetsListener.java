/*
 * Applies window insets to a DrawerLayout: it stores them, draws the status bar background only
 * for a positive top inset, and consumes the system window insets.
 */
package ui.insets;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        DrawerLayout drawerLayout = (DrawerLayout) view;
        int insetTop = insets.getSystemWindowInsetTop();
        boolean topInset = insetTop > 0;
        drawerLayout.mLastInsets = insets;
        drawerLayout.mDrawStatusBarBackground = topInset;
        // Drawing is skipped only when there is neither a top inset nor a background.
        drawerLayout.setWillNotDraw(!topInset && drawerLayout.getBackground() == null);
        drawerLayout.requestLayout();
        return insets.consumeSystemWindowInsets();
    }

}
