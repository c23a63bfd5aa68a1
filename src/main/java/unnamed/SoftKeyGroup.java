/*
 * Holds a fixed key code and label array, plus a mutable, initially empty linked list that callers
 * fill.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class SoftKeyGroup {
    public final List items = new LinkedList();

    public final int keyCode;

    public final String[] labels;

    public SoftKeyGroup(int keyCode, String[] labels) {
        this.keyCode = keyCode;
        this.labels = labels;
    }
}
