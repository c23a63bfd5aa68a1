/*
 * Creates candidate rows. Each row gets the same view factory, capacity and start, plus the
 * current candidate offset.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.CandidatesRowView;

public final class CandidatesRowFactory {
    private final Context context;
    private final CandidateViewFactory candidateViewFactory;
    private final int rowStart;

    private final int rowCapacity;

    /**
     * Mutable and read when createRow runs, so setCandidateOffset affects only rows created after
     * it.
     */
    private int candidateOffset;

    public CandidatesRowFactory(Context context, CandidateViewFactory candidateViewFactory,
                                int rowCapacity, int candidateOffset, int symbolLabel) {
        this.context = context;
        this.candidateViewFactory = candidateViewFactory;
        this.rowCapacity = rowCapacity;
        this.candidateOffset = candidateOffset;
        // Stores the last constructor argument as the row start.
        this.rowStart = symbolLabel;
    }

    public CandidatesRowFactory setCandidateOffset(int symbolLabel) {
        this.candidateOffset = symbolLabel;
        return this;
    }

    public CandidatesRowView createRow(int columnCount, int displayIndex) {
        return new CandidatesRowView(context, candidateViewFactory, rowCapacity, candidateOffset,
                columnCount, rowStart, displayIndex);
    }
}
