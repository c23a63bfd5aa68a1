/*
 * Adapts a ViewHolder to ViewProvider, forwarding each getView call to the owner without caching.
 */
package unnamed;

import android.view.View;

final class ViewProviderAdapter extends ViewProvider {
    private ViewHolder owner;

    ViewProviderAdapter(ViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final View getView() {
        return this.owner.getView();
    }
}
