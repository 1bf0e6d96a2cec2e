/*
 * Drives a RecyclerView made of a count header, an optional pair of fixed numbered rows, the pages
 * and an add card. It maps adapter positions to slots in the pages array by subtracting a fixed
 * offset: 3 for DEVICE_INFO_TAB, otherwise 1. Item count, view type and binding all derive from
 * pages.size and maxPages, so the add card disappears once the list is full. Swipe and drag
 * callbacks change pages, send item notifications and report removals or the new id order to the
 * Listener. Click listeners are wired only while a holder is attached.
 */
package pagelist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.constructor.widget.PageCard
import cc.zenbefen.constructor.widget.PageCard.CornerStyle
import com.zenbefen.android.model.Page
import com.zenbefen.android.model.enums.PageType
import app.ui.binding3.NumberItemBinding
import app.ui.binding3.PageCardBinding
import app.ui.binding3.PageItemBinding
import app.ui.binding3.TextBinding
import org.apache.commons.lang3.ArrayUtils
import res.Strings
import app.swipe.ItemTouchAdapter

/**
 * The adapter class to handle pages list.
 *
 * Pre-conditions:
 * - 0 position = the header view with pages counter.
 * - 1-n positions = the list of pages.
 * - n+1 position = button to add a new page.
 * (n - number of pages, rearrangeable)
 * For DEVICE_INFO_TAB, positions 1-2 are fixed numbered items and pages start at position 3.
 *
 */
