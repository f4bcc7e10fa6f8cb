package app.adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * A spinner of plain texts, one row of the given layout each (its root is the TextView).
 */
class SpinnerTextAdapter(layoutRes: Int, context: Context, items: List<String>) :
    ArrayAdapter<String>(context, layoutRes, items)
