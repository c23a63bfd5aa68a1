/*
 * Turns each tutorial_case child element into a TutorialCase and appends it to the activity's
 * pages list in document order, ignoring other tags.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialActivity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class TutorialCaseHandler implements SimpleXmlParser.INodeHandler {
    private TutorialActivity activity;
    private TutorialCaseParser caseBuilder;

    public TutorialCaseHandler(TutorialActivity activity, TutorialCaseParser builder) {
        this.activity = activity;
        caseBuilder = builder;
    }

    @Override
    public void handleNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
        if ("tutorial_case".equals(parser.getTagName())) {
            // reset runs first so no value from the previous case leaks into this one, because one
            // builder is reused for every case.
            TutorialCase tutorialCase = (TutorialCase) caseBuilder
                    .reset().parse(parser).build();
            activity.pages.add(tutorialCase);
        }
    }
}
