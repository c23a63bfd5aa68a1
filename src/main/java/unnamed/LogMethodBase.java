/*
 * Base for logger calls, binding each one to ClearcutLogger.API_KEY and the given client.
 */
package unnamed;

abstract class LogMethodBase extends ApiCall {
    public LogMethodBase(ApiClient client) {
        super(ClearcutLogger.API_KEY, client);
    }
}
