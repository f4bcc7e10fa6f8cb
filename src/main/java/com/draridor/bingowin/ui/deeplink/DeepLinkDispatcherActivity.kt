/*
 * Receives an app-link URI, records any invite referral code and forwards the user to the matching
 * screen. The path has ".html" stripped before both the invite check and the route lookup.
 * Signed-in users go to the activity mapped to that path with the original URI attached, or to
 * MainActivity for unknown paths. Signed-out users go to AuthActivity with the URI as a string
 * extra, and the activity sets no layout and finishes right after starting the next screen.
 */
package com.draridor.bingowin.ui.deeplink

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import com.draridor.bingowin.ui.stats.GameStatsActivity
import com.draridor.bingowin.ui.stats.UserStatsActivity
import com.draridor.bingowin.ui.store.StoreActivity
import com.draridor.bingowin.ui.surveys.SurveysActivity
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity

class DeepLinkDispatcherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val auth = Firebase.auth
        val appLinkData = intent.data

        // replace removes ".html" anywhere in the path, so "/reservar.html" becomes "/reservar"; a
        // null URI or path leaves appLinkPath null, which matches no route below.
        val appLinkPath = appLinkData?.path?.replace(".html", "")

        // startsWith also accepts longer paths such as "/invite/abc". The code is saved before the
        // auth check, so it is kept whether or not a user is signed in.
        if (appLinkPath != null && appLinkPath.startsWith("/invite")) {
            val refCode: String = appLinkData?.getQueryParameter("ref") ?: ""

            if (refCode.isNotEmpty()) {
                val prefs = getSharedPreferences("ReferralPrefs", Context.MODE_PRIVATE)
                // Stored upper-cased, so ref=ab12x saves "AB12X"; a later invite overwrites a
                // pending code, while an empty ref leaves any stored code untouched.
                prefs.edit().putString("PENDING_REFERRAL_CODE", refCode.uppercase()).apply()
            }
        }

        if (auth.currentUser != null) {
            var intentToStart: Intent? = null

            // Matching is exact, so "/play/" or "/Play" fall to else and open MainActivity, as
            // does "/invite" itself.
            when (appLinkPath) {
                "/play" -> {
                    intentToStart = Intent(this, BingoGameActivity::class.java)
                }

                "/reservar" -> {
                    intentToStart = Intent(this, ReserveCardsActivity::class.java)

                    val mode = appLinkData?.getQueryParameter("mode")

                    // Only a non-empty mode is passed on, so /reservar?mode=tarde sets GAME_ID to
                    // "tarde".
                    if (!mode.isNullOrEmpty()) {
                        intentToStart.putExtra("GAME_ID", mode)
                    }
                }

                "/campeones" -> {
                    intentToStart = Intent(this, UserStatsActivity::class.java)
                }

                "/ganadores" -> {
                    intentToStart = Intent(this, BingoGameActivity::class.java)
                }

                "/micuenta" -> {
                    intentToStart = Intent(this, MyCardsActivity::class.java)
                }

                "/encuestas" -> {
                    intentToStart = Intent(this, SurveysActivity::class.java)
                }

                "/modalidad" -> {
                    intentToStart = Intent(this, ModalidadVotingActivity::class.java)
                }

                "/grupowhatsapp" -> {
                    intentToStart = Intent(this, WhatsappGroupActivity::class.java)
                }

                "/dinamica" -> {
                    intentToStart = Intent(this, DinamicaSecretaActivity::class.java)
                }

                "/ruleta" -> {
                    intentToStart = Intent(this, RouletteActivity::class.java)
                }

                "/stats" -> {
                    intentToStart = Intent(this, GameStatsActivity::class.java)
                }

                "/store" -> {
                    intentToStart = Intent(this, StoreActivity::class.java)
                }

                else -> {
                }
            }

            if (intentToStart != null) {
                intentToStart.data = appLinkData // Pasamos los datos originales
                startActivity(intentToStart)
            } else {
                // Unknown or missing paths open MainActivity without the URI attached.
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }

        } else {
            val intent = Intent(this, AuthActivity::class.java).apply {
                // The whole URI travels as a string, and when the activity was started without
                // data the extra holds the text "null".
                putExtra("DEEP_LINK_URI", appLinkData.toString())
            }
            startActivity(intent)
        }

        // Runs on every branch, so this screen never stays in the back stack behind the screen it
        // started.
        finish()
    }
}
