/*
 * Spinner adapter whose items are the key strings; each row shows the key's display name and, when
 * one is mapped, its icon, using one layout for both the closed view and the dropdown.
 */
package app.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * The 0 layout id given to ArrayAdapter is never inflated, since both view methods are overridden.
 */
class IconSpinnerAdapter(activity: AdminActivity, val keys: ArrayList<String>, val names: LinkedHashMap<String, String>, val drawables: LinkedHashMap<String, Int>) : ArrayAdapter<String>(activity, 0, keys) {

    fun bindView(position: Int, view: View?, group: ViewGroup): View {
        var view = view
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner, group, false)
        }
        val key = keys[position]
        val imageView = view.findViewById<ImageView>(R.id.iconImage)
        view.findViewById<TextView>(R.id.iconText).text = names[key]
        val num = drawables[key]
        // A key with no drawable hides the icon; setting visibility in both branches keeps
        // recycled rows from showing a stale icon.
        if (num != null) {
            imageView.setImageResource(num)
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
        return view
    }

    override fun getDropDownView(position: Int, view: View?, group: ViewGroup): View {
        return bindView(position, view, group)
    }

    override fun getView(position: Int, view: View?, group: ViewGroup): View {
        return bindView(position, view, group)
    }
}
