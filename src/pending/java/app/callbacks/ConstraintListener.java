/*
 * Empty final class that implements the interface a_2 and adds no members.
 */
package app.callbacks;

public final class ConstraintListener implements androidx.constraintlayout.widget.b_2.a_2 {
}
