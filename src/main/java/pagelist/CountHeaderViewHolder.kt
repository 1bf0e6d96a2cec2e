/*
 * Shows a header with the title and a pluralised page count in parentheses.
 */
package pagelist

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding3.TextBinding
import res.Plurals

internal class CountHeaderViewHolder(private val binding: TextBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(@StringRes titleRes: Int, count: Int) {
        // With count 5 this yields the title, a space, then the pageCount plural for 5 inside
        // parentheses.
        binding.root.text = binding.root.resources.getString(titleRes) + " (" + binding.root.resources.getQuantityString(Plurals.pageCount, count, count) + ")"
    }

}
