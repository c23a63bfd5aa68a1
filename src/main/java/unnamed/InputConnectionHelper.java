/*
 * Wraps the current InputConnection of an input method service and tells a SelectionChangeTracker
 * of most edits it sends. Most methods fetch the connection on each call and do nothing, or return
 * an empty or false result, when there is none. Edits with several steps mostly run inside a batch
 * edit, so the editor applies them as one change. Selection, composing and replacement offsets
 * come from the tracker, so they are only as current as startTracking and updateTrackerState keep
 * it.
 */
package unnamed;

import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.android.apps.inputmethod.libs.framework.core.SelectionChangeTracker;
import com.google.android.apps.inputmethod.libs.framework.core.SelectionChangeTracker$Delegate;

public final class InputConnectionHelper {
  /**
   * Looked up once at class load; where XmlDumper.findMethod finds no requestCursorUpdates(int) on
   * InputConnection, requestCursorUpdates returns false without calling it.
   */
  private static final boolean hasCursorUpdates = XmlDumper.findMethod(InputConnection.class, "requestCursorUpdates", Integer.TYPE) != null;
  private final InputMethodService service;
  private final SelectionChangeTracker selectionTracker;

  public InputConnectionHelper(InputMethodService service, SelectionChangeTracker$Delegate delegate) {
    this.service = service;
    this.selectionTracker = createSelectionTracker(delegate);
  }

  protected SelectionChangeTracker createSelectionTracker(SelectionChangeTracker$Delegate selectionTrackerDelegate) {
    return new SelectionChangeTracker(selectionTrackerDelegate);
  }

  /**
   * Resets the tracker for a new editor; offsets read by later edits start from here.
   */
  public void startTracking(EditorInfo editorInfo) {
    this.selectionTracker.reset(editorInfo);
  }

