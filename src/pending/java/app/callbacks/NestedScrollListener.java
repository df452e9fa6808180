/*
 * Empty final class that implements NestedScrollView.c_2 and adds no members.
 */
package app.callbacks;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollListener implements NestedScrollView.c_2 {
}
