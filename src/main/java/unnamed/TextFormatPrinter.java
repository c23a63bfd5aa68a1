/*
 * Renders a ProtoMessage2 as indented text by reflection. printMessage starts appendField with no
 * name; appendField prints public instance fields and has/get accessor values, nesting messages as
 * name < ... > blocks and other values as name: value lines. One shared indent buffer grows two
 * spaces per level and is cut back after each block.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class TextFormatPrinter
{
  /**
   * Lowercases the first character and puts an underscore before each later uppercase one, e.g.
   * "fooBar" becomes "foo_bar"; capitals split per letter, so "URL" becomes "u_r_l".
   */
  private static String toSnakeCase(String camelCase)
  {
    final StringBuffer snake = new StringBuffer();
    for (int i = 0; i < camelCase.length(); i++)
    {
      char ch = camelCase.charAt(i);
      if (i == 0)
      {
        snake.append(Character.toLowerCase(ch));
      }
      else if (Character.isUpperCase(ch))
      {
        snake.append('_').append(Character.toLowerCase(ch));
      }
      else
      {
        snake.append(ch);
      }
    }
    return snake.toString();
  }

  private static void appendField(final String name,
                                  final Object value,
                                  final StringBuffer indent,
                                  final StringBuffer out)
  throws IllegalAccessException, InvocationTargetException
  {
    // Null field values and null array elements produce no output.
    if (value == null)
    {
      return;
    }
    if (value instanceof ProtoMessage2)
    {
      final int indentLength = indent.length();
      // Only the top-level call passes a null name, so the outermost message gets no enclosing
      // block or extra indent.
      if (name != null)
      {
        out.append(indent).append(TextFormatPrinter.toSnakeCase(name)).append(" <\n");
        indent.append("  ");
      }
      final Class klass = value.getClass();
      for (Field field : klass.getFields())
      {
        // getFields lists only public fields; statics and names with a leading or trailing
        // underscore are skipped too.
        final int modifiers = field.getModifiers();
        final String fieldName = field.getName();
        // Ignore non-public and static fields.
        if ((modifiers & Modifier.PUBLIC) != Modifier.PUBLIC ||
            (modifiers & Modifier.STATIC) == Modifier.STATIC ||
            fieldName.startsWith("_") || fieldName.endsWith("_"))
        {
          continue;
        }
        final Class type = field.getType();

        // Unbundle array elements, but not arrays of bytes.
        final Object fieldValue = field.get(value);
        // Each element of a non-byte array prints under the field's own name, one line or block
        // per element; a null array prints nothing, while byte[] is printed whole.
        if (type.isArray() && type.getComponentType() != byte.class)
        {
          final int n = (fieldValue == null) ? 0 : Array.getLength(fieldValue);
          for (int i = 0; i < n; i++)
          {
            final Object element = Array.get(fieldValue, i);
            appendField(fieldName, element, indent, out);
          }
        }
        else
        {
          appendField(fieldName, fieldValue, indent, out);
        }
      }
      // Add fields exposed through has/get accessor pairs.
      for (Method method : klass.getMethods())
      {
        final String methodName = method.getName();
        // Accessors are found from setters: for setFoo the suffix Foo is used to look up hasFoo
        // and getFoo, and the value prints as foo only when hasFoo returns true; a missing method
        // skips it.
        if (!methodName.startsWith("set"))
        {
          continue;
        }
        final String fieldName = methodName.substring(3);
        Method hasMethod, getMethod;
        try
        {
          hasMethod = klass.getMethod("has" + fieldName);
        }
        catch (NoSuchMethodException e)
        {
          continue;
        }
        if (((Boolean) hasMethod.invoke(value)).booleanValue())
        {
          try
          {
            getMethod = klass.getMethod("get" + fieldName);
          }
          catch (NoSuchMethodException e)
          {
            continue;
          }
          final Object fieldValue = getMethod.invoke(value);
          appendField(fieldName, fieldValue, indent, out);
        }
      }
      if (name != null)
      {
        // Restores the indent saved before this block so the message's siblings print at the
        // original depth.
        indent.setLength(indentLength);
        out.append(indent).append(">\n");
      }
    }
    else
    {
      final String key = TextFormatPrinter.toSnakeCase(name);
      out.append(indent).append(key).append(": ");
      if (value instanceof String)
      {
        // Strings over 200 characters not starting with http keep their first 200 characters plus
        // "[...]", e.g. a 250-character text prints 200 characters then [...].
        String asString = (String) value;

        // Shorten long string fields.
        if (!asString.startsWith("http") && // Do not crop urls
            asString.length() > 200)
        {
          asString = asString.substring(0, 200) + "[...]";
        }
        final String s = TextFormatPrinter.escapeUnicode(asString);
        out.append("\"").append(s).append("\"");
      }
      else if (value instanceof byte[])
      {
        // Bytes are written with C-style escape sequences.
        appendBytesEscaped((byte[]) value, out);
      }
      else
      {
        out.append(value);
      }
      out.append("\n");
    }
  }

  public static String printMessage(final ProtoMessage2 proto)
  {
    // A null message yields an empty string; reflection failures yield an error text instead of
    // partial output.
    if (proto == null)
    {
      return "";
    }
    final StringBuffer out = new StringBuffer();
    try
    {
      appendField(null, proto, new StringBuffer(), out);
    }
    catch (IllegalAccessException e)
    {
      return "Error printing proto: " + e.getMessage();
    }
    catch (InvocationTargetException e)
    {
      return "Error printing proto: " + e.getMessage();
    }
    return out.toString();
  }

  private static void appendBytesEscaped(final byte[] bytes, final StringBuffer out)
  {
    if (bytes == null)
    {
      out.append("\"\"");
    }
    else
    {
      out.append('\"');
      for (int i = 0; i < bytes.length; i++)
      {
        // Masking with 0xFF maps bytes to 0..255, so -1 prints as the octal escape \377; backslash
        // and double quote get a backslash prefix, 32..126 print as is, and e.g. 10 becomes \012.
        final int ch = (int) (bytes[i]) & 0xFF;
        if ((ch == '\\') || (ch == '\"'))
        {
          out.append('\\').append((char) ch);
        }
        else if (ch >= 32 && ch < 127)
        {
          out.append((char) ch);
        }
        else
        {
          out.append(String.format("\\%03o", Integer.valueOf(ch)));
        }
      }
      out.append('\"');
    }
  }

  /**
   * Replaces quotes and characters outside printable ASCII with unicode
   * escape sequences.
   *
   * @param original string to be escaped
   * @return escaped string
   */
  private static String escapeUnicode(final String original)
  {
    final int strlen = original.length();
    final StringBuilder safeString = new StringBuilder(strlen);
    for (int i = 0; i < strlen; ++i)
    {
      final char ch = original.charAt(i);
      if (ch >= 0x20 && ch <= 0x7e && ch != '"' && ch != '\'')
      {
        safeString.append(ch);
      }
      else
      {
        safeString.append(String.format("\\u%04x", Integer.valueOf(ch)));
      }
    }
    return safeString.toString();
  }
}
