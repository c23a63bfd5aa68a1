/*
 * Creates the ApiClient that ClearcutLoggerImpl manages and connects for Context uploads.
 */
package unnamed;

import android.content.Context;

public interface ClientFactory {
    public ApiClient createClient(Context context);
}
