/*
 * A data holder that pairs a RectF area with a ShiftConfirmListener action.
 */
package app.bingo.game

import android.graphics.RectF

data class ClickableZone(val rect: RectF, val action: ShiftConfirmListener)
