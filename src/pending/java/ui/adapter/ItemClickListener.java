/*
 * Click handler that asks the host adapter to load more again when its load-more view's status is
 * 3.
 */
package ui.adapter;

import android.view.View;

import java.util.Objects;

public final class ItemClickListener implements View.OnClickListener {

    public final ItemAdapter host;

    public ItemClickListener(ItemAdapter host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (host.loadMoreView.status == 3) {
            host.notifyLoadMoreToLoading();
        }
        Objects.requireNonNull(host);
    }

}
