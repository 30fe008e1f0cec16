/*
 * A fluent builder over PopupWindow: each setter stores a look and returns this. build turns the
 * stored values into a TextView with a translucent black rounded background, makes it the content
 * and measures it, so its size is known before it is shown. A setter called after build has no
 * effect until build runs again.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small tip bubble: a rounded text shown as a drop-down. Set its text and looks, then build() it;
 * after build() its content view is measured.
 */
class TextPopupWindow(private val context: Context) : PopupWindow(context) {

    private var text: String = ""
    private var textColor: Int = Color.WHITE
    private var textSizeSp: Int = 12
    private var cornerRadius: Int = 0
    private var gravity: Int = Gravity.CENTER
    private var arrowAlign: Int = 0
    /**
     * Left, top, right and bottom padding in pixels, in the order setPadding takes them.
     */
    private val padding = intArrayOf(0, 0, 0, 0)

    fun setGravity(gravity: Int): TextPopupWindow = apply { this.gravity = gravity }

    fun setText(text: String): TextPopupWindow = apply { this.text = text }

    fun setCornerRadius(radius: Int): TextPopupWindow = apply { this.cornerRadius = radius }

    fun setTextColor(color: Int): TextPopupWindow = apply { this.textColor = color }

    fun setTextSize(sizeSp: Int): TextPopupWindow = apply { this.textSizeSp = sizeSp }

    fun setArrowAlign(align: Int): TextPopupWindow = apply { this.arrowAlign = align }

    fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int): TextPopupWindow = apply {
        padding[0] = left; padding[1] = top; padding[2] = right; padding[3] = bottom
    }

    fun build(): TextPopupWindow {
        val textView = TextView(context)
        textView.text = text
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
        textView.gravity = gravity
        textView.setPadding(padding[0], padding[1], padding[2], padding[3])
        val background = GradientDrawable()
        background.setColor(0xCC000000.toInt())
        // The radius is taken in dp and scaled by density: 8 on a density-2 screen gives 16 px.
        background.cornerRadius = cornerRadius * context.resources.displayMetrics.density
        textView.background = background
        contentView = textView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The transparent window background lets only the rounded bubble show, and with a
        // background set, touches outside dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        // Measuring with unspecified specs gives the text's natural width and height, so callers
        // can read measuredWidth to place the drop-down.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return this
    }
}
