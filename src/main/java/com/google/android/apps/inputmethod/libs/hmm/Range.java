package com.google.android.apps.inputmethod.libs.hmm;

/**
 * A half-open range of vertices [startVertexIndex, endVertexIndex) on the lattice of the HMM
 * engine. Input unit i spans the vertices i and i + 1.
 */
public final class Range {
  public final int startVertexIndex;
  public final int endVertexIndex;

  public Range(int startVertexIndex, int endVertexIndex) {
    this.startVertexIndex = startVertexIndex;
    this.endVertexIndex = endVertexIndex;
  }

  /** A range that holds no input unit, e.g. (3, 3) or a reversed one. */
  public boolean isEmpty() {
    return endVertexIndex <= startVertexIndex;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof Range)) {
      return false;
    }
    Range other = (Range) object;
    return startVertexIndex == other.startVertexIndex && endVertexIndex == other.endVertexIndex;
  }

  @Override
  public int hashCode() {
    return startVertexIndex * 31 + endVertexIndex;
  }

  @Override
  public String toString() {
    return "[" + startVertexIndex + ", " + endVertexIndex + ")";
  }
}
