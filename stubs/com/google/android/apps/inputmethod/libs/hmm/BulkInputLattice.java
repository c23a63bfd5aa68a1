package com.google.android.apps.inputmethod.libs.hmm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native char vector of a bulk input (a gesture or handwriting lattice) that is
 * handed to the HMM engine as a pointer: one column per character, each with its alternatives
 * and their scores, and for handwriting the index of the stroke that ends each character. The
 * code that produces a lattice registers it and passes the returned pointer on.
 */
public final class BulkInputLattice {

  private static final Map<Long, BulkInputLattice> LATTICES = new HashMap<Long, BulkInputLattice>();
  private static long nextPointer = 1;

  final ScoredInput[][] columns;
  final int[] segmentEnds;

  /**
   * @param columns the alternatives of each character, best first
   * @param segmentEnds the end stroke index of each character, or null
   */
  public BulkInputLattice(ScoredInput[][] columns, int[] segmentEnds) {
    this.columns = columns;
    this.segmentEnds = segmentEnds;
  }

  /** Registers the lattice and returns its pointer, never 0. */
  public long register() {
    synchronized (LATTICES) {
      long pointer = nextPointer++;
      LATTICES.put(pointer, this);
      return pointer;
    }
  }

  /** Drops the lattice of the pointer. */
  public static void release(long pointer) {
    synchronized (LATTICES) {
      LATTICES.remove(pointer);
    }
  }

  /** The lattice of the pointer, or null. */
  static BulkInputLattice get(long pointer) {
    synchronized (LATTICES) {
      return LATTICES.get(pointer);
    }
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    for (ScoredInput[] column : columns) {
      text.append('[');
      for (int i = 0; i < column.length; i++) {
        if (i > 0) {
          text.append(' ');
        }
        text.append(column[i]);
      }
      text.append(']');
    }
    return text.toString();
  }
}
