package com.google.android.apps.inputmethod.libs.hmm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.classifiers.WordRecognizerJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.CompletionCandidate;
import unnamed.DefaultWrapper;

/**
 * Draws strokes into the recognizer stand-in and decodes its lattice with the HMM engine
 * stand-in through {@link HmmEngineWrapper}, as the handwriting event handler does.
 */
public class HandwritingLatticeTest {

  private WordRecognizerJNI recognizer;
  private HmmEngineWrapper wrapper;
  private long session;
  private long time;

  @Before
  public void setUp() throws Exception {
    recognizer = new WordRecognizerJNI(new DefaultWrapper(), "", "", 0);
    wrapper = new HmmEngineWrapper(
        new HmmEngineImpl(HmmDataStore.getWordTable("jyutping_words.tsv")));
    session = recognizer.recordMetric(800, 300, "", false);
  }

  @After
  public void tearDown() {
    recognizer.onTimingLogged(session);
    wrapper.close();
  }

  /** A stroke through the points (x, y, x, y, ...), with points every 5 px between them. */
  private Stroke stroke(float... xy) {
    Stroke stroke = new Stroke();
    for (int i = 0; i + 3 < xy.length; i += 2) {
      float dx = xy[i + 2] - xy[i];
      float dy = xy[i + 3] - xy[i + 1];
      int steps = Math.max(1, (int) (Math.hypot(dx, dy) / 5));
      for (int s = 0; s < steps; s++) {
        stroke.a(xy[i] + dx * s / steps, xy[i + 1] + dy * s / steps, time += 10, 0.5f);
      }
    }
    stroke.a(xy[xy.length - 2], xy[xy.length - 1], time += 10, 0.5f);
    return stroke;
  }

  /** Adds the stroke, recognizes, and hands the lattice to the engine; returns the segmentation. */
  private int[] write(Stroke stroke, boolean first, boolean expectUpdate) {
    recognizer.logStrokeEvent(session, stroke);
    long lattice = recognizer.computeDuration(session);
    assertTrue(lattice != 0);
    int[] segmentation = new int[100];
    Arrays.fill(segmentation, -1);
    assertEquals(expectUpdate, wrapper.bulkInputWithHandwritingLatticeNativePointer(lattice,
        first ? IHmmEngineWrapper.BulkInputOperation.NEW
            : IHmmEngineWrapper.BulkInputOperation.UPDATE, segmentation));
    int count = 0;
    while (segmentation[count] >= 0) {
      count++;
    }
    return Arrays.copyOf(segmentation, count);
  }

  private String topCandidate() {
    Iterator it = wrapper.createCandidateIterator();
    return it.hasNext() ? ((CompletionCandidate) it.next()).text.toString() : null;
  }

  private List<String> candidates() {
    List<String> texts = new ArrayList<String>();
    for (Iterator it = wrapper.createCandidateIterator(); it.hasNext(); ) {
      texts.add(((CompletionCandidate) it.next()).text.toString());
    }
    return texts;
  }

  @Test
  public void horizontalThenVerticalReadsOneThenTen() {
    assertArrayEquals(new int[] {1}, write(stroke(100, 150, 300, 152), true, true));
    assertEquals("一", topCandidate());
    assertArrayEquals(new int[] {2}, write(stroke(200, 50, 198, 250), false, true));
    assertEquals("十", topCandidate());
    assertEquals("十", wrapper.getComposingSourceText());
  }

  @Test
  public void twoStackedLinesReadAsTwo() {
    write(stroke(120, 100, 280, 100), true, true);
    write(stroke(100, 200, 300, 202), false, true);
    assertEquals("二", topCandidate());
  }

  @Test
  public void charactersSideBySideAreSegmented() {
    // 一 on the left, then 口 on the right.
    write(stroke(20, 150, 180, 150), true, true);
    // Until 口 is complete its strokes fit nothing, and only 一 is read.
    assertArrayEquals(new int[] {1}, write(stroke(300, 60, 300, 240), false, true));
    assertArrayEquals(new int[] {1}, write(stroke(300, 60, 480, 60, 480, 240), false, true));
    assertEquals("一", topCandidate());
    assertArrayEquals(new int[] {1, 4}, write(stroke(300, 240, 480, 240), false, true));
    assertEquals("一口", topCandidate());
  }

  @Test
  public void scribbleGivesNoCandidate() {
    assertArrayEquals(new int[0],
        write(stroke(100, 100, 300, 250, 120, 240, 280, 60, 150, 180, 250, 120), true, false));
    assertFalse(wrapper.isComposing());
    assertTrue(candidates().isEmpty());
  }

  @Test
  public void personIsNotEight() {
    write(stroke(200, 40, 190, 120, 160, 200, 110, 260), true, false);
    write(stroke(188, 130, 230, 200, 290, 260), false, true);
    assertEquals("人", topCandidate());
  }
}
