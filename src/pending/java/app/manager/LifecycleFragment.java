package app.manager;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Plain-framework counterpart of the support fragment, holding the same state fields.
 */
public final class LifecycleFragment extends Fragment implements FragmentHelper {
  public Bundle savedState;

  /**
   * The current lifecycle state of the fragment.
   */
  public int state;
}
