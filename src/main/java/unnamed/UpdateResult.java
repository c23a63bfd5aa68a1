package unnamed;

/**
 * The answer of IOmahaClient.checkUpdate. No code in this tree builds or reads one, so it carries
 * no fields.
 */
public final class UpdateResult {}
