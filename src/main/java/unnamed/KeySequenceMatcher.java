/*
 * Keeps a short history of recent key events, newest first. On each event it runs the first
 * registered action whose key codes and key actions match the most recent events in order,
 * provided its meta state matches the newest event. addSequence registers or replaces sequences
 * and widens the history window to the longest sequence.
 */
package unnamed;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class KeySequenceMatcher {
    /**
     * History window size; it starts at 2 and only ever grows.
     */
    private int maxSequenceLength = 2;
    private List<DelayedAction> sequences = new ArrayList<>();
    private List<KeyEvent> keyHistory = new ArrayList<>();

    public void addSequence(Runnable runnable, int metaState, int... keyCodes) {
        DelayedAction action = new DelayedAction(runnable, metaState, keyCodes);
        // Replace an identical sequence registered earlier.
        for (DelayedAction otherAction : this.sequences) {
            // A sequence counts as identical when its priority, starts and ends arrays all match.
            if (action.priority == otherAction.priority && Arrays.equals(action.starts, otherAction.starts) && Arrays.equals(action.ends, otherAction.ends)) {
                // The break right after removal is required, because advancing the for-each
                // iterator after a removal can throw ConcurrentModificationException.
                this.sequences.remove(otherAction);
                break;
            }
        }
        // A replaced sequence moves to the end of the list, so earlier registrations are tried
        // before it.
        this.sequences.add(action);
        if (this.maxSequenceLength < action.starts.length) {
            this.maxSequenceLength = action.starts.length;
        }
    }

    public boolean matchKeyEvent(KeyEvent ke) {
        if (this.keyHistory.size() == this.maxSequenceLength) {
            // Dropping the oldest event keeps the history at most maxSequenceLength long.
            this.keyHistory.remove(this.maxSequenceLength - 1);
        }
        // The newest event goes at index 0, so starts[0] and ends[0] test the latest key and
        // starts[1] the one before it.
        this.keyHistory.add(0, ke);
        for (DelayedAction action : this.sequences) {
            boolean match;
            if (this.keyHistory.size() < action.starts.length) {
                match = false;
            } else if (KeyEventHelper.matchesMetaState((KeyEvent) this.keyHistory.get(0), action.priority)) {
                match = true;
                for (int i = 0; i < action.starts.length; i++) {
                    if (((KeyEvent) this.keyHistory.get(i)).getKeyCode() != action.starts[i] || ((KeyEvent) this.keyHistory.get(i)).getAction() != action.ends[i]) {
                        match = false;
                        break;
                    }
                }
            } else {
                match = false;
            }
            if (match) {
                action.runnable.run();
                // Only the first matching action runs. The history is not cleared, so the next
                // event can match again using the same earlier keys.
                return true;
            }
        }
        return false;
    }
}
