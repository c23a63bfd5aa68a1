package unnamed;

/**
 * Switch map over the keyboard modes that UserMetricsTracker.trackSelectCandidate receives: the slot
 * of mode m (m > 0) is m - 1, and it holds the case number of that mode, 1 for the first mode in
 * {@link KeyboardMode#values()}, 2 for the second, and so on.
 */
final class UserMetricsSwitchMaps {
  static final int[] candidateTypes;

  static {
    int[] modes = KeyboardMode.values();
    int size = 0;
    for (int mode : modes) {
      size = Math.max(size, mode);
    }
    candidateTypes = new int[size];
    // A mode of 0 or less has no slot; the tracker never looks one up.
    for (int i = 0; i < modes.length; i++) {
      if (modes[i] > 0) {
        candidateTypes[modes[i] - 1] = i + 1;
      }
    }
  }

  private UserMetricsSwitchMaps() {
  }
}
