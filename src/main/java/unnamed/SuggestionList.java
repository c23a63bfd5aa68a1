package unnamed;

import java.util.ArrayList;

/**
 * A list of completion suggestions.
 */
@SuppressWarnings("serial")
public final class SuggestionList extends ArrayList {
  /**
   * Adds the given words to the list as recommendation candidates.
   *
   * @param tips the recommended words
   */
  public void addRecommendations(final String tips[]) {
    // Grows the backing array once for all tips. A null tips array throws NullPointerException
    // here.
    ensureCapacity(size() + tips.length);
    for (final String suggestion : tips) {
      add(new CompletionCandidate(suggestion, null,
          CandidateType.RECOMMENDATION, null));
    }
  }
}
