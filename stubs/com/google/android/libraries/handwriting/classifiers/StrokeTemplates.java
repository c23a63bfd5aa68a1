/*
 * Part of the stand-in for the native handwriting recognizer (outside code that cannot be had
 * here): the character models. Instead of the native model it compares the strokes with a few
 * stored stroke templates read from the data file stroke_templates.txt beside this class.
 */
package com.google.android.libraries.handwriting.classifiers;

import com.google.android.libraries.handwriting.base.RecognitionResult;
import com.google.android.libraries.handwriting.base.RecognitionResult$InkRange;
import com.google.android.libraries.handwriting.base.RecognitionResult$Segment;
import com.google.android.libraries.handwriting.base.ScoredCandidate;
import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.base.Stroke$Point;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stroke templates of characters, and the matching of strokes against them.
 *
 * <p>A group of strokes fits a template when it has the template's stroke count and, with both
 * scaled to their bounding box (keeping the aspect ratio) and each stroke resampled to
 * {@link #SAMPLES} points along its length, the mean distance between matching points is small.
 * To that distance {@link #LENGTH_WEIGHT} times the mean absolute log ratio of the stroke lengths
 * is added, so that a zigzag does not pass for a line. The score falls from 1 (the same shape) to
 * 0 at a sum of {@link #ZERO_SCORE_DISTANCE} of the box size; only scores of at least
 * {@link #MIN_SCORE} make a candidate.
 *
 * <p>The strokes of a session are split into characters by choosing, among all splits into
 * consecutive groups, the one of least cost: a group that fits a template costs
 * {@link #GROUP_COST} plus one minus its best score, a group that fits none
 * {@link #UNFIT_STROKE_COST} per stroke. The group cost makes strokes that fit one character
 * (two lines of 二) read as that character rather than as several.
 */
final class StrokeTemplates {
  static final int SAMPLES = 10;
  static final float ZERO_SCORE_DISTANCE = 0.35f;
  static final float LENGTH_WEIGHT = 0.1f;
  static final float MIN_SCORE = 0.45f;
  static final float GROUP_COST = 0.2f;
  static final float UNFIT_STROKE_COST = 1.0f;

  /** Strokes scaled to their bounding box: each resampled, and each one's length. */
  private static final class Shape {
    final float[][][] samples;
    final float[] lengths;

    Shape(float[][][] strokes) {
      float[][][] normalized = normalize(strokes);
      samples = new float[normalized.length][][];
      lengths = new float[normalized.length];
      for (int i = 0; i < normalized.length; i++) {
        samples[i] = resample(normalized[i]);
        lengths[i] = length(normalized[i]);
      }
    }
  }

  /** One character: its text and the shape of its strokes. */
  private static final class Template {
    final String text;
    final Shape shape;

    Template(String text, Shape shape) {
      this.text = text;
      this.shape = shape;
    }
  }

  private final List<Template> templates;
  private final int maxStrokes;

  private StrokeTemplates(List<Template> templates) {
    this.templates = templates;
    int max = 0;
    for (Template template : templates) {
      max = Math.max(max, template.shape.samples.length);
    }
    this.maxStrokes = max;
  }

  /**
   * Reads the templates from the data file of the given name beside this class. A missing file
   * gives no template, so nothing is then recognized.
   */
  static StrokeTemplates load(String name) throws IOException {
    List<Template> templates = new ArrayList<Template>();
    InputStream stream = StrokeTemplates.class.getResourceAsStream(name);
    if (stream == null) {
      return new StrokeTemplates(templates);
    }
    BufferedReader reader =
        new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
    try {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        int tab = line.indexOf('\t');
        if (tab <= 0) {
          throw new IOException("Bad template line: " + line);
        }
        String[] strokeTexts = line.substring(tab + 1).split(";");
        List<float[][]> points = new ArrayList<float[][]>();
        for (String strokeText : strokeTexts) {
          String[] pointTexts = strokeText.trim().split("\\s+");
          float[][] stroke = new float[pointTexts.length][];
          for (int i = 0; i < pointTexts.length; i++) {
            String[] xy = pointTexts[i].split(",");
            if (xy.length != 2) {
              throw new IOException("Bad template point: " + pointTexts[i]);
            }
            try {
              stroke[i] = new float[] {Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
            } catch (NumberFormatException e) {
              throw new IOException("Bad template point: " + pointTexts[i], e);
            }
          }
          points.add(stroke);
        }
        templates.add(new Template(line.substring(0, tab),
            new Shape(points.toArray(new float[points.size()][][]))));
      }
    } finally {
      reader.close();
    }
    return new StrokeTemplates(templates);
  }

  boolean isEmpty() {
    return templates.isEmpty();
  }

  /**
   * Splits the strokes into characters and recognizes each. Strokes that fit no template form no
   * segment; they count to the range of the next segment.
   */
  RecognitionResult recognize(List<Stroke> strokes) {
    int count = strokes.size();
    float[] cost = new float[count + 1];
    int[] groupStart = new int[count + 1];
    ScoredCandidate[][] groupCandidates = new ScoredCandidate[count + 1][];
    for (int end = 1; end <= count; end++) {
      cost[end] = Float.MAX_VALUE;
      for (int size = 1; size <= Math.max(maxStrokes, 1) && size <= end; size++) {
        int start = end - size;
        ScoredCandidate[] candidates = classify(strokes.subList(start, end));
        float groupCost = candidates.length == 0 ? UNFIT_STROKE_COST * size
            : GROUP_COST + 1 - candidates[0].score;
        if (cost[start] + groupCost < cost[end]) {
          cost[end] = cost[start] + groupCost;
          groupStart[end] = start;
          groupCandidates[end] = candidates;
        }
      }
    }
    List<RecognitionResult$Segment> segments = new ArrayList<RecognitionResult$Segment>();
    for (int end = count; end > 0; end = groupStart[end]) {
      if (groupCandidates[end].length > 0) {
        segments.add(0, new RecognitionResult$Segment(
            new RecognitionResult$InkRange(groupStart[end], end), groupCandidates[end]));
      }
    }
    // Strokes that fit nothing go to the range of the segment after them.
    for (int i = 0; i < segments.size(); i++) {
      int first = i == 0 ? 0 : segments.get(i - 1).ink.endStroke;
      RecognitionResult$Segment segment = segments.get(i);
      segments.set(i, new RecognitionResult$Segment(
          new RecognitionResult$InkRange(first, segment.ink.endStroke), segment.candidates));
    }
    return new RecognitionResult(segments.toArray(new RecognitionResult$Segment[segments.size()]));
  }

  /** The templates the strokes fit, best first. */
  ScoredCandidate[] classify(List<Stroke> group) {
    float[][][] ink = new float[group.size()][][];
    for (int i = 0; i < ink.length; i++) {
      List<float[]> points = new ArrayList<float[]>();
      for (Stroke$Point point : group.get(i)) {
        points.add(new float[] {point.x, point.y});
      }
      if (points.isEmpty()) {
        return new ScoredCandidate[0];
      }
      ink[i] = points.toArray(new float[points.size()][]);
    }
    Shape shape = new Shape(ink);
    List<ScoredCandidate> candidates = new ArrayList<ScoredCandidate>();
    for (Template template : templates) {
      float[][][] samples = template.shape.samples;
      if (samples.length != ink.length) {
        continue;
      }
      float distance = 0;
      float lengthRatio = 0;
      for (int s = 0; s < ink.length; s++) {
        for (int p = 0; p < SAMPLES; p++) {
          distance += (float) Math.hypot(shape.samples[s][p][0] - samples[s][p][0],
              shape.samples[s][p][1] - samples[s][p][1]);
        }
        // A dot has no length; it is taken as a hundredth of the box.
        lengthRatio += (float) Math.abs(Math.log(Math.max(shape.lengths[s], 0.01f)
            / Math.max(template.shape.lengths[s], 0.01f)));
      }
      distance = distance / (ink.length * SAMPLES) + LENGTH_WEIGHT * lengthRatio / ink.length;
      float score = 1 - distance / ZERO_SCORE_DISTANCE;
      if (score >= MIN_SCORE) {
        candidates.add(new ScoredCandidate(template.text, score));
      }
    }
    Collections.sort(candidates, new Comparator<ScoredCandidate>() {
      @Override
      public int compare(ScoredCandidate a, ScoredCandidate b) {
        return Float.compare(b.score, a.score);
      }
    });
    return candidates.toArray(new ScoredCandidate[candidates.size()]);
  }

  /**
   * Moves the strokes so that the centre of their bounding box is at (0.5, 0.5) and scales them
   * so that the longer side of the box is 1.
   */
  static float[][][] normalize(float[][][] strokes) {
    float left = Float.MAX_VALUE;
    float top = Float.MAX_VALUE;
    float right = -Float.MAX_VALUE;
    float bottom = -Float.MAX_VALUE;
    for (float[][] stroke : strokes) {
      for (float[] point : stroke) {
        left = Math.min(left, point[0]);
        right = Math.max(right, point[0]);
        top = Math.min(top, point[1]);
        bottom = Math.max(bottom, point[1]);
      }
    }
    float size = Math.max(right - left, bottom - top);
    if (size <= 0) {
      size = 1;
    }
    float centerX = (left + right) / 2;
    float centerY = (top + bottom) / 2;
    float[][][] result = new float[strokes.length][][];
    for (int s = 0; s < strokes.length; s++) {
      float[][] moved = new float[strokes[s].length][];
      for (int p = 0; p < moved.length; p++) {
        moved[p] = new float[] {(strokes[s][p][0] - centerX) / size + 0.5f,
            (strokes[s][p][1] - centerY) / size + 0.5f};
      }
      result[s] = moved;
    }
    return result;
  }

  /** Returns the length of the polyline. */
  static float length(float[][] points) {
    float length = 0;
    for (int i = 1; i < points.length; i++) {
      length += (float) Math.hypot(points[i][0] - points[i - 1][0],
          points[i][1] - points[i - 1][1]);
    }
    return length;
  }

  /** Returns {@link #SAMPLES} points spaced evenly along the polyline, from its first point. */
  static float[][] resample(float[][] points) {
    float[] distances = new float[points.length];
    for (int i = 1; i < points.length; i++) {
      distances[i] = distances[i - 1] + (float) Math.hypot(points[i][0] - points[i - 1][0],
          points[i][1] - points[i - 1][1]);
    }
    float length = distances[points.length - 1];
    float[][] result = new float[SAMPLES][];
    int segment = 1;
    for (int i = 0; i < SAMPLES; i++) {
      if (length <= 0) {
        result[i] = points[0].clone();
        continue;
      }
      float at = length * i / (SAMPLES - 1);
      while (segment < points.length - 1 && distances[segment] < at) {
        segment++;
      }
      float span = distances[segment] - distances[segment - 1];
      float t = span <= 0 ? 0 : Math.min(1, Math.max(0, (at - distances[segment - 1]) / span));
      result[i] = new float[] {
          points[segment - 1][0] + t * (points[segment][0] - points[segment - 1][0]),
          points[segment - 1][1] + t * (points[segment][1] - points[segment - 1][1])};
    }
    return result;
  }
}
