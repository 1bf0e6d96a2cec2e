/*
 * Compound view that lets the user pick a FontSize from a three-step seek bar or, when the
 * autoEnabled attribute is set, from an auto switch that hides the bar. The choice lives in
 * fontSize: both the seek bar listener and the switch listener write it, and getFontSize reads it.
 * setFontSize first pushes a value into the views through applyFontSize and then stores it
 * directly.
 */
package cc.zenbefen.constructor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.widget.themed.switcher.SwitchButton
import com.zenbefen.android.model.enums.FontSize
import databinding.FontSizeBlockBinding
import app.res2.LayoutIds
import app.res2.StringRes
import app.res2.StyleableIds
import app.util.DimenUtils

class FontSizeBlock : ConstraintLayout {

    private var fontSize = FontSize.MEDIUM
    /**
     * Only the XML attribute can set this; the one-argument constructor leaves it false, so the
     * switch stays hidden.
     */
    private var autoEnabled = false

    private lateinit var binding: FontSizeBlockBinding

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Attributes are read before init so that init already knows whether to hide the switch.
        var a = context.theme.obtainStyledAttributes(attrs, StyleableIds.fontSizeBlock, 0, 0)
        try {
            autoEnabled = a.getBoolean(StyleableIds.fontSizeBlockAutoEnabled, false)
        } finally {
            a.recycle()
        }
        init(context)
    }

    fun init(context: Context) {
        clipChildren = false
        // The bottom padding is replaced by 24dp, while the other sides keep their current values.
        setPadding(paddingLeft, paddingTop, paddingRight, DimenUtils.dpToPx(24f, context))
        inflate(context, LayoutIds.fontSizeBlock, this)
        binding = FontSizeBlockBinding.bind(this)

        //adjusting seekbar
        val sb = binding.seekBar
        // Max becomes 2, so positions 0, 1 and 2 map by index onto fontSizeValues and
        // fontSizeLabels, and both arrays must keep the same length. Starting at 1 matches the
        // default MEDIUM.
        sb.progress = 1
        sb.max = fontSizeValues.size - 1
        // The label comes from the bar's current progress, not from the value the formatter is
        // given.
        sb.setProgressFormatter { value -> fontSizeLabels[sb.progress] }
        sb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                fontSize = fontSizeValues[progress]
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        //adjusting switcher button
        val sw = binding.autoSwitch
        sw.setPromptLeft(StringRes.fontSizePromptLeft)
        sw.setPromptRight(StringRes.fontSizePromptRight)
        sw.isChecked = false
        sw.setOnCheckedChangeListener { button: SwitchButton?, checked: Boolean ->
            fontSize = if (checked) FontSize.AUTO else fontSizeValues[sb.progress.coerceAtLeast(0)]
            // Passing false keeps the switch from being set again from inside its own listener.
            applyFontSize(fontSize, false)
        }

        //if auto disabled make switcher unvisible
        if (!autoEnabled) {
            binding.autoSwitch.visibility = View.GONE
        }
    }

    fun getFontSize(): FontSize {
        return fontSize
    }

    fun setFontSize(fontSize: FontSize) {
        applyFontSize(fontSize, true)
        // The value is stored after applyFontSize, so it overrides whatever the listeners wrote.
        // For example, AUTO stays AUTO even when auto is disabled and the bar shows Small.
        this.fontSize = fontSize
    }

    private fun applyFontSize(fontSize: FontSize, applyBlock: Boolean) {
        when {
            // Without autoEnabled, AUTO takes the else branch: indexOf returns -1, and
            // coerceAtLeast moves the bar to position 0, Small.
            fontSize == FontSize.AUTO && autoEnabled -> {
                if (applyBlock) {
                    binding.autoSwitch.isChecked = true
                }
                binding.seekBar.visibility = View.GONE
            }
            else -> {
                if (applyBlock) {
                    binding.autoSwitch.isChecked = false
                }
                binding.seekBar.visibility = View.VISIBLE
                binding.seekBar.progress = fontSizeValues.indexOf(fontSize).coerceAtLeast(0)
            }
        }
    }

    companion object {
        private val fontSizeLabels = arrayOf<String>("Small", "Medium", "Large")

        private val fontSizeValues: Array<FontSize> =
            arrayOf(FontSize.SMALL, FontSize.MEDIUM, FontSize.LARGE)
    }
}
