/*
 * Supplies API options together with an enabled flag.
 */
package unnamed;

public interface OptionsProvider {
  ApiOptions getOptions();
  
  boolean isEnabled();
}
