/*
 * Enumerates three keyboard layout kinds: one soft and two hardware ones.
 */
package unnamed;

public enum KeyboardLayoutType
{
  SOFT, 
  HARD_QWERTY, 
  HARD_12KEYS
}
