/*
 * Container whose background is a Material shape drawable built from styleable attributes: stroke
 * width, stroke color, fill color and a corner style. readAttributes reads these values using the
 * card style attribute and default style, and builds the base ShapeAppearanceModel from the same
 * style. It then calls setRoundedCorners, which derives a shape for the chosen corners from that
 * model and replaces the background. setBackgroundColor recolors the fill of that drawable in
 * place instead of rebuilding the shape.
 */
package cc.zenbefen.constructor.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import resources.AttrIds
import resources.StyleIds
import app.res2.StyleableIds

class PageCard : ConstraintLayout {

    private var strokeWidth = 0
    private var strokeColor: ColorStateList? = null
    private var fillColor = 0
    private lateinit var appearanceModel: ShapeAppearanceModel

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val styleAttr = AttrIds.pageCardStyle
        val styleRes = StyleIds.cardLayout

        val a = context.obtainStyledAttributes(attrs, StyleableIds.pageCard, styleAttr, styleRes)

        strokeWidth = a.getDimensionPixelSize(StyleableIds.pageCardStrokeWidth, 0)
        strokeColor = a.getColorStateList(StyleableIds.pageCardStrokeColor)
        fillColor = a.getColor(StyleableIds.pageCardFillColor, 0)
        // The integer indexes CornerStyle by declaration order, so 0 is BOTH, 1 ONLY_TOP, 2
        // ONLY_BOTTOM and 3 NO; reordering the enum changes what the XML values mean.
        val corners = CornerStyle.values()[a.getInt(StyleableIds.pageCardRoundedCorners, 0)]

        a.recycle()

        // The base model keeps the corner sizes from the style. setRoundedCorners works on copies,
        // so later calls can restore corners that an earlier call flattened.
        appearanceModel = ShapeAppearanceModel.builder(context, attrs, styleAttr, styleRes).build()

        setRoundedCorners(corners)
    }

    /**
     * Only the fill changes, so the shape and stroke survive. The stored fillColor is left as it
     * was, so a later setRoundedCorners call brings back the styled fill.
     */
    override fun setBackgroundColor(color: Int) {
        val drawable = background
        if (drawable is MaterialShapeDrawable) {
            drawable.fillColor = ColorStateList.valueOf(color)
            invalidate()
        } else {
            super.setBackgroundColor(color)
        }
    }

    fun setRoundedCorners(corners: CornerStyle) {
        val builder = when (corners) {
            CornerStyle.NO -> appearanceModel.toBuilder().setAllCornerSizes(0f)
            CornerStyle.BOTH -> appearanceModel.toBuilder()
            // flatten the bottom corners
            CornerStyle.ONLY_TOP -> appearanceModel.toBuilder().setBottomLeftCornerSize(0f).setBottomRightCornerSize(0f)
            // flatten the top corners
            CornerStyle.ONLY_BOTTOM -> appearanceModel.toBuilder().setTopLeftCornerSize(0f).setTopRightCornerSize(0f)
        }
        // Every call builds a new drawable and applies the stroke and fill that were read from the
        // attributes.
        val shapeDrawable = MaterialShapeDrawable(builder.build())
        shapeDrawable.setStrokeWidth(strokeWidth.toFloat())
        shapeDrawable.strokeColor = strokeColor
        shapeDrawable.fillColor = ColorStateList.valueOf(fillColor)

        background = shapeDrawable
    }

    enum class CornerStyle {
        BOTH,
        ONLY_TOP,
        ONLY_BOTTOM,
        NO
    }
}
