/*
 * Confirms the reset dialog by turning nine checkboxes into ten boolean flags plus the game id
 * taken from the activity's period. It then locks the reset button, shows a loading dialog and
 * calls the resetGameCompletely HTTPS function with that map. Success goes through
 * SuccessDispatcher to a ResultHandler given the rounds checkbox, failure goes to
 * AdminFailureListener code 21, and completion goes to AuthCompleteListener mode 0. The dialog
 * closes right after the call starts.
 */
package app.admin

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import app.callbacks.ResultHandler
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.functions.HttpsCallableResult
import com.draridor.bingowin.ui.admin.AdminActivity

class ResetGameClickListener(
    host: AdminActivity,
    gameStateCheckbox: CheckBox,
    winnersCheckbox: CheckBox,
    roundsCheckbox: CheckBox,
    autoModeCheckbox: CheckBox,
    counterCheckbox: CheckBox,
    claimsCheckbox: CheckBox,
    reactionsCheckbox: CheckBox,
    historyCheckbox: CheckBox,
    rewardsCheckbox: CheckBox,
    dialog: Dialog,
) : View.OnClickListener {

    private val activity = host
    private val resetGameStateBox = gameStateCheckbox
    private val resetWinnersBox = winnersCheckbox
    private val resetRoundsBox = roundsCheckbox
    private val resetAutoBingoBox = autoModeCheckbox
    /**
     * The box passed as counterCheckbox drives resetClaims, the one passed as claimsCheckbox
     * drives resetPavosa, and historyCheckbox drives resetSnapshots.
     */
    private val resetClaimsBox = counterCheckbox
    private val resetPavosaBox = claimsCheckbox
    private val resetReactionsBox = reactionsCheckbox
    private val resetSnapshotsBox = historyCheckbox
    private val resetRewardClaimsBox = rewardsCheckbox
    private val dialog = dialog

    override fun onClick(view: View?) {
        activity.playSound(activity.mainButtonSoundPath)
        // The reactions checkbox also controls the round history reset.
        val payload = hashMapOf(
            "resetGameState" to resetGameStateBox.isChecked,
            "resetWinners" to resetWinnersBox.isChecked,
            "resetRounds" to resetRoundsBox.isChecked,
            "resetAutoBingo" to resetAutoBingoBox.isChecked,
            "resetClaims" to resetClaimsBox.isChecked,
            "resetPavosa" to resetPavosaBox.isChecked,
            "resetReactions" to resetReactionsBox.isChecked,
            "resetRoundHistory" to resetReactionsBox.isChecked,
            "resetSnapshots" to resetSnapshotsBox.isChecked,
            "resetRewardClaims" to resetRewardClaimsBox.isChecked,
            "gameId" to activity.period,
        )

        val resetButton = activity.resetButton
        // A disabled button receives no taps, so a second reset cannot start from it while this
        // one runs.
        resetButton.setEnabled(false)

        val resetButtonTextView = activity.resetButton
        resetButtonTextView.setText("REINICIANDO...")

        LoadingDialog.show(
            activity,
            "Reiniciando componentes (" + activity.period.uppercase() + ")...",
        )

        activity.functions.getHttpsCallable("resetGameCompletely")
            .call(payload)
            .addOnSuccessListener(
                SuccessDispatcher(
                    ResultHandler(
                        1,
                        activity,
                        resetRoundsBox,
                    ),
                    3,
                ),
            )
            .addOnFailureListener(AdminFailureListener(activity, 21))
            .addOnCompleteListener(
                AuthCompleteListener(activity, 0) as OnCompleteListener<HttpsCallableResult>,
            )

        // The dialog does not wait for the function result.
        dialog.dismiss()
    }
}
