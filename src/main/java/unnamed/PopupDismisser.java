/*
 * Runnable that the popup posts with a delay; running it calls dismiss on that popup.
 */
package unnamed;

final class PopupDismisser implements Runnable
{
    private LanguageSwitchPopup popup;
    
    PopupDismisser(final LanguageSwitchPopup popup) {
        this.popup = popup;
    }
    
    @Override
    public void run() {
        this.popup.dismiss();
    }
}
