/*
 * Holds the result of parsing one tutorial case: the IME and description resource ids, the source
 * and target texts, and the key actions.
 */
package unnamed;

public final class TutorialCase {

    public final int descResId;

    public final int imeId;

    public final KeyActionDef actions[];

    public final String sourceText;

    public final String targetText;

    TutorialCase(TutorialCaseParser tutorialCaseParser) {
        imeId = tutorialCaseParser.imeId;
        // The actions are copied into a new array, so resetting the parser afterwards leaves this
        // case intact.
        actions = (KeyActionDef[]) tutorialCaseParser.actions
                .toArray(new KeyActionDef[tutorialCaseParser.actions.size()]);
        descResId = tutorialCaseParser.descResId;
        sourceText = tutorialCaseParser.sourceText;
        targetText = tutorialCaseParser.targetText;
    }
}
