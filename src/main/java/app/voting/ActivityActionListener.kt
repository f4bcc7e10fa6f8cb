package app.voting

import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity

/**
 * The "MIS CARTAS" action of the voting screen's dialogs: it runs the screen's my-cards entry, the
 * callback that the activity hands to the adapter.
 */
public class ActivityActionListener(
    private val activity: ModalidadVotingActivity,
    private val kind: Int) : () -> Unit {

    override fun invoke() {
        activity.adapter.inflater.invoke()
    }
}
