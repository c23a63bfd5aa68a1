package unnamed;

import android.app.Activity;

/**
 * An activity that API clients may be registered with, so they live as long as it does.
 */
public interface HostActivity {
  boolean isFinishing();

  Activity getHostState();
}
