/*
 * A single callback to run when back is pressed; each implementer decides what that does.
 */
package framework.platform.core.listener;

public interface OnBackPressedListener {
    void onBackPressed();
}
