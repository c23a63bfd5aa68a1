package unnamed;

import com.google.android.apps.inputmethod.libs.chinese.ime.hmm.AbstractHmmChineseDecodeProcessor;
import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;

/**
 * String converter that delegates to the converter of the decode processor.
 */
public final class HmmStringConverter implements IStringConverter {

  private AbstractHmmChineseDecodeProcessor processor;

  public HmmStringConverter(AbstractHmmChineseDecodeProcessor processor) {
    this.processor = processor;
  }

  /**
   * Reads the processor's converter on every call, so a converter set or cleared later takes
   * effect without a new wrapper.
   */
  @Override
  public String convert(String str) {
    // Returns the input string as is while the processor has no converter.
    if (processor.stringConverter != null) {
      return processor.stringConverter.convert(str);
    } else {
      return str;
    }
  }
}
