/*
 * Filters a fixed list of notification templates each time the search text changes. It replaces
 * the adapter's items and switches between the list and an empty-state message.
 */
package app.admin

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class SearchTextWatcher(
    val allItems: ArrayList<NotificationTemplate>,
    val adapter: RequestsAdapter,
    val emptyView: TextView,
    val recyclerView: RecyclerView
) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Matching is a case-insensitive substring search on name or title. Blank or
        // whitespace-only input trims to an empty string, which every string contains, so all
        // templates show.
        val lowerCase = p0.toString().trim().lowercase(locale = Locale.ROOT)
        val filteredList = allItems.filterTo(ArrayList<Any>()) {
            it.name.lowercase(Locale.ROOT).contains(lowerCase, false) ||
                it.title.lowercase(Locale.ROOT).contains(lowerCase, false)
        }

        adapter.items = filteredList
        // The whole list is redrawn because the filtered result can differ from the previous one
        // in any way.
        adapter.notifyDataSetChanged()

        if (filteredList.isEmpty()) {
            emptyView.text = "No se encontraron resultados"
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }
}
