/*
 * Holds the progress-only row that NotificationsAdapter shows after the log events when its footer
 * is enabled.
 */
package cc.zenbefen.shell.widget.notifications;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding2.ProgressOnlyBinding;

class FooterViewHolder extends RecyclerView.ViewHolder {

    FooterViewHolder(ProgressOnlyBinding binding) {
        super(binding.getRoot());
    }

}
