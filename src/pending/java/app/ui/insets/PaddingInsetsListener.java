/*
 * Grows a view's initial padding by the system window insets so its content clears the system
 * bars. The bottom inset always goes to the bottom padding. The left and right insets go to start
 * and end according to layout direction. The insets are returned unchanged.
 */
package app.ui.insets;

import android.view.View;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class PaddingInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat, ViewUtils.RelativePadding initialPadding) {
        initialPadding.bottom += insetsCompat.getSystemWindowInsetBottom();

        WeakHashMap<View, ViewPropertyAnimatorCompat> viewMap = b0.a;
        // Direction 1 is right-to-left. For example, with left 10 and right 20, a left-to-right
        // view adds 10 to start and 20 to end, while a right-to-left view adds 20 to start and 10
        // to end.
        boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
        int systemLeft = insetsCompat.getSystemWindowInsetLeft();
        int systemRight = insetsCompat.getSystemWindowInsetRight();

        // left and right insets swap sides in right-to-left layouts
        initialPadding.start += isRtl ? systemRight : systemLeft;
        initialPadding.end += isRtl ? systemLeft : systemRight;

        // Writes the adjusted relative padding back onto the view.
        initialPadding.applyToView(view);
        return insetsCompat;
    }
}
