package unnamed;

/**
 * The pending outcome of handing a log event or a counter export to the uploader. Uploads are
 * asynchronous; {@link PendingResult}, which every log call is, implements it.
 */
public interface ExportResult {
}
