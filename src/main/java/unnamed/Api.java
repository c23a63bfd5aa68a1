package unnamed;

/**
 * An API that can be added to an {@link ApiClientBuilder}: its name, the builder of its client and
 * the key its client is kept under.
 */
public class Api {
  private final String name;
  private final ClientBuilder clientBuilder;
  private final ClientKey clientKey;
  private final ApiOptions options = new ApiOptions();

  Api(String name, ClientBuilder clientBuilder, ClientKey clientKey) {
    Preconditions.checkNotNull(clientBuilder, "Cannot construct an Api with a null ClientBuilder");
    Preconditions.checkNotNull(clientKey, "Cannot construct an Api with a null ClientKey");
    this.name = name;
    this.clientBuilder = clientBuilder;
    this.clientKey = clientKey;
  }

  public ClientKey getClientKey() {
    return clientKey;
  }

  /**
   * The builder of this API's client; it also tells the API's priority.
   */
  public ClientBuilder getSpec() {
    return clientBuilder;
  }

  /**
   * The options the API was added with; APIs here take none.
   */
  public ApiOptions getOptionsProvider() {
    return options;
  }

  @Override
  public String toString() {
    return name;
  }
}
