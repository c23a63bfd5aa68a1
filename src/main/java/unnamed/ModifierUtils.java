package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Helpers of the keyboards and their views: shift and meta state of keyboard states, attribute
 * values of XML-inflated views that may be resource references, and waiting for an executor to
 * run what it was given.
 */
public final class ModifierUtils {
  private ModifierUtils() {
  }

  // ---- keyboard states ----

  /** Whether the keyboard states hold shift ({@link KeyboardStates#STATE_SHIFT}). */
  public static boolean isShiftOn(long states) {
    return (states & KeyboardStates.STATE_SHIFT) != 0;
  }

  /** Whether the keyboard states hold shift lock ({@link KeyboardStates#STATE_SHIFT_LOCK}). */
  public static boolean isCapsLockOn(long states) {
    return (states & KeyboardStates.STATE_SHIFT_LOCK) == KeyboardStates.STATE_SHIFT_LOCK;
  }

  /**
   * The {@link android.view.KeyEvent} meta state of the keyboard's shift, alt, ctrl and meta
   * states; see {@link KeyboardStateUtil#getModifierFlags}.
   */
  public static int getMetaState(IKeyboard keyboard) {
    return KeyboardStateUtil.getModifierFlags(keyboard);
  }

  /** Same as {@link #getMetaState}, and 0 when there is no keyboard. */
  public static int getModifiers(IKeyboard keyboard) {
    return keyboard == null ? 0 : getMetaState(keyboard);
  }

  // ---- attributes ----

  /**
   * The value of attribute {@code name}: the string it refers to when it is a string resource
   * reference, else its text; null when the attribute is missing.
   */
  public static String getAttributeValue(
      Context context, AttributeSet attrs, String namespace, String name) {
    int resId = attrs.getAttributeResourceValue(namespace, name, 0);
    if (resId != 0 && "string".equals(context.getResources().getResourceTypeName(resId))) {
      return context.getResources().getString(resId);
    }
    return attrs.getAttributeValue(namespace, name);
  }

  /**
   * The resource id attribute {@code name} refers to, with a theme attribute reference resolved
   * through the context's theme; {@code defaultValue} when the attribute is missing.
   */
  public static int getAttributeResourceId(
      Context context, AttributeSet attrs, String namespace, String name, int defaultValue) {
    int resId = attrs.getAttributeResourceValue(namespace, name, 0);
    return resId == 0 ? defaultValue : XmlDumper.resolveResourceReference(context, resId);
  }

  /**
   * The int value of attribute {@code name}, read from the integer resource when it is a
   * reference; {@code defaultValue} when the attribute is missing.
   */
  public static int getIntAttribute(
      Context context, AttributeSet attrs, String namespace, String name, int defaultValue) {
    int resId = attrs.getAttributeResourceValue(namespace, name, 0);
    if (resId != 0) {
      return context.getResources().getInteger(resId);
    }
    return attrs.getAttributeIntValue(namespace, name, defaultValue);
  }

  /**
   * The color of attribute {@code name} (no namespace), read from the color resource when it is a
   * reference; {@code defaultValue} when the attribute is missing.
   */
  public static int getColorAttribute(
      Context context, AttributeSet attrs, String name, int defaultValue) {
    int resId = attrs.getAttributeResourceValue(null, name, 0);
    if (resId != 0) {
      return context.getResources().getColor(resId, context.getTheme());
    }
    return attrs.getAttributeIntValue(null, name, defaultValue);
  }

  // ---- executors ----

  /**
   * Waits until {@code executor} has run an empty task given to it now, that is, for a
   * single-thread executor, until everything given to it before has run.
   */
  public static void waitUntilIdle(Executor executor) {
    FutureTask<Void> marker = new FutureTask<Void>(new Runnable() {
      @Override
      public void run() {
      }
    }, null);
    executor.execute(marker);
    try {
      marker.get();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (ExecutionException e) {
      throw new IllegalStateException(e.getCause());
    }
  }
}