@SuppressLint("NotifyDataSetChanged")
internal class PageListAdapter(
    private val pageType: PageType,
    @StringRes private val titleRes: Int,
    private val maxPages: Int,
    listener: Listener?
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchAdapter {

    //--------------------------------------------------------------
    // Static
    //--------------------------------------------------------------

    companion object {
        private const val HEADER_ITEMS = 1
        private const val ADD_BUTTON_ITEM = 1
        /**
         * Counts the header plus the two fixed numbered rows, so it is the position of the first
         * page in DEVICE_INFO_TAB; the add card is not included.
         */
        private const val TOTAL_EXTRA_ITEMS = 3

        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private const val ITEM_TYPE = 0
        private const val NUMBERED_ITEM_TYPE = 1
        private const val ADD_TAB_ITEM_TYPE = 2
        private const val HEADER_ITEM_TYPE = 3
    }

    //--------------------------------------------------------------
    // Adapter interface
    //--------------------------------------------------------------

    interface Listener {
        /**
         * Receives page ids in their new display order after each accepted drag step.
         */
        fun onOrderChanged(intArray: IntArray)
        fun onPageRemoved(page: Page)
        fun onAddClicked()
        fun onDeleteClicked(page: Page)
    }

    //--------------------------------------------------------------
    // Declarations
    //--------------------------------------------------------------

    var pages = emptyArray<Page>()
        set(value) {
            field = value
            // Every assignment, including those in addPage and onItemDismiss, triggers a full
            // refresh before any finer notification the caller sends.
            notifyDataSetChanged()
        }

    /**
     * Mutable so the host can swap or clear it; every callback reads the current value at call
     * time.
     */
    var listener: Listener? = listener

    //--------------------------------------------------------------
    // Sending Action
    //--------------------------------------------------------------

    private val deleteClickListener by lazy { View.OnClickListener { v: View ->
        val tag = v.tag
        // The tag holds the page id written in onBindViewHolder; a non-Int tag or an id no longer
        // in pages leaves page null, and the click is ignored.
        var page: Page? = null
        if (tag is Int) {
            page = pages.find { it.id == tag }
        }
        if (page != null) {
            listener?.onDeleteClicked(page)
        }
    } }

    /**
     * A single shared instance, attached to add cards in onViewAttachedToWindow.
     */
    private val addClickListener by lazy { View.OnClickListener {
        listener?.onAddClicked()
    } }

    fun addPage(page: Page) {
        pages = pages + page
        // Position of the new last page: when 2 pages become 3, that is 3 normally and 5 for
        // DEVICE_INFO_TAB.
        notifyItemInserted(if (pageType == PageType.DEVICE_INFO_TAB) pages.size + TOTAL_EXTRA_ITEMS - 1 else pages.size + HEADER_ITEMS - 1)
        // hide button if max pages are reached
        if (pages.size == maxPages) {
            // Reaching the limit drops the add card, which sat just after the last page: with
            // maxPages 3 that is position 4, or 6 for DEVICE_INFO_TAB.
            notifyItemRemoved(if (pageType == PageType.DEVICE_INFO_TAB) pages.size + TOTAL_EXTRA_ITEMS else pages.size + HEADER_ITEMS)
        }
    }

    //--------------------------------------------------------------
    // Adapter methods
    //--------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER_ITEM_TYPE -> {
                val binding = TextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CountHeaderViewHolder(binding).also {
                    // Bound only once, at creation, so the text shows maxPages (plus the two fixed
                    // rows for DEVICE_INFO_TAB) rather than the current page count.
                    it.bind(titleRes, if (pageType == PageType.DEVICE_INFO_TAB) maxPages + 2 else maxPages)
                }
            }
            NUMBERED_ITEM_TYPE -> {
                val binding = NumberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                NumberedViewHolder(binding)
            }
            ADD_TAB_ITEM_TYPE -> {
                val binding = PageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AddButtonViewHolder(binding)
            }
            else -> {
                val binding = PageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PageViewHolder(binding)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is AddButtonViewHolder) {
            // Listeners are set on attach and cleared on detach, so detached views keep no
            // reference to them.
            holder.itemView.setOnClickListener(addClickListener)
        } else if (holder is PageViewHolder) {
            holder.itemView.setOnClickListener(deleteClickListener)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (holder is AddButtonViewHolder) {
            holder.itemView.setOnClickListener(null)
        } else if (holder is PageViewHolder) {
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun isDragEnabled(): Boolean {
        return true
    }

    /* --------------- ItemTouchAdapter impl --------------- */
    override fun onItemDismiss(position: Int) {
        if (pageType == PageType.DEVICE_INFO_TAB) {
            // Converts the swiped position back to an array slot; position 3 holds the first page
            // here.
            val pageSlot = position - 3
            val page = pages[pageSlot]
            // The new array goes through the setter, so a full refresh happens before
            // notifyItemRemoved.
            pages = ArrayUtils.remove(pages, pageSlot)
            notifyItemRemoved(position)
            // show button again
            if (pages.size == maxPages - 1) {
                notifyItemInserted(pages.size + 3)
            }
            // Called after the array and the notifications are updated, and passes the removed
            // page.
            listener?.onPageRemoved(page)
        } else {
            val pageSlot = position - 1
            val page = pages[pageSlot]
            pages = ArrayUtils.remove(pages, pageSlot)
            notifyItemRemoved(position)
            // show button again
            if (pages.size == maxPages - 1) {
                notifyItemInserted(pages.size + 1)
            }
            listener?.onPageRemoved(page)
        }
    }

    /* --------------- ItemTouchAdapter impl --------------- */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (pageType == PageType.DEVICE_INFO_TAB) {
            // Header or button swap case
            if (toPosition < 3 || toPosition >= pages.size + 3) {
                return false
            } else {
                // Swap pages
                ArrayUtils.swap(pages, fromPosition - 3, toPosition - 3)
            }
        } else {
            // Header or button swap case
            if (toPosition == 0 || toPosition > pages.size) {
                return false
            } else {
                // Swap pages
                ArrayUtils.swap(pages, fromPosition - 1, toPosition - 1)
            }
        }

        // Moves the row, then rebinds both ends so their corner style and id tag match their new
        // positions.
        notifyItemMoved(fromPosition, toPosition)
        notifyItemChanged(fromPosition)
        notifyItemChanged(toPosition)

        // The local copy keeps the null check and the call on one value.
        val listener = listener
        listener?.onOrderChanged(
                pages.map { it.id }.toIntArray()
        )
        // Returns false on every path, including accepted swaps.
        return false
    }

    override fun getItemCount(): Int {
        // Example: DEVICE_INFO_TAB with 2 of 5 pages gives 1 + 2 + 1 + 2 = 6 rows; at 5 of 5 it
        // gives 8, with no add card.
        return if (pageType == PageType.DEVICE_INFO_TAB) {
            if (pages.size == maxPages) {
                HEADER_ITEMS + pages.size + 2
            } else {
                HEADER_ITEMS + pages.size + ADD_BUTTON_ITEM + 2
            }
        } else {
            if (pages.size == maxPages) {
                HEADER_ITEMS + pages.size
            } else {
                HEADER_ITEMS + pages.size + ADD_BUTTON_ITEM
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (pageType == PageType.DEVICE_INFO_TAB) {
            if (position == 0) {
                return HEADER_ITEM_TYPE
            }
            return if (position < 3) {
                NUMBERED_ITEM_TYPE
            } else if (position < pages.size + HEADER_ITEMS + 2) {
                ITEM_TYPE
            } else {
                ADD_TAB_ITEM_TYPE
            }
        }
        if (position == 0) {
            return HEADER_ITEM_TYPE
        }
        // Any position past the last page is the add card; getItemCount only includes that
        // position while below maxPages.
        return if (position <= pages.size) {
            ITEM_TYPE
        } else {
            ADD_TAB_ITEM_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val v = holder.itemView

        if (holder is PageViewHolder) {
            if (pageType == PageType.DEVICE_INFO_TAB) {
                // The tag stores page.id so deleteClickListener can look the page up again.
                val page = pages[position - 3]
                holder.bind(page)
                v.tag = page.id
            } else {
                val page = pages[position - 1]
                holder.bind(page)
                v.tag = page.id
            }
        } else if (holder is NumberedViewHolder) {
            // The number shown is the adapter position itself, 1 or 2.
            holder.bind(position, if (position == 1) Strings.firstFixedTab else Strings.secondFixedTab)
        }

        if (v is PageCard) {
            // Rounds corners so the rows read as one card: normally, with 2 pages and room for
            // more, position 1 gets ONLY_TOP, 2 gets NO and the add card at 3 (itemCount 4) gets
            // ONLY_BOTTOM.
            v.setRoundedCorners(when {
                position == 1 && pages.isEmpty() -> CornerStyle.BOTH
                position == 1 -> CornerStyle.ONLY_TOP
                position < itemCount - 1 -> CornerStyle.NO
                else -> CornerStyle.ONLY_BOTTOM
            })
        }
    }

}
