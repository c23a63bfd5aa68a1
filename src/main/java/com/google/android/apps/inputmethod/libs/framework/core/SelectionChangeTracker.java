/*
 * Tracks an editor's cursor, selection and composing region from the input method's own edits.
 * This lets it tell whether a reported selection update came from those edits, from a delete key,
 * or from elsewhere. Each edit method predicts the resulting cursor position and appends it, with
 * a source, to two parallel queues. onSelectionUpdated consumes the queues until it finds the
 * reported end, picks the source, resyncs the stored selection and composing state, and then calls
 * the delegate. reset must seed the state from the EditorInfo before any edit method is used.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.util.LinkedList;

import unnamed.KeyTarget;

public final class SelectionChangeTracker {
   private int composingLength;
   // Distance from the selection start back to the composing start.
   private int composingStartOffset;
   /**
    * Set by onCommitText and cleared only by reset; it lets the first update after a commit count
    * as the input method's even without a queue match.
    */
   private boolean committed;
   private final SelectionChangeTracker$Delegate delegate;
   // Expected cursor positions and their sources, in the order the edits were sent.
   private final LinkedList positionHistory = new LinkedList();
   /**
    * Always offered and polled together with positionHistory, so entries at the same index belong
    * together.
    */
   private final LinkedList sourceHistory = new LinkedList();
   /**
    * Becomes true on the first update that goes through the full sync path after reset.
    */
   private boolean selectionChanged;
   private int selectionEnd;
   private int selectionLength;
   private int selectionStart;

   public SelectionChangeTracker(SelectionChangeTracker$Delegate delegate) {
      this.delegate = delegate;
   }

   /**
    * Uses the latest predicted position, or the last reported selection end when nothing is
    * pending.
    */
   private int getLastPosition() {
      int position;
      if(this.positionHistory.isEmpty()) {
         position = this.selectionEnd;
      } else {
         position = ((Integer)this.positionHistory.getLast()).intValue();
      }

      return position;
   }

   public int getComposingEnd() {
      // Positions derive in a chain. With cursor 10, selectionLength 3, offset 2 and
      // composingLength 4, the selection starts at 7, composing starts at 5 and composing ends at
      // 9.
      return this.getComposingStart() + this.composingLength;
   }

   public int getComposingStart() {
      return this.getSelectionStart() - this.composingStartOffset;
   }

   public int getCursorPosition() {
      return this.getLastPosition();
   }

   public int getSelectionStart() {
      return this.getCursorPosition() - this.selectionLength;
   }

   public void onCommitText(CharSequence text, int newCursorPosition) {
      // Committing replaces a selection, so a collapse to the selection start is recorded first.
      if(this.selectionLength != 0) {
         int position = this.getLastPosition() - this.selectionLength;
         this.selectionLength = 0;
         this.positionHistory.offer(Integer.valueOf(position));
         this.sourceHistory.offer(KeyTarget.IME);
      }

      int lastPosition = this.getLastPosition();
      int textLength = text.length();
      // The text replaces the composing span, which starts composingStartOffset before the cursor.
      // With cursor 10, offset 3 and "hello", the end of the text is 12.
      int newPosition = lastPosition + textLength - this.composingStartOffset;
      // A positive newCursorPosition counts from the end of the text, so 1 leaves the cursor at
      // 12. A value of 0 or less counts from its start, so 0 gives 7, and the result is clamped at
      // 0.
      if(newCursorPosition > 0) {
         newPosition = newPosition + (newCursorPosition - 1);
      } else {
         newPosition -= text.length() - newCursorPosition;
         if(newPosition < 0) {
            newPosition = 0;
         }
      }

      this.positionHistory.offer(Integer.valueOf(newPosition));
      this.sourceHistory.offer(KeyTarget.IME);
      this.committed = true;
      // A commit ends composing.
      this.composingLength = 0;
      this.composingStartOffset = 0;
   }

   /**
    * Records a move without changing the stored selection length.
    */
   public void onCursorMoved(int position) {
      this.positionHistory.offer(Integer.valueOf(position));
      this.sourceHistory.offer(KeyTarget.IME);
   }

   public void onDeleteSurroundingText(int start, int end, CharSequence text, boolean asComposing) {
      int newComposingOffset = 0;
      int selectionStart = this.getSelectionStart();
      int cursorPosition = this.getCursorPosition();
      int rangeStart;
      // rangeStart and rangeEnd are the lower and upper ends of the selection, whichever way the
      // cursor faces.
      if(selectionStart <= cursorPosition) {
         rangeStart = selectionStart;
      } else {
         rangeStart = cursorPosition;
      }

      int rangeEnd;
      if(selectionStart > cursorPosition) {
         rangeEnd = selectionStart;
      } else {
         rangeEnd = cursorPosition;
      }

      int oldLength = rangeEnd - rangeStart;
      int endOffset = end + oldLength;
      // start is treated as a count before the selection. Capping it at rangeStart keeps the new
      // position from going below 0.
      if(start > rangeStart) {
         start = rangeStart;
      }

      int clampedEnd;
      // clampedEnd is given a floor of -rangeStart.
      if(endOffset < -rangeStart) {
         clampedEnd = -rangeStart;
      } else {
         clampedEnd = endOffset;
      }

      int textLength;
      if(text != null) {
         textLength = text.length();
      } else {
         textLength = 0;
      }

      // With cursor 10 and no selection, start 2 moves rangeStart to 8. Deleting only after the
      // cursor, with start 0 and end 3, leaves it at 10, and then nothing is recorded.
      if(start >= 0) {
         int negativeEnd;
         if(clampedEnd < 0) {
            negativeEnd = clampedEnd;
         } else {
            negativeEnd = 0;
         }

         rangeStart += textLength - start - negativeEnd;
      }

      int newLength;
      // Outside these bounds the selection length is kept; otherwise it shrinks by the covered
      // part and may gain the inserted text.
      if(-start >= oldLength || clampedEnd <= 0) {
         newLength = oldLength;
      } else {
         int removedBefore;
         if(start < 0) {
            removedBefore = -start;
         } else {
            removedBefore = 0;
         }

         int coveredEnd;
         if(clampedEnd < oldLength) {
            coveredEnd = clampedEnd;
         } else {
            coveredEnd = oldLength;
         }

         int inserted;
         if(removedBefore > 0 && coveredEnd < oldLength) {
            inserted = textLength;
         } else {
            inserted = 0;
         }

         int lengthChange = inserted - (coveredEnd - removedBefore);
         newLength = oldLength + lengthChange;
      }

      this.selectionLength = newLength;
      int newComposingLength = textLength;
      // Text inserted as composing becomes the whole composing region and ends at the selection
      // start.
      if(asComposing) {
         newComposingOffset = textLength;
      } else if(this.composingLength == 0) {
        newComposingLength = 0;
      }else {
      int composingEnd = this.getComposingEnd();
      // An existing composing region survives only when this test of start and clampedEnd against
      // its bounds passes. Its offset is then recomputed; otherwise composing is cleared.
      if((start < this.composingStartOffset || clampedEnd < composingEnd) && (start >= this.composingStartOffset || start <= -composingEnd) && (clampedEnd <= -this.composingStartOffset || clampedEnd >= composingEnd)) {
         newComposingLength = this.composingLength;
         if(clampedEnd > 0 && clampedEnd <= -this.composingStartOffset) {
            newComposingOffset = clampedEnd + this.composingStartOffset;
         } else {
            newComposingOffset = rangeStart - this.getComposingStart();
         }
      } else {
         newComposingLength = 0;
      	}
      }

      // A call that changes nothing adds no expected position. The recorded position is the new
      // selection end.
      if(rangeStart != selectionStart || newLength != oldLength || newComposingLength != this.composingLength || newComposingOffset != this.composingStartOffset) {
         this.composingLength = newComposingLength;
         this.composingStartOffset = newComposingOffset;
         this.positionHistory.offer(Integer.valueOf(rangeStart + newLength));
         this.sourceHistory.offer(KeyTarget.IME);
      }

   }

   public void onFinishComposing() {
      // The unchanged position is recorded so that an update reporting it is matched and
      // attributed to the input method.
      int position = this.getLastPosition();
      this.positionHistory.offer(Integer.valueOf(position));
      this.sourceHistory.offer(KeyTarget.IME);
      this.composingLength = 0;
      this.composingStartOffset = 0;
   }

   public void onKeyEvent(int keyCode) {
      switch(keyCode) {
      // The D-pad arrows and center record nothing.
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
      case KeyEvent.KEYCODE_DPAD_CENTER:
         return;
      }

      // Delete collapses a selection to its start, or else steps back one; at
      // position 0 nothing is recorded.
      if(keyCode == KeyEvent.KEYCODE_DEL) {
         int position;
         if(this.selectionLength != 0) {
            position = this.getLastPosition() - this.selectionLength;
            this.selectionLength = 0;
         } else {
            position = this.getLastPosition();
            if(position == 0) {
               return;
            }
            position--;
         }

         this.positionHistory.offer(Integer.valueOf(position));
         // DELETE is recorded as the source so the delegate can tell deletions from other input
         // method edits.
         this.sourceHistory.offer(KeyTarget.DELETE);
      } else {
         // Any other key is taken to insert one character; Character.charCount gives 2 only for
         // values from 0x10000 up.
         this.positionHistory.offer(Integer.valueOf(this.getLastPosition() + Character.charCount(keyCode)));
         this.sourceHistory.offer(KeyTarget.IME);
      }
   }

   public void onReplaceText(int removedLength, CharSequence text, CharSequence appendedText) {
      int selectionStart = this.getSelectionStart();
      int cursorPosition = this.getCursorPosition();
      int rangeStart;
      if(selectionStart <= cursorPosition) {
         rangeStart = selectionStart;
      } else {
         rangeStart = cursorPosition;
      }

      int rangeEnd;
      if(selectionStart > cursorPosition) {
         rangeEnd = selectionStart;
      } else {
         rangeEnd = cursorPosition;
      }

      int rangeLength = rangeEnd - rangeStart;
      // This is the distance from the composing start to the selection's lower end.
      int composingOffset = rangeStart - this.getComposingStart();
      int newPosition;
      if(rangeLength > 0) {
         // Without a selection, take cursor 10, composing offset 3, removedLength 2, text "word"
         // and appended " ": the prediction is 10+1+4-2-3 = 10.
         newPosition = rangeStart + appendedText.length() + text.length() - removedLength - rangeLength;
      } else {
         newPosition = rangeStart + appendedText.length() + text.length() - removedLength - composingOffset;
      }

      this.positionHistory.offer(Integer.valueOf(newPosition));
      this.sourceHistory.offer(KeyTarget.IME);
   }

   public void onSelectionUpdated(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
      int newLength = newSelEnd - newSelStart;
      int composingBefore;
      // Candidate bounds of -1 mean no composing region, so both extents become 0.
      if(candidatesStart >= 0) {
         composingBefore = newSelStart - candidatesStart;
      } else {
         composingBefore = 0;
      }

      int composingAfter;
      if(candidatesEnd >= 0) {
         composingAfter = candidatesEnd - newSelEnd;
      } else {
         composingAfter = 0;
      }

      int composingValue;
      KeyTarget source;
      // An empty composing span at a positive position drops all predictions. It updates only the
      // selection length and reports the input method as the source, leaving the stored selection,
      // composing state and selectionChanged as they were.
      if(candidatesStart == candidatesEnd && candidatesEnd > 0) {
         this.positionHistory.clear();
         this.sourceHistory.clear();
         this.selectionLength = newLength;
         this.delegate.onSelectionChanged(KeyTarget.IME, newLength, composingBefore, composingAfter);
      } else {
         boolean wasSelectionChanged = this.selectionChanged;
         this.selectionChanged = true;
         // Old bounds of -1, -1 mark the first report; stale predictions are dropped and the
         // change counts as the input method's.
         if(oldSelStart == -1 && oldSelEnd == -1) {
            this.positionHistory.clear();
            this.sourceHistory.clear();
            source = KeyTarget.IME;
         } else {
            source = KeyTarget.OTHER;
            // A predicted position is matched only when the selection length is unchanged; a
            // length change drops all predictions and reports OTHER.
            if(this.selectionLength == newLength) {
               // Drop expected positions until the reported one is found.
               while(!this.positionHistory.isEmpty()) {
                  // With queued positions 5, 7 and 9 and a reported end of 7, entry 5 is dropped
                  // and 7's source is used, while 9 waits for a later update. With no match the
                  // queues empty and the source stays OTHER.
                  if(((Integer)this.positionHistory.poll()).intValue() == newSelEnd) {
                     source = (KeyTarget)this.sourceHistory.poll();
                     break;
                  }
                  this.sourceHistory.poll();
               }

               // This holds only for the first full update since reset, and only when a commit
               // happened.
               if(!wasSelectionChanged && this.committed) {
                  source = KeyTarget.IME;
               }
            } else {
               this.positionHistory.clear();
               this.sourceHistory.clear();
            }
         }

         // The reported values become the base for getLastPosition once the queues are empty.
         this.selectionStart = newSelStart;
         this.selectionEnd = newSelEnd;
         if(candidatesStart >= 0 && candidatesEnd >= 0) {
            composingValue = candidatesEnd - candidatesStart;
         } else {
            composingValue = 0;
         }

         this.composingLength = composingValue;
         if(candidatesStart >= 0 && candidatesEnd >= 0) {
            composingValue = newSelStart - candidatesStart;
         } else {
            composingValue = 0;
         }

         this.composingStartOffset = composingValue;
         this.selectionLength = newLength;
         this.delegate.onSelectionChanged(source, newLength, composingBefore, composingAfter);
      }
   }

   public void onSetComposingRegion(int start, int end) {
      this.composingLength = end - start;
      // The offset is the selection start minus the region start. With cursor 10, no selection and
      // a region from 4 to 8, composingLength is 4 and the offset is 6.
      this.composingStartOffset = this.getLastPosition() - this.selectionLength - start;
      LinkedList positions = this.positionHistory;
      // Setting a composing region does not move the cursor, so the current position is recorded
      // again.
      Integer position = Integer.valueOf(this.getLastPosition());
      positions.offer(position);
      this.sourceHistory.offer(KeyTarget.IME);
   }

   public void onSetComposingText(CharSequence text, int newCursorPosition) {
      int lastPosition = this.getLastPosition();
      int composingOffset = this.composingStartOffset;
      // Uses the same prediction as onCommitText. With cursor 10, offset 0, "ab" and
      // newCursorPosition 1, the prediction is 12.
      int newPosition = text.length() + lastPosition - composingOffset;
      if(newCursorPosition > 0) {
         newPosition += newCursorPosition - 1;
      } else {
         newPosition -= text.length() - newCursorPosition;
         if(newPosition < 0) {
            newPosition = 0;
         }
      }

      this.positionHistory.offer(Integer.valueOf(newPosition));
      this.sourceHistory.offer(KeyTarget.IME);
      int textLength = text.length();
      this.composingLength = textLength;
      // The new text becomes the composing region, placed to end at the selection start.
      this.composingStartOffset = textLength;
   }

   /**
    * Clears all predictions and flags and seeds the selection from the editor's initial bounds.
    */
   public void reset(EditorInfo editorInfo) {
      this.positionHistory.clear();
      this.sourceHistory.clear();
      this.selectionChanged = false;
      this.committed = false;
      this.composingLength = 0;
      this.composingStartOffset = 0;
      this.selectionStart = editorInfo.initialSelStart;
      this.selectionEnd = editorInfo.initialSelEnd;
      this.selectionLength = this.selectionEnd - this.selectionStart;
   }
}
