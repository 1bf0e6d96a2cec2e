/*
 * Holds the label row that NotificationsAdapter places just above the first log event; it binds no
 * data.
 */
package cc.zenbefen.shell.widget.notifications;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding2.LabelBinding2;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    HeaderViewHolder(LabelBinding2 binding) {
        super(binding.getRoot());
    }

}
