package scratch;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;
import android.inputmethodservice.InputMethodService;
import org.robolectric.RuntimeEnvironment;
import com.google.android.apps.inputmethod.cantonese.CantoneseInputMethodService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeScratchTest {
  static void dump(View v, String indent) {
    String extra = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
    System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " tag=" + v.getTag() + extra);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  @Test
  public void start() throws Exception {
    System.out.println("FINAL? " + java.lang.reflect.Modifier.isFinal(android.view.KeyEvent.class.getField("KEYCODE_Q").getModifiers()) + " code=" + unnamed.KeyCodes.getKeyCode("Q"));
    ShadowLog.stream = System.out;
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("APP " + app.getClass());
    CantoneseInputMethodService ime = Robolectric.buildService(CantoneseInputMethodService.class).create().get();
    System.out.println("IME created; bundles=" + ime.inputBundleManager.bundles.size());
    View v = ime.onCreateInputView();
    EditText field = new EditText(app);
    EditorInfo ei = new EditorInfo();
    InputConnection ic = field.onCreateInputConnection(ei);
    ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface()).startInput(ic, ei);
    ime.onStartInputView(ei, false);
    for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
    System.out.println("STARTED bundle=" + (ime.getCurrentInputBundle() == null ? null : ime.getCurrentInputBundle().getSubtypeId()));
    dump(v, "");
    for (int code : new int[] {42, 33, 37}) {
      long t = android.os.SystemClock.uptimeMillis();
      ime.onKeyDown(code, new android.view.KeyEvent(t, t, 0, code, 0));
      ime.onKeyUp(code, new android.view.KeyEvent(t, t, 1, code, 0));
      for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
      System.out.println("FIELD '" + field.getText() + "' composing " + android.view.inputmethod.BaseInputConnection.getComposingSpanStart(field.getText()) + "-" + android.view.inputmethod.BaseInputConnection.getComposingSpanEnd(field.getText()));
    }
  }
}
