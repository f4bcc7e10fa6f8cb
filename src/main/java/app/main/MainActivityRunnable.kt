package app.main

import android.content.Intent
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.store.StoreActivity

// Runs after the store button's press animation has scaled back (main menu code 4)
class MainActivityRunnable(
    private val activity: MainActivity,
    private val kind: Int
) : Runnable {
    override fun run() {
        activity.startActivity(Intent(activity, StoreActivity::class.java))
    }
}
