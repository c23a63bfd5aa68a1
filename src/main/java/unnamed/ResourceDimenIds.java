/*
 * Dimension resource ids that the lookup classes load as tables: PairCharLookup uses the first and
 * third, and SingleCharLookup uses the second and fourth.
 */
package unnamed;

public final class ResourceDimenIds {
  public final static int firstDimen  = R.dimen.key_examples_label_size;
  public final static int secondDimen = R.dimen.key_examples_label_shadow_size;
  public final static int thirdDimen  = R.dimen.key_examples_text_size;
  public final static int fourthDimen = R.dimen.key_examples_label_shadow_radius;
}
