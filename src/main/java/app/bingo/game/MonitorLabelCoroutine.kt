/*
 * Shows the monitor banner with the monitored phone number and wires the detail button;
 * user.monitoredPhone must be non-null or the call throws before any view changes.
 */
package app.bingo.game

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity

fun BingoGameActivity.monitorLabel(user: ActiveUserData) {
    val monitoredPhone = user.monitoredPhone!!

    val containerText = findViewById<View>(R.id.cardContainerText)
    val textMonitor = findViewById<TextView>(R.id.textMonitor)
    val btnDetail = findViewById<Button>(R.id.btnMonitorDetail)

    containerText.visibility = View.VISIBLE
    textMonitor.text = "MONITOR: $monitoredPhone"

    btnDetail.setOnClickListener(GameClickListener(this, 22))
}
