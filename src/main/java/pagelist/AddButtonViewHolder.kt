/*
 * Holds the add-page card view; the adapter attaches its click listener.
 */
package pagelist

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding3.PageCardBinding

internal class AddButtonViewHolder(binding: PageCardBinding) : RecyclerView.ViewHolder(binding.root) {

}
