/*
 * Holds the four TextViews of one number cell, looked up once when the holder is created so that
 * binding can set them without repeated lookups.
 */
package dinamica

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

class NumberCellHolder(view: View) : RecyclerView.ViewHolder(view) {
    val firstLabel: TextView = view.findViewById(R.id.cellFirstTextView)
    val secondLabel: TextView = view.findViewById(R.id.cellSecondTextView)
    val thirdLabel: TextView = view.findViewById(R.id.cellThirdTextView)
    val fourthLabel: TextView = view.findViewById(R.id.cellFourthTextView)
}
