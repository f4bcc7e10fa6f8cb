package app.store.data

import android.widget.TextView
import com.google.firebase.firestore.AggregateQuerySnapshot

/**
 * Shows how many users own the skin.
 */
fun updateOwnedCount(countView: TextView, snapshot: AggregateQuerySnapshot) {
    countView.text = snapshot.count.toString()
}

fun resetOwnedCount(countView: TextView) {
    countView.text = ""
}
