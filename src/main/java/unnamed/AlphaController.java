/*
 * Keeps one fade level (alpha) per recorded stroke and fades strokes out segment by segment.
 * updateAverageGap runs as each stroke arrives: it appends an alpha of 255 and folds the gap
 * between the last two strokes into a running average. setBreakpoints turns split points into
 * segment end positions, joining ranges according to whether their stroke bounds intersect.
 * decayAlphas then lowers the alphas of finished segments on each call. The alpha list is indexed
 * in step with the recorder's strokes list, so exactly one alpha must be added per stroke for the
 * indices to line up.
 */
package unnamed;

import java.util.ArrayList;

final class AlphaController {
    /**
     * One alpha per stroke in recording order, added at 255 and never taken below 0 by
     * decayAlphas.
     */
    final ArrayList<Integer> alphas;
    /**
     * Split points as stroke counts, in the order given; only the positive values before the first
     * non-positive one are kept.
     */
    private final ArrayList<Integer> breakpoints;
    /**
     * Exclusive end index of each fade segment in the strokes list; decayAlphas keeps the last
     * entry equal to the current stroke count.
     */
    private final ArrayList<Integer> segmentEnds;
    /**
     * Running average of the gap between consecutive strokes, seeded with 500; reset() leaves it
     * unchanged.
     */
    private int maxGap;
    private HandwritingStrokeRecorder strokeManager;

    AlphaController(HandwritingStrokeRecorder manager) {
        this.strokeManager = manager;
        this.alphas = new ArrayList<>();
        this.breakpoints = new ArrayList<>();
        this.segmentEnds = new ArrayList<>();
        this.maxGap = 500;
    }

    public void updateAverageGap() {
        // The alpha is appended before the size check, so pi1 is the new stroke's index and pi0
        // the previous one, assuming alphas and strokes have the same length.
        this.alphas.add(Integer.valueOf(255));
        if (this.strokeManager.strokes.size() > 1) {
            int pi0 = this.alphas.size() - 2;
            int pi1 = this.alphas.size() - 1;
            int restGap;
            // If either stroke's a_3() is 0 the gap is taken as -1, which still enters the average
            // and pulls it down slightly.
            if (this.strokeManager.strokes.get(pi0).a_3() == 0) {
                restGap = -1;
            } else if (this.strokeManager.strokes.get(pi1).a_3() == 0) {
                restGap = -1;
            } else {
                restGap = (int) (this.strokeManager.strokes.get(pi1).a_2().a_2 - this.strokeManager.strokes.get(pi0).b().a_2);
            }
            // Outliers larger than three times the running gap are ignored.
            if (restGap > this.maxGap * 3) {
                return;
            }
            // Exponential moving average with weight 0.3 on the new gap: an average of 500 and a
            // gap of 200 give 350 + 60 = 410. With an average of 500, any gap over 1500 has
            // already returned above.
            this.maxGap = (int) ((((float) this.maxGap) * 0.7f) + (0.3f * ((float) restGap)));
        }
    }

    public void reset() {
        this.alphas.clear();
        this.breakpoints.clear();
        this.segmentEnds.clear();
        // Only the lists are cleared; maxGap keeps its learned value across resets.
        this.strokeManager.cancelFrame();
    }

    public void logAlphas() {
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        // Output looks like "<255,128,>", with a trailing comma after every value.
        for (int i = 0; i < this.alphas.size(); i++) {
            sb.append(this.alphas.get(i));
            sb.append(",");
        }
        sb.append(">");
        String valueOf = String.valueOf(sb.toString());
        Logger.d(valueOf.length() != 0 ? "AlphaController:".concat(valueOf) : new String("AlphaController:"));
    }

