package unnamed;

import android.content.Context;

/**
 * Builds a client with only the ClearcutLogger.API added.
 */
public final class DefaultClientFactory implements ClientFactory {

    @Override
    public ApiClient createClient(Context context) {
        return new ApiClientBuilder(context).addApi2(ClearcutLogger.API).build();
    }
}