  public CharSequence getTextBefore(int length, int flags) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      return inputConnection.getTextBeforeCursor(length, flags);
    }
    return null;
  }

  public CharSequence getTextAfter(int length, int flags) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      return inputConnection.getTextAfterCursor(length, flags);
    }
    return null;
  }

  /**
   * ellipsize is the count read before the cursor, beforeLength the count after it, and
   * afterLength the flags of every read. A count of zero or less reads nothing, and a null read
   * becomes empty. Without a connection three empty strings come back.
   */
  public SurroundingText readSurroundingText(int ellipsize, int beforeLength, int afterLength) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      inputConnection.beginBatchEdit();
      CharSequence textBefore = ellipsize > 0 ? inputConnection.getTextBeforeCursor(ellipsize, afterLength) : "";
      CharSequence textAfter = beforeLength > 0 ? inputConnection.getTextAfterCursor(beforeLength, afterLength) : "";
      if (textBefore == null) {
        textBefore = "";
      }
      if (textAfter == null) {
        textAfter = "";
      }
      CharSequence selectedText = inputConnection.getSelectedText(afterLength);
      int beforeSize = textBefore.length();
      int afterSize = textAfter.length();
      int selectedSize = selectedText != null ? selectedText.length() : 0;
      // A negative beforeLength pulls the range end back before the selection end. Example: 10
      // chars before, 2 selected and beforeLength -5 give 10-5+2 = 7, so only the first 7 chars
      // before are kept.
      if (beforeLength + selectedSize < 0) {
        int charsToSubtract = beforeSize + beforeLength + selectedSize;
        if (charsToSubtract > 0) {
          textBefore = textBefore.subSequence(0, charsToSubtract);
        }
      }
      // A negative ellipsize pushes the start forward: with -5 and 2 selected, the first 3 chars
      // after are dropped.
      if (ellipsize + selectedSize < 0) {
        int beforeIndex = -ellipsize;
        if (beforeIndex - selectedSize < afterSize) {
          textAfter = textAfter.subSequence(beforeIndex - selectedSize, afterSize);
        }
      }
      // Example: selected abcd with ellipsize -1 and beforeLength -1 gives start 1 and end 3, so
      // bc.
      if (selectedSize > 0 && (ellipsize < 0 || beforeLength < 0)) {
        int start = ellipsize < 0 ? -ellipsize : 0;
        int end = beforeLength < 0 ? selectedSize + beforeLength : selectedSize;
        if (start < end) {
          selectedText = selectedText.subSequence(start, end);
        }
      }
      inputConnection.endBatchEdit();
      return new SurroundingText(textBefore, selectedText, textAfter);
    }
    return new SurroundingText("", "", "");
  }

  /**
   * The tracker hears of the commit only when a connection exists, so it records only text that is
   * sent.
   */
  public void commitText(CharSequence text, int newCursorPosition) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      this.selectionTracker.onCommitText(text, newCursorPosition);
      inputConnection.commitText(text, newCursorPosition);
    }
  }

  public void commitTextWithCorrection(CharSequence text, int newCursorPosition) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      // Read before onCommitText so the correction points at the composing start from before this
      // commit; correction and commit share one batch.
      int start = this.selectionTracker.getComposingStart();
      this.selectionTracker.onCommitText(text, newCursorPosition);
      inputConnection.beginBatchEdit();
      inputConnection.commitCorrection(new CorrectionInfo(start, null, text));
      inputConnection.commitText(text, newCursorPosition);
      inputConnection.endBatchEdit();
    }
  }

  public void setComposingText(CharSequence text, int newCursorPosition) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      this.selectionTracker.onSetComposingText(text, newCursorPosition);
      // On any exception the error is logged and the call is retried once as a String with cursor
      // 0; a failing retry is not caught.
      try {
        inputConnection.setComposingText(text, newCursorPosition);
      } catch (Exception e) {
        String prefix = "Set composing text error:*";
        String valueOf = String.valueOf(text);
        Logger.error(new StringBuilder(String.valueOf(prefix).length() + 54 + String.valueOf(valueOf).length()).append(prefix).append(valueOf).append("* with cursor at ").append(newCursorPosition).toString(), e);
        inputConnection.setComposingText(text.toString(), 0);
      }
    }
  }

  /**
   * Widens the selection by startOffset to the left and endOffset to the right to form the
   * composing region. Example: selection 10..12 with offsets 3 and 2 gives 7..14 and true. A start
   * below 0 or past the end changes nothing; an empty region is still set but returns false.
   */
  public boolean setComposingRegion(int startOffset, int endOffset) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      int selectionStart = this.selectionTracker.getSelectionStart();
      int cursorPosition = this.selectionTracker.getCursorPosition();
      int low = Math.min(selectionStart, cursorPosition) - startOffset;
      int high = Math.max(selectionStart, cursorPosition) + endOffset;
      if (low >= 0 && low <= high) {
        this.selectionTracker.onSetComposingRegion(low, high);
        inputConnection.setComposingRegion(low, high);
        return low != high;
      }
    }
    return false;
  }

  public void finishComposingText() {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      this.selectionTracker.onFinishComposing();
      inputConnection.finishComposingText();
    }
  }

  public void sendKeyPress(int keyCode) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      this.selectionTracker.onKeyEvent(keyCode);
      long uptime = SystemClock.uptimeMillis();
      // A down then an up event from the virtual keyboard. The up event takes a fresh event time.
      inputConnection.sendKeyEvent(new KeyEvent(uptime, uptime, KeyEvent.ACTION_DOWN, keyCode, 0, 0,
          KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
      inputConnection.sendKeyEvent(new KeyEvent(uptime, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0, 0,
          KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }
  }

  /**
   * The keyCodes value is passed as the mask of meta states to clear.
   */
  public void clearMetaKeys(int keyCodes) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      inputConnection.clearMetaKeyStates(keyCodes);
    }
  }

  /**
   * Example: monitor true and immediate false request only CURSOR_UPDATE_MONITOR. Returns false
   * when the lookup failed or there is no connection.
   */
  public boolean requestCursorUpdates(boolean monitor, boolean immediate) {
    if (!hasCursorUpdates) {
      return false;
    }
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    return inputConnection != null && inputConnection.requestCursorUpdates(
        (immediate ? InputConnection.CURSOR_UPDATE_IMMEDIATE : 0)
            | (monitor ? InputConnection.CURSOR_UPDATE_MONITOR : 0));
  }

  public void performEditorAction(int action) {
    InputConnection inputConnection = service.getCurrentInputConnection();
    if (inputConnection != null) {
      inputConnection.performEditorAction(action);
    }
  }

  /**
   * Returns 0 unless both a connection and editor info exist; the cap flags of inputType are
   * logged before the query.
   */
  public int getCursorCapsMode() {
    int capsMode = 0;
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    EditorInfo editorInfo = this.service.getCurrentInputEditorInfo();
    if (inputConnection != null && editorInfo != null) {
      Logger.debug("InputType = %d : CapSentence = %s : CapWord = %s : CapChar = %s", new Object[]{Integer.valueOf(editorInfo.inputType), Boolean.valueOf((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) > 0), Boolean.valueOf((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_WORDS) > 0), Boolean.valueOf((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) > 0)});
      capsMode = inputConnection.getCursorCapsMode(editorInfo.inputType);
    }
    return capsMode;
  }

  /**
   * Composing text is replaced by nothing first, outside the batch; with the cursor then at 0,
   * deleting up to Integer.MAX_VALUE chars on each side removes all text after it.
   */
  public void clearText() {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      inputConnection.setComposingText("", 1);
      inputConnection.beginBatchEdit();
      inputConnection.setSelection(0, 0);
      inputConnection.deleteSurroundingText(Integer.MAX_VALUE, Integer.MAX_VALUE);
      inputConnection.endBatchEdit();
    }
  }

  /**
   * Replaces a range with charSequence: deltaK counts back from the selection start, deltaL
   * forward from its end, and a negative value moves that bound across the cursor. Text between a
   * moved bound and the cursor is saved, deleted with the range and committed again. Returns true
   * when a composing region remains.
   */
  public boolean replaceTextAroundCursor(int deltaK, int deltaL, CharSequence charSequence, boolean isComposing) {
    int start = this.selectionTracker.getSelectionStart();
    int end = this.selectionTracker.getCursorPosition();
    if (start > end) {
      int tmp = start;
      start = end;
      end = tmp;
    }
    int selectionLength = end - start;
    int leftComposingLength = start - this.selectionTracker.getComposingStart();
    int rightComposingLength = this.selectionTracker.getComposingEnd() - start;
    // A range of negative length, such as deltaK -3 and deltaL 1 with no selection, is refused
    // without any edit; long arithmetic keeps the sum from overflowing.
    if (((long) deltaK) + ((long) deltaL) + ((long) selectionLength) < 0) {
      return (leftComposingLength + rightComposingLength) != 0;
    }
    InputConnection inputConnection = service.getCurrentInputConnection();
    if (inputConnection != null) {
      inputConnection.beginBatchEdit();

      // Clamp the deltas to the available text and guard against int overflow.
      if (deltaK > start)
          deltaK = start;

      if (-deltaL > end)
          deltaL = -end;

      if ((long) -deltaK + start > Integer.MAX_VALUE) {
        deltaK = -(Integer.MAX_VALUE - start);
      }
      if (((long) deltaL) + ((long) end) > Integer.MAX_VALUE) {
        deltaL = (int) (((long) Integer.MAX_VALUE) - ((long) end));
      }
      this.selectionTracker.onDeleteSurroundingText(deltaK, deltaL, charSequence, isComposing);
      // Required before the commits below: commitText replaces composing text, so an open
      // composing span would be overwritten instead of kept.
      inputConnection.finishComposingText();
      int cursor = start;

      if (selectionLength != 0) {
        // Collapse the selection; the text after the cursor now includes it.
        inputConnection.setSelection(start, start);
        deltaL+=selectionLength;
      }

      // A negative deltaL ends the range before the cursor, and the chars between are saved to go
      // after the insertion. A negative deltaK saves chars after the cursor to go before the
      // insertion.
      CharSequence relEndText = "";
      if (deltaL < 0)
          relEndText = inputConnection.getTextBeforeCursor(-deltaL, 1);
      if (relEndText == null)
          relEndText = "";

      CharSequence relStartText = "";
      if (deltaK < 0)
          relStartText = inputConnection.getTextAfterCursor(-deltaK, 1);
      if (relStartText == null)
          relStartText = "";
      int insertionLength = charSequence != null ? charSequence.length() : 0;
      // Example: cursor 5, deltaK 3, deltaL -1 and two inserted chars give 5-3+2+1 = 5. With
      // deltaK negative the cursor stays at start.
      if (deltaK >= 0) {
        if (deltaK > start) {
          cursor = 0;
        } else {
          cursor = start - deltaK;
        }
        cursor += insertionLength + relEndText.length();
      }
      if (deltaL > 0 && (-deltaK) < selectionLength) {
        int clampedStart = Math.max(0, -deltaK);
        selectionLength = (deltaK < 0 && deltaL < selectionLength ? insertionLength : 0) + (selectionLength - (Math.min(deltaL, selectionLength) - clampedStart));
      }
      // Offsets are relative to the final cursor. When composing, the region becomes exactly the
      // inserted text, which sits before the restored text when deltaK is not negative and after
      // it otherwise.
      if (isComposing) {
        if (deltaK >= 0) {
          rightComposingLength = -relEndText.length();
          leftComposingLength = charSequence.length() - rightComposingLength;
        } else {
          leftComposingLength = -relStartText.length();
          rightComposingLength = charSequence.length() - leftComposingLength;
        }
      } else if (deltaK < leftComposingLength && deltaK > (-rightComposingLength) || deltaL > (-leftComposingLength) && deltaL < rightComposingLength || deltaK >= leftComposingLength && deltaL >= rightComposingLength) {
        leftComposingLength = 0;
        rightComposingLength = 0;
      } else {
        // A region wholly before the range keeps its absolute place: if the cursor moves from 10
        // to 13, left grows by 3 and right shrinks by 3.
        if (deltaK >= 0 && deltaK <= (-rightComposingLength)) {
          leftComposingLength += cursor - start;
          rightComposingLength = (start - cursor) + rightComposingLength;
        } else if (deltaL > 0 && deltaL <= (-leftComposingLength)) {
          leftComposingLength = leftComposingLength + deltaL - selectionLength - (deltaK >= 0 ? 0 : insertionLength);
          rightComposingLength = rightComposingLength - deltaL + selectionLength;
          rightComposingLength = (deltaK >= 0 ? 0 : insertionLength) + rightComposingLength;
        }
      }
      // Only positive deltas delete. The commits then run in this order: saved text from after the
      // cursor, the insertion, then saved text from before it.
      if (!(deltaK <= 0 && deltaL <= 0)) {
        inputConnection.deleteSurroundingText(deltaK > 0 ? deltaK : 0, deltaL > 0 ? deltaL : 0);
      }
      if (relStartText.length() > 0) {
        inputConnection.commitText(relStartText, 1);
      }
      if (insertionLength > 0) {
        inputConnection.commitText(charSequence, 1);
      }
      if (relEndText.length() > 0) {
        inputConnection.commitText(relEndText, 1);
      }
      // Restore the selection relative to the new cursor position.
      inputConnection.setSelection(cursor, cursor + selectionLength);
      if ((leftComposingLength + rightComposingLength) != 0) {
        inputConnection.setComposingRegion(cursor-leftComposingLength, cursor + rightComposingLength);
      }
      inputConnection.endBatchEdit();
    }
    if ((leftComposingLength + rightComposingLength) != 0) {
        return true;
    }
    return false;
  }

  /**
   * Deletes around the cursor, commits prefix and suffix, then sets composing; negative lengths
   * return false. An existing selection is only logged, not kept.
   */
  public boolean updateText(int beforeLength, int afterLength, CharSequence prefix, boolean correct, CharSequence suffix, CharSequence composing) {
    if (beforeLength < 0 || afterLength < 0) {
      return false;
    }
    int selectionStart = this.selectionTracker.getSelectionStart();
    int selectionEnd = this.selectionTracker.getCursorPosition();
    if (selectionStart > selectionEnd) {
      int tmp = selectionStart;
      selectionStart = selectionEnd;
      selectionEnd = tmp;
    }
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection == null) {
      return false;
    }
    inputConnection.beginBatchEdit();
    if ((selectionEnd - selectionStart) > 0) {
      Logger.debug("Selection not being preserved by #updateText", new Object[0]);
    }
    // With nothing to delete or commit, composing just replaces the current composing text.
    if (beforeLength == 0 && afterLength == 0 && TextUtils.isEmpty(prefix) && TextUtils.isEmpty(suffix)) {
      inputConnection.setComposingText(composing, 1);
    } else {
      // Removes the old composing text before the deletion.
      inputConnection.setComposingText("", 1);
      if (beforeLength > 0 || afterLength > 0) {
        inputConnection.deleteSurroundingText(beforeLength, afterLength);
      }
      // The first suffix char goes with prefix, then the rest is committed with cursor -1, which
      // lands just before that char. Example: prefix ab and suffix c) leave ab|c).
      if (suffix.length() > 0) {
        String valueOf = String.valueOf(prefix.toString());
        String valueOf2 = String.valueOf(suffix.subSequence(0, 1).toString());
        String concat = valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf);
        if (correct) {
          inputConnection.commitCorrection(new CorrectionInfo(this.selectionTracker.getComposingStart(), null, concat));
        }
        inputConnection.commitText(concat, 1);
        inputConnection.commitText(suffix.subSequence(1, suffix.length()), -1);
      } else if (prefix.length() > 0) {
        if (correct) {
          inputConnection.commitCorrection(new CorrectionInfo(this.selectionTracker.getComposingStart(), null, prefix));
        }
        inputConnection.commitText(prefix, 1);
      }
      if (composing.length() > 0) {
        inputConnection.setComposingText(composing, 1);
      }
    }
    this.selectionTracker.onReplaceText(beforeLength, prefix, composing);
    inputConnection.endBatchEdit();
    return true;
  }

  public void updateTrackerState(int selectionStart, int selectionEnd, int composingStart, int composingEnd, int candidatesStart, int candidatesEnd) {
    this.selectionTracker.onSelectionUpdated(selectionStart, selectionEnd, composingStart, composingEnd, candidatesStart, candidatesEnd);
  }

  /**
   * Batch edits nest; each beginBatch needs a matching endBatch, or the editor keeps holding back
   * updates.
   */
  public void beginBatch() {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      inputConnection.beginBatchEdit();
    }
  }

  public void endBatch() {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      inputConnection.endBatchEdit();
    }
  }

  /**
   * Each end is clamped at 0 and the pair reordered; the tracker gets the larger end as cursor.
   * Example: 4..4 with deltas -6 and 2 becomes 0..6.
   */
  public void moveSelection(int deltaStart, int deltaEnd) {
    InputConnection inputConnection = this.service.getCurrentInputConnection();
    if (inputConnection != null) {
      int currentStart = this.selectionTracker.getSelectionStart();
      int currentEnd = this.selectionTracker.getCursorPosition();
      int newStart = Math.max(0, currentStart + deltaStart);
      int newEnd = Math.max(0, currentEnd + deltaEnd);
      if (newStart > newEnd) {
        int tmp = newStart;
        newStart = newEnd;
        newEnd = tmp;
      }
      this.selectionTracker.onCursorMoved(newEnd);
      inputConnection.setSelection(newStart, newEnd);
    }
  }
}
