/*
 * Runs one admin action, chosen by index, each time it is invoked. Indices 0 to 4 return Unit, and
 * any other index returns the PromoPrefs SharedPreferences. Indices 0 and 2 both open the report
 * picker. Indices 1 and 3 show a loading dialog and start their work on Dispatchers.IO in a new
 * CoroutineScope. Index 4 checks the dinamica form before doing the same.
 */
package app.admin

import android.content.Context
import android.widget.Toast
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AdminActionHandler(
    private val activity: AdminActivity,
    private val index: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (index) {
        0 -> ({
            activity.showReportPicker()
            Unit
        })()
        1 -> ({
            LoadingDialog.show(activity, "Limpiando datos...")
            CoroutineScope(Dispatchers.IO).launch { ClearGameDataCoroutine(activity) }
            Unit
        })()
        2 -> ({
            activity.showReportPicker()
            Unit
        })()
        3 -> ({
            LoadingDialog.show(activity, "Reiniciando y Bloqueando Ruleta...")
            CoroutineScope(Dispatchers.IO).launch { resetRouletteData(activity) }
            Unit
        })()
        4 -> ({
            // Blank or non-numeric input falls back to 1, and the number limit falls back to 200.
            val newCode = activity.etDinamicaMaxAttempts.text.toString().toIntOrNull() ?: 1
            val maxNumberLimit = activity.etDinamicaTotalNumbers.text.toString().toIntOrNull() ?: 200
            val newAddress = activity.etDinamicaWinningNumbers.text.toString()
            // Any other checked button, and no selection at all (-1), both give noche.
            val newGameId =
                if (activity.rgDinamicaTargetShift.checkedRadioButtonId == R.id.rbFirstTarde) "tarde" else "noche"

            // With limit 200, the input "3, 7,x,7,250" yields {3, 7}: x fails to parse, 250 is out
            // of range and the repeated 7 collapses.
            val winValues = newAddress.split(",")
                .mapNotNull { it.trim().toIntOrNull() }
                .filter { it in 1..maxNumberLimit }
                .toSet()

            // An empty set shows a toast and starts no coroutine.
            if (winValues.isEmpty()) {
                Toast.makeText(activity, "Ingresa números ganadores válidos", Toast.LENGTH_SHORT).show()
                Unit
            } else {
                LoadingDialog.show(activity, "Reiniciando Dinámica...")
                CoroutineScope(Dispatchers.IO).launch {
                    ResetPrizesCoroutine(activity, newCode, maxNumberLimit, newGameId, winValues).run()
                }
                Unit
            }
        })()
        else -> ({
            activity.getSharedPreferences("PromoPrefs", Context.MODE_PRIVATE)
        })()
    }
}
