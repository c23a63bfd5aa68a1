/*
 * Stand-in for the recognizer parameters of the handwriting recognizer library (outside code that
 * cannot be had here).
 */
package unnamed;

/**
 * The recognizer description of {@link Base} with the settings of a recognition: whether a
 * lattice is asked for, and the beam width of the search.
 */
public class RecognizerParams extends Base {
  public boolean useLattice;
  public int beamWidth;
}
