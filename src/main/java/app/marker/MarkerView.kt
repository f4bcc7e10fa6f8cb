/*
 * Dims the whole view and rings the target with a filled and a bordered circle, then routes
 * touches and Back by the options. Positions are read from the window again on every draw and
 * touch, so the ring follows a target that moves.
 */
package app.marker

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat

/**
 * A tutorial overlay added to the window's decor view: it dims the screen and rings the target
 * view of its options. A tap on the target goes to the listener; a tap elsewhere or back closes it
 * when the options allow.
 */
@SuppressLint("ViewConstructor")
class MarkerView(
    activity: Activity,
    private val decorView: ViewGroup,
    private val contentView: ViewGroup?,
    val options: MarkerOptions,
    private val listener: Listener?
) : View(activity) {

    open class Listener {
        open fun onTargetClick(view: MarkerView) {
            view.dismiss(true)
        }
    }

    private val dimPaint = Paint().apply {
        // dimAmount is a fraction: 0.5 gives alpha 127 after truncation.
        color = Color.argb((options.dimAmount * 255).toInt(), 0, 0, 0)
    }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val location = IntArray(2)
    private val ownLocation = IntArray(2)

    init {
        // Colour id 0 means unset, leaving the paint's default colour.
        if (options.circleColor != 0) circlePaint.color = ContextCompat.getColor(activity, options.circleColor)
        if (options.borderColor != 0) borderPaint.color = ContextCompat.getColor(activity, options.borderColor)
        isFocusableInTouchMode = true
        // Focus is taken so onKeyDown receives Back.
        requestFocus()
    }

    /**
     * Target centre in this view's coordinates: window positions are subtracted, e.g. target at x
     * 300, overlay at 0, width 100 gives 350.
     */
    private fun targetCenterX(): Float = (location[0] - ownLocation[0]) + options.target.width / 2f

    private fun targetCenterY(): Float = (location[1] - ownLocation[1]) + options.target.height / 2f

    /**
     * 0.75 of the longer side, e.g. 200 by 80 gives 150, always clears the target's corners, which
     * lie at most 0.71 of it from the centre.
     */
    private fun radius(): Float = maxOf(options.target.width, options.target.height) * 0.75f

    override fun onDraw(canvas: Canvas) {
        options.target.getLocationInWindow(location)
        getLocationInWindow(ownLocation)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        canvas.drawCircle(targetCenterX(), targetCenterY(), radius(), circlePaint)
        canvas.drawCircle(targetCenterX(), targetCenterY(), radius(), borderPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the release acts; every other event is consumed so nothing reaches the views
        // beneath.
        if (event.action != MotionEvent.ACTION_UP) return true
        options.target.getLocationInWindow(location)
        getLocationInWindow(ownLocation)
        val dx = event.x - targetCenterX()
        val dy = event.y - targetCenterY()
        // Squared distances avoid a square root; a tap exactly on the ring counts as on the
        // target.
        if (dx * dx + dy * dy <= radius() * radius()) {
            // A non-clickable target swallows the tap without closing the overlay.
            if (options.clickable) listener?.onTargetClick(this)
        } else if (options.dismissOnTouchOutside) {
            dismiss(false)
        }
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && options.dismissOnBack) {
            dismiss(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** Removes the overlay; fromTarget tells whether the target's tap closed it. */
    fun dismiss(fromTarget: Boolean) {
        decorView.removeView(this)
    }
}
