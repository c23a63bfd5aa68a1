package unnamed;

/**
 * A request to the update server of IOmahaClient.checkUpdate. No code in this tree builds or
 * reads one, so it carries no fields.
 */
public final class UpdateRequest {}
