package unnamed;

/**
 * The result of an {@link ApiCall}; com.google.android.gms.common.api.Status is one.
 */
public interface ApiStatus {
}
