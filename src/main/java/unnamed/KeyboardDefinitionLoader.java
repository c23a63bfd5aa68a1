package unnamed;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the soft keys of {@code <softkeys>} files and keeps them by resource id until
 * {@link #clearCache()}. One loader per context, held weakly through the context.
 */
public final class KeyboardDefinitionLoader {
  private static final KeyBasedInstanceContainer instances =
      new KeyBasedInstanceContainer(new KeyboardViewCreator());

  /** The context the files are read with. */
  final WeakReference contextHolder;

  /** The last keyset read from each file, by resource id. */
  final SparseArray savedKeysets = new SparseArray();

  private final SoftKeyGroupBuilder builder = new SoftKeyGroupBuilder();

  public KeyboardDefinitionLoader(Context context) {
    this.contextHolder = new WeakReference(context);
  }

  public static KeyboardDefinitionLoader getInstance(Context context) {
    return (KeyboardDefinitionLoader) instances.getInstance(context);
  }

  /**
   * Returns the keys of the file {@code softKeysResId}, read on the first call. Every child of the
   * file's root must be a {@code <softkeys>} node; each one builds on the one before.
   */
  public synchronized SoftKeySet loadSoftKeys(int softKeysResId)
      throws IOException, XmlPullParserException {
    SoftKeySet keyset = (SoftKeySet) savedKeysets.get(softKeysResId);
    if (keyset == null) {
      Context context = (Context) contextHolder.get();
      if (context == null) {
        throw new IllegalStateException("The context of the loader is gone.");
      }
      SimpleXmlParser parser = SimpleXmlParser.create(context, softKeysResId);
      try {
        parser.parseNodes(new SoftKeysNodeHandler(this, builder, softKeysResId));
      } catch (IOException | XmlPullParserException | RuntimeException e) {
        // A half-read file is not kept, so the next call reads it again.
        savedKeysets.remove(softKeysResId);
        throw e;
      } finally {
        parser.close();
      }
      keyset = (SoftKeySet) savedKeysets.get(softKeysResId);
      if (keyset == null) {
        throw new XmlPullParserException("No softkeys node in resource " + softKeysResId);
      }
    }
    return keyset;
  }

  /** Forgets every keyset read. */
  public synchronized void clearCache() {
    savedKeysets.clear();
  }
}
