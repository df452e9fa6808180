package app.ui.insets;

import android.view.View;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.WindowInsetsCompat;

import x9.w_2;

public final class PaddingInsetsListener implements w_2.b_2 {
    @Override
    public final WindowInsetsCompat a(View view, WindowInsetsCompat insetsCompat, w_2.c_2 initialPadding) {
        // Bottom inset is added with no RTL handling; only the left and right insets swap.
        initialPadding.d += insetsCompat.d();

        WeakHashMap<View, ViewPropertyAnimatorCompat> viewMap = b0.a;
        boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
        int systemLeft = insetsCompat.e();
        int systemRight = insetsCompat.f();

        // left and right insets swap sides in right-to-left layouts
        initialPadding.a += isRtl ? systemRight : systemLeft;
        initialPadding.c += isRtl ? systemLeft : systemRight;

        // Applies the accumulated padding to the view; the insets are returned unconsumed, so
        // child views still receive them.
        initialPadding.a(view);
        return insetsCompat;
    }
}
