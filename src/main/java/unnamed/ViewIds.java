/*
 * Gathers integer resource identifiers as constants: three literal view ids, then, taken from R,
 * boolean configuration flags, permission page views, dictionary dialog views and the handwriting
 * overlay view.
 */
package unnamed;

public final class ViewIds {
    public static final int viewIdA = 2131296261;
    public static final int viewIdB = 2131296297;
    public static final int viewIdC = 2131296298;

    // Configuration flags.
    public static final int configFlag = R.bool.config_tablet;
    /**
     * These fields hold resource identifiers only; the boolean values themselves must be read from
     * resources at runtime.
     */
    public static final int defaultShowLauncherIcon = R.bool.default_show_launcher_icon;
    public static final int supportsLandscape = R.bool.tutorial_supports_landscape;

    // First-run permission page; the same views as FrameworkResourceIds.permission*.
    public static final int permissionPage = R.id.permission_page;
    public static final int permissionDescription = R.id.permission_description;
    public static final int permissionCheckBox = R.id.permission_check_box;

    // Dictionary dialogs.
    public static final int confirmationCode = R.id.confirmation_code;
    public static final int confirmationInput = R.id.confirmation_input;
    public static final int importPathInput = R.id.import_path_input;
    public static final int selectFileButton = R.id.select_file_button;
    public static final int exportPathInput = R.id.export_path_input;

    // Handwriting keyboard view.
    public static final int handwritingOverlayView = R.id.handwriting_overlay_view;
}
