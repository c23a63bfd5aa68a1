/*
 * Creates vertical candidate pages. Each page shares one row factory that is set up at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.CandidatesPageView;

public final class CandidatesPageFactory {
    private final Context context;
    private final CandidatesRowFactory rowFactory;
    private final int columnCount;

    public CandidatesPageFactory(Context context, CandidateViewFactory candidateViewFactory,
                                 int symbolLabel, int columnCount, int lowerCount) {
        // A column count of zero is accepted.
        Preconditions.checkArgument(columnCount >= 0);
        this.context = context;
        // lowerCount becomes the row capacity, symbolLabel becomes the candidate offset, and the
        // row start is 0.
        rowFactory = new CandidatesRowFactory(context, candidateViewFactory,
                lowerCount, symbolLabel, 0);
        this.columnCount = columnCount;
    }

    CandidatesPageView createPage(int pageId) {
        CandidatesPageView page = new CandidatesPageView(context, pageId, columnCount, rowFactory);
        page.setOrientation(LinearLayout.VERTICAL);
        return page;
    }
}
