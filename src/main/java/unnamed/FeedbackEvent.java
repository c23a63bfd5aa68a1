/*
 * Plain holder for one feedback item: the strokes, the recognized label and the action string. The
 * constructor stores the given references as they are, with no checks.
 */
package unnamed;

import com.google.android.libraries.handwriting.base.StrokeList;

public final class FeedbackEvent {

    public StrokeList strokes;
    public String label;
    public String action;

    public FeedbackEvent(StrokeList strokes, String label, String action) {
        this.strokes = strokes;
        this.label = label;
        this.action = action;
    }

}
