package app.text

import android.text.Editable
import android.text.TextWatcher
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity

/** Vuelve a filtrar la lista de cartas cada vez que cambia el texto de búsqueda. */
class SearchTextWatcher(private val activity: ReserveCardsActivity, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.applyFilter()
    }
}
