/*
 * Holds the views of one shop category row, plus shared helpers for showing and hiding views and
 * for turning skin color strings into color ints. ShopAdapter fills the title and container, puts
 * a nested card adapter into skinList, and uses parseSkinColor for the gradient and border it
 * draws.
 */
package app.store.data

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R
import views.CellAnimator

class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.skinGroupTitle)
    val skinList: RecyclerView = view.findViewById(R.id.skinGroupList)
    val container: LinearLayout = view.findViewById(R.id.skinGroupContainer)
    val dividerTop: View = view.findViewById(R.id.skinGroupDividerTop)
    val dividerBottom: View = view.findViewById(R.id.skinGroupDividerBottom)

    /**
     * The scroll listener is attached once, when the holder is created, and not again on each
     * bind.
     */
    init {
        skinList.addOnScrollListener(CellAnimator(this, 2))
    }

    companion object {
        /**
         * Acts only on a change: a view counts as shown when it is VISIBLE with alpha above 0. The
         * last branch catches a view that is VISIBLE but partly faded, such as one midway through
         * an animated hide; cancel stops that fade-out so its GONE end action does not run, and
         * alpha goes back to 1.
         */
        fun fadeVisibility(view: View, visible: Boolean, animate: Boolean) {
            val isVisibleNow = view.visibility == View.VISIBLE && view.alpha > 0f
            if (visible && !isVisibleNow) {
                view.visibility = View.VISIBLE
                if (animate) {
                    view.alpha = 0f
                    view.animate().alpha(1f).setDuration(200).start()
                } else {
                    view.alpha = 1f
                }
            } else if (!visible && isVisibleNow) {
                if (animate) {
                    view.animate().alpha(0f).setDuration(200).withEndAction {
                        view.visibility = View.GONE
                    }.start()
                } else {
                    view.visibility = View.GONE
                    view.alpha = 0f
                }
            } else if (visible && view.alpha < 1f) {
                view.animate().cancel()
                if (animate) {
                    view.animate().alpha(1f).setDuration(200).start()
                } else {
                    view.alpha = 1f
                }
            }
        }

        /**
         * Case and surrounding spaces are ignored. The three keywords, and any string
         * Color.parseColor rejects, give Color.TRANSPARENT, so a bad color draws nothing instead
         * of throwing.
         */
        fun parseSkinColor(raw: String): Int {
            val value = raw.trim().lowercase()
            return when (value) {
                "none", "transparent", "transparente" -> Color.TRANSPARENT
                else -> try {
                    // Converte #RRGGBBAA para #AARRGGBB, o formato aceito por Color.parseColor
                    val cleaned = if (value.startsWith("#") && value.length == 9) {
                        // For example, "#ff000080" becomes "#80ff0000", red at about half opacity.
                        val rgb = value.substring(1, 7)
                        val alpha = value.substring(7, 9)
                        "#$alpha$rgb"
                    } else {
                        value
                    }
                    Color.parseColor(cleaned)
                } catch (e: Exception) {
                    Color.TRANSPARENT
                }
            }
        }
    }
}
