/*
 * Shows one page row with its id and name, and handles swiping and long-press dragging by fading
 * and shifting the view as the swipe progresses.
 */
package pagelist

import androidx.recyclerview.widget.RecyclerView
import com.zenbefen.android.model.Page
import app.ui.binding3.PageItemBinding
import app.swipe.AnimatableViewHolder
import app.swipe.LongPressDraggable
import app.swipe.Swipeable

internal class PageViewHolder(private val binding: PageItemBinding) :
    RecyclerView.ViewHolder(binding.root), Swipeable, LongPressDraggable, AnimatableViewHolder {

    fun bind(page: Page) {
        binding.number.text = String.format("%d.", page.id)
        binding.name.text = page.name
    }

    override fun onSwipeProgress(progress: Float) {
        // Alpha falls linearly with distance: a swipe of half the width gives 0.5, and the value
        // is clamped to 0..1 past a full width.
        val alpha = 1.0f - Math.abs(progress) / itemView.width
        itemView.alpha = 1.0f.coerceAtMost(alpha.coerceAtLeast(0.0f))
        itemView.translationX = progress
    }

    override fun resetView() {
        itemView.alpha = 1f
    }

    override fun isSwipeEnabled() = true

    override fun isLongPressDragAllowed() = true

}
