package app.mainmenu

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.draridor.bingowin.R

/**
 * Spinner adapter that shows a flag together with its code and name.
 */
class DropDownItemAdapter(
    context: Context,
    list: List<CountryCode>,
    val lightText: Boolean // White text instead of the primary text colour
) : ArrayAdapter<CountryCode>(context, 0, list) {

    // This view is for the items in the popup list
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps whatever the previous position set, so every attribute below is set
        // again on each call.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_country_spinner, parent, false)
        val country: CountryCode? = getItem(position)
        val flag = view.findViewById<ImageView>(R.id.imgFlag)
        val text = view.findViewById<TextView>(R.id.txtCountryName)

        // getView can hide this text in the same layout, so it is made visible again here.
        text.visibility = View.VISIBLE
        // When the item is null, the flag and text keep the values of the recycled row.
        country?.let {
            flag.setImageResource(it.regionFlag)
            text.text = "${it.regionCode} (${it.dialCode})"
        }
        if (lightText) {
            text.setTextColor(Color.WHITE)
        } else {
            text.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        }
        return view
    }

    // This view is for the collapsed state of the spinner
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_country_spinner, parent, false)
        val country: CountryCode? = getItem(position)
        val flag = view.findViewById<ImageView>(R.id.imgFlag)
        val text = view.findViewById<TextView>(R.id.txtCountryName)

        // When the item is null nothing is updated, so a recycled row keeps its previous flag,
        // text and visibility.
        country?.let {
            flag.setImageResource(it.regionFlag)
            if (lightText) { // Show the code next to the flag
                text.visibility = View.VISIBLE
                text.text = it.dialCode
                text.setTextColor(Color.WHITE)
            } else { // Only the flag is shown
                text.visibility = View.GONE
            }
        }
        return view
    }
}
