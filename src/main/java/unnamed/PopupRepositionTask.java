/*
 * Delayed task for the popup controller. If a reposition is pending it calls showPopup; otherwise
 * it dismisses the popup content through the popup view manager.
 */
package unnamed;

final class PopupRepositionTask implements Runnable {

    private HandwritingPopupController client;

    PopupRepositionTask(HandwritingPopupController client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.repositionPending) {
            client.showPopup();
        } else {
            client.popupViewManager.dismissPopupView(client.popupContent, null, true);
        }
    }

}
