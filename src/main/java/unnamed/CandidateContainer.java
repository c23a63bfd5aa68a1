/*
 * Defines three constants, HEADER, BODY and FLOATING_CANDIDATES, with no fields or methods.
 */
package unnamed;

public enum CandidateContainer {
    HEADER, BODY, FLOATING_CANDIDATES
}
