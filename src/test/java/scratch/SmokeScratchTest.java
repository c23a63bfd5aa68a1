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
import com.google.android.apps.inputmethod.cantonese.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeScratchTest {
  View v;
  static String labels(View v) {
    StringBuilder b = new StringBuilder();
    collect(v, b);
    return b.toString();
  }
  static void collect(View v, StringBuilder b) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) b.append(((TextView) v).getText()).append(' ');
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
    }
  }
  void settle() throws Exception {
    for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
    ShadowLooper.idleMainLooper();
  }
  void click(int id) throws Exception {
    View key = v.findViewById(id);
    System.out.println("CLICK " + (key == null ? "MISSING" : labels(key)));
    key.performClick();
    settle();
  }

  @Test
  public void start() throws Exception {
    ShadowLog.stream = System.out;
    Application app = RuntimeEnvironment.getApplication();
    if (System.getProperty("subtype") != null) {
      android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
      org.robolectric.Shadows.shadowOf(imm).setCurrentInputMethodSubtype(new android.view.inputmethod.InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("zh_HK").setSubtypeMode("keyboard").build());
    }
    CantoneseInputMethodService ime = Robolectric.buildService(CantoneseInputMethodService.class).create().get();
    System.out.println("IME created; bundles=" + ime.inputBundleManager.bundles.size());
    v = ime.onCreateInputView();
    EditText field = new EditText(app);
    EditorInfo ei = new EditorInfo();
    InputConnection ic = field.onCreateInputConnection(ei);
    InputMethodService.InputMethodImpl impl = (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
    impl.startInput(ic, ei);
    ime.onStartInputView(ei, false);
    android.app.Activity act = Robolectric.setupActivity(android.app.Activity.class);
    act.setContentView(v);
    settle();
    System.out.println("ATTACHED " + v.isAttachedToWindow() + " w=" + v.getWidth() + " shown=" + v.isShown());
    System.out.println("KB " + (ime.getCurrentInputBundle() == null ? null : ime.getCurrentInputBundle().getSubtypeId()) + " : " + labels(v));
    if (System.getProperty("subtype") != null) return;
    click(R.id.key_n); click(R.id.key_e); click(R.id.key_i);
    System.out.println("FIELD " + field.getText() + " | " + labels(v));
    click(R.id.key_space);
    System.out.println("FIELD " + field.getText());
    click(R.id.key_symbols);
    System.out.println("KB " + labels(v));
    click(R.id.key_sym_comma);
    System.out.println("FIELD " + field.getText() + " KB " + labels(v));
    click(R.id.key_digits);
    System.out.println("KB " + labels(v));
    click(R.id.key_digit_7);
    System.out.println("FIELD " + field.getText());
    click(R.id.key_letters);
    System.out.println("KB " + labels(v));
    for (int n = 0; n < 6; n++) {
      click(R.id.key_next_bundle);
      String id = ime.getCurrentInputBundle().getSubtypeId();
      System.out.println("KB " + id + " : " + labels(v));
      if (id.equals("cantonese_stroke")) {
        click(R.id.key_stroke_h); click(R.id.key_stroke_s);
        System.out.println("FIELD " + field.getText() + " | " + labels(v));
        click(R.id.key_space);
        System.out.println("FIELD " + field.getText());
      }
      if (id.equals("cantonese_handwriting")) { dump(v, ""); break; }
    }
  }
  static void dump(View v, String indent) {
    String extra = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
    System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " h=" + v.getHeight() + " tag=" + v.getTag() + extra);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