    public boolean isLastAlphaPositive() {
        // An empty list yields false.
        if (this.alphas.size() > 0) {
            if (this.alphas.get(this.alphas.size() - 1).intValue() > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    public void setBreakpoints(int[] splitPoints) {
        // A null array leaves both breakpoints and segmentEnds as they were.
        if (splitPoints != null) {
            this.breakpoints.clear();
            for (int i : splitPoints) {
                // Reading stops at the first value of 0 or below, so [3, 5, 0, 7] gives
                // breakpoints [3, 5].
                if (i <= 0) {
                    break;
                }
                this.breakpoints.add(Integer.valueOf(i));
            }
            if (this.breakpoints.size() == 0) {
                this.breakpoints.add(Integer.valueOf(this.strokeManager.strokes.size()));
            }
            // If the last split point passes the stroke count, all split points are dropped in
            // favour of the stroke count alone.
            if (this.breakpoints.size() != 0 && this.breakpoints.get(this.breakpoints.size() - 1).intValue() > this.strokeManager.strokes.size()) {
                this.breakpoints.clear();
                this.breakpoints.add(Integer.valueOf(this.strokeManager.strokes.size()));
            }
            // A single breakpoint always yields one segment ending at the stroke count, even when
            // that breakpoint is smaller.
            if (this.breakpoints.size() == 1) {
                this.segmentEnds.clear();
                this.segmentEnds.add(Integer.valueOf(this.strokeManager.strokes.size()));
                return;
            }
            this.segmentEnds.clear();
            ArrayList<BoundingBox> bounds = new ArrayList<>();
            // Range i runs from the previous breakpoint (0 for the first) to breakpoint i; for
            // example, [2, 5] gives strokes [0,2) and [2,5).
            for (int i2 = 0; i2 < this.breakpoints.size(); i2++) {
                int startIndex = i2 == 0 ? 0 : this.breakpoints.get(i2 - 1).intValue();
                bounds.add(mergeRange(startIndex, this.breakpoints.get(i2).intValue()));
            }
            // Neighbouring segments are merged into one; otherwise the previous breakpoint ends a segment.
            BoundingBox last = new BoundingBox();
            // Trace for boxes A, B, C: the first box only seeds last. If B does not intersect A, B
            // becomes A∪B and no end is recorded. If C then intersects A∪B, breakpoint 1 is
            // recorded, so the final append gives ends [bp1, bp2].
            for (int i3 = 0; i3 < bounds.size(); i3++) {
                BoundingBox mbox = bounds.get(i3);
                if (!HandwritingStrokeRecorder.isEmpty(last)) {
                    if (HandwritingStrokeRecorder.isEmpty(mbox.intersection(last))) {
                        mbox = last.union(mbox);
                    } else {
                        this.segmentEnds.add(this.breakpoints.get(i3 - 1));
                    }
                }
                last = mbox;
            }
            // The last breakpoint always closes the final segment.
            this.segmentEnds.add(this.breakpoints.get(this.breakpoints.size() - 1));
            if (DebugFlags.logMerge) {
                StringBuilder sb = new StringBuilder();
                sb.append("Before merge <");
                for (int i4 = 0; i4 < this.breakpoints.size(); i4++) {
                    sb.append(this.breakpoints.get(i4));
                    if (i4 != this.breakpoints.size()) {
                        sb.append(",");
                    }
                }
                sb.append(">, after merge <");
                for (int tmp : this.segmentEnds) {
                    sb.append(tmp);
                    if (tmp != this.strokeManager.strokes.size()) {
                        sb.append(",");
                    }
                }
                sb.append(">");
                Logger.v(sb.toString());
            }
        }
    }

    /**
     * Union of the stroke records in [start, end). The first record replaces the empty starting
     * box, and an empty range returns a new empty box.
     */
    private BoundingBox mergeRange(int start, int end) {
        BoundingBox res = new BoundingBox();
        for (int i = start; i < end; i++) {
            res = !HandwritingStrokeRecorder.isEmpty(res) ? res.union(this.strokeManager.strokeRecords.get(i)) : this.strokeManager.strokeRecords.get(i);
        }
        return res;
    }

    public void decayAlphas(float gapThresholdInPixel) {
        boolean stoppedWriting = false;
        // The last end is moved to the current stroke count, so strokes added after setBreakpoints
        // join the final segment. An end beyond the count means there are now fewer strokes, so
        // segmentation restarts as one segment.
        if (this.segmentEnds.size() == 0) {
            this.segmentEnds.add(Integer.valueOf(this.strokeManager.strokes.size()));
        } else if (this.segmentEnds.get(this.segmentEnds.size() - 1).intValue() < this.strokeManager.strokes.size()) {
            this.segmentEnds.set(this.segmentEnds.size() - 1, this.strokeManager.strokes.size());
        } else if (this.segmentEnds.get(this.segmentEnds.size() - 1).intValue() > this.strokeManager.strokes.size()) {
            this.segmentEnds.clear();
            this.segmentEnds.add(Integer.valueOf(this.strokeManager.strokes.size()));
        }
        int maxStep = this.segmentEnds.size();
        // Writing counts as stopped once more than fadeoutDelay has passed since the last stroke
        // ended.
        if (System.currentTimeMillis() - this.strokeManager.strokeEndTime > this.strokeManager.fadeoutDelay) {
            stoppedWriting = true;
        }
        // While still writing, the last segment is kept from fading.
        if (stoppedWriting) {
            maxStep--;
        } else {
            maxStep -= 2;
        }
        int step = 0;
        int i = 0;
        // Segments are visited in order while their end is covered by alphas; step holds the start
        // index of the current segment.
        while (i < this.segmentEnds.size() && this.segmentEnds.get(i).intValue() <= this.alphas.size()) {
            int segmentEnd = this.segmentEnds.get(i).intValue();
            // The segment's last alpha decides it: a value of 0 skips the whole segment, and
            // otherwise the value scales every step below.
            int alpha = this.alphas.get(segmentEnd - 1).intValue();
            if (alpha != 0) {
                if (i <= maxStep) {
                    // The fadeout time is clamped to at least 30 ms, so docDecay is at most 255. A
                    // fadeout time of 60 gives 127.5.
                    float docDecay = 7650.0f / Math.max(this.strokeManager.overlayView.getFadeoutTime(), 30.0f);
                    // Earlier segments get a larger factor (maxStep - i + 1), so they fade faster
                    // than later ones.
                    float decayProportion = alpha / (docDecay * ((maxStep - i) + 1));
                    for (int j = step; j < segmentEnd; j++) {
                        int old = this.alphas.get(j).intValue();
                        // s works out to old * docDecay * (maxStep - i + 1) * gapThresholdInPixel
                        // / alpha. Example: fadeout 60 (docDecay 127.5), one segment, writing
                        // stopped, alpha and old both 255, gap 1. Then decayProportion is 2.0, s
                        // is 127, and the new alpha is 128.
                        int s = (int) (old / decayProportion * gapThresholdInPixel);
                        StringBuilder sb = new StringBuilder(32);
                        sb.append("step for ").append(j).append(":").append(s);
                        Logger.d(sb.toString());
                        this.alphas.set(j, Integer.valueOf(Math.max(old - s, 0)));
                    }
                }
            }
            step = this.segmentEnds.get(i).intValue();
            i++;
        }
    }
}
