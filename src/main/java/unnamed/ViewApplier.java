package unnamed;

/**
 * A function applied to each item of a walk, e.g. to every view of a view tree or to the running
 * count of a dictionary import or export.
 *
 * @param <F> the type of the item
 * @param <T> the type of the result
 */
public interface ViewApplier<F, T> {
  T apply(F input);
}
