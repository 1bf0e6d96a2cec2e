/*
 * Displays a fixed row made of a number label and a text resource.
 */
package pagelist

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding3.NumberItemBinding

internal class NumberedViewHolder(private val binding: NumberItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(position: Int, @StringRes textRes: Int) {
        // Formats the given number with a trailing dot, so 2 becomes "2.".
        binding.number.text = String.format("%d.", position)
        binding.label.setText(textRes)
    }

}
