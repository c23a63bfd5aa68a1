package unnamed;

/**
 * An API declared by a library (its name, client builder and key) to be added to an
 * {@link ApiClientBuilder}.
 */
public final class ApiDescriptor extends Api {
  public ApiDescriptor(String name, ClientBuilder clientBuilder, ClientKey clientKey) {
    super(name, clientBuilder, clientKey);
  }
}
