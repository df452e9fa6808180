package app.manager;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import androidx.collection.ArrayMap;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public final class LifecycleSupportFragment extends Fragment implements FragmentHelper {
  static {
    // Created when the class loads; the instance is not kept.
    new WeakHashMap<>();
  }

  /**
   * A mapping between the tag of the {@link LifecycleCallback} and the {@link LifecycleCallback} instance.
   */
  public ArrayMap<String, LifecycleCallback> callbacksMap = new ArrayMap<>();

  /**
   * The current state of the lifecycle for the fragment.
   *
   * <p>Its default value is {@code 0} and it increases over time.
   *
   * <p>The value maps to the different lifecycle callbacks available in the Android Framework.
   */
  public int state = 0;

  /**
   * The saved instance state bundle provided in {@link #onCreate(Bundle)}.
   */
  public Bundle savedState;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    for (LifecycleCallback callback : callbacksMap.values()) {
      callback.b(requestCode, resultCode, data);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The state is set before the callbacks run, so a callback added meanwhile is not replayed
    // twice.
    state = 1;
    savedState = savedInstanceState;
    for (Map.Entry<String, LifecycleCallback> entry : callbacksMap.entrySet()) {
      // Each callback gets only its own sub-bundle, or null on first creation.
      entry.getValue().c(savedInstanceState != null ? savedInstanceState.getBundle(entry.getKey())
          : null);
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    state = 2;
    for (LifecycleCallback callback : callbacksMap.values()) {
      callback.e();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    state = 3;
    for (LifecycleCallback callback : callbacksMap.values()) {
      Objects.requireNonNull(callback);
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Without an outgoing bundle no callback is asked to save.
    if (outState == null) {
      return;
    }
    for (Map.Entry<String, LifecycleCallback> entry : callbacksMap.entrySet()) {
      // Each callback writes into a fresh bundle stored under its own key.
      Bundle bundle = new Bundle();
      entry.getValue().d(bundle);
      outState.putBundle(entry.getKey(), bundle);
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
    state = 4;
    for (LifecycleCallback callback : callbacksMap.values()) {
      callback.f();
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    state = 5;
    for (LifecycleCallback callback : callbacksMap.values()) {
      Objects.requireNonNull(callback);
    }
  }

  @Override
  public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    super.dump(prefix, fd, writer, args);
    for (LifecycleCallback callback : callbacksMap.values()) {
      callback.a(prefix, fd, writer, args);
    }
  }
}
