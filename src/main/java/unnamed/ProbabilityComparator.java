/*
 * Orders candidate positions by their probability in the owning model's list, highest first.
 */
package unnamed;

import java.util.Comparator;

final class ProbabilityComparator implements Comparator {
    private KeyProximityModel mEval;

    ProbabilityComparator(KeyProximityModel eval) {
        mEval = eval;
    }

    @Override
    public int compare(Object obj0, Object obj1) {
        return compareByProbability((Integer) obj0, (Integer) obj1);
    }

    public int compareByProbability(Integer index, Integer index2) {
        float diff = mEval.mCandidateProbabilities.get(index) - mEval.mCandidateProbabilities.get(index2);
        // Higher probability sorts earlier. Equal values compare as 0.
        return diff < 0 ? 1 : (diff > 0 ? -1 : 0);
    }
}
