/*
 * Builds a plain-text summary of the day's rounds and prize counts, puts it on the system
 * clipboard when a view is clicked, and then shows a short toast. The primary constructor is
 * private. Each of the two secondary constructors sets kind from the type of host it accepts, so
 * the cast in onClick matches the activity that was passed in. Kind 0 also plays the admin
 * screen's button sound before copying.
 */
package app.admin

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.stats.GameStatsActivity

class CopyClickListener private constructor(
    val kind: Int,
    val host: AppCompatActivity,
    val rounds: Int,
    val mostVoted: Int,
    val mostVotedName: String,
    val full: Int,
    val fullName: String
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when(kind) {
            0 -> {
                val parent = host as AdminActivity
                parent.playSound(parent.mainButtonSoundPath)
                val statsUrl = StringBuilder().also {
                    it.append("HOY JUGAREMOS *$rounds RONDAS*\n\n")
                    // Each count block is added only when its count is above zero. With rounds=5,
                    // mostVoted=0 and full=2, the text is the rounds line, a blank line, the
                    // full-card line, a blank line, fullName, and then the link.
                    if (mostVoted > 0) {
                        it.append("$mostVoted *RONDAS MAS VOTADAS*\n\n")
                        it.append("$mostVotedName\n")
                    }

                    if (full > 0) {
                        it.append("$full *CARTAS LLENAS*\n\n")
                        it.append("$fullName\n")
                    }

                    // The link is always the last line, after any name line.
                    it.append("https://game-stats.example/stats")
                }
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE, and setPrimaryClip
                // replaces whatever the clipboard held before.
                val clipboard = parent.getSystemService("clipboard") as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(
                    "Premios Bingo",
                    statsUrl.toString(),
                ))
                Toast.makeText(parent, "¡Copiado!", Toast.LENGTH_SHORT).show()
            }

            else -> {
                val statsUrl = StringBuilder().also {
                    it.append("HOY JUGAREMOS *$rounds RONDAS*\n\n")
                    if (mostVoted > 0) {
                        it.append("$mostVoted *RONDAS MAS VOTADAS*\n\n")
                        it.append("$mostVotedName\n")
                    }

                    if (full > 0) {
                        it.append("$full *CARTAS LLENAS*\n\n")
                        it.append("$fullName\n")
                    }

                    it.append("https://game-stats.example/stats")
                }

                val parent = host as GameStatsActivity
                val clipboard = parent.getSystemService("clipboard") as ClipboardManager
                val clip = ClipData.newPlainText(
                    "Premios Bingo",
                    statsUrl.toString(),
                )
                clipboard.setPrimaryClip(clip)
                Toast.makeText(parent, "¡Información copiada!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * This constructor takes the host as its last argument, while the AdminActivity constructor
     * takes it first.
     */
    constructor(rounds: Int, mostVoted: Int, mostVotedName: String, full: Int, fullName: String, host: GameStatsActivity) : this(1, host, rounds, mostVoted, mostVotedName, full, fullName)

    constructor(host: AdminActivity, rounds: Int, mostVoted: Int, mostVotedName: String, full: Int, fullName: String) : this(0, host, rounds, mostVoted, mostVotedName, full, fullName)
}
