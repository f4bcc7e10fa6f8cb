package app.voting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.admin.ItemDiffCallback
import app.bingo.ModalityItem
import com.draridor.bingowin.R
import com.google.firebase.Timestamp

/**
 * Rows read selectedIds only when they are bound, so a change to the set shows only after the rows
 * are bound again.
 */
public class ModalityAdapter(val votingEnabled: Boolean,
                          val selectedIds: MutableSet<String>,
                          val unlockHandler: VotingResultHandler,
                          val lockHandler: VotingResultHandler,
                          val inflater: () -> Unit
                          )
    : ListAdapter<ModalityItem, ModalityViewHolder>(ItemDiffCallback(1)) {

    override public fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ModalityViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_modality_card, parent, false)
        val holder = ModalityViewHolder(this, view)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                resumeTimer(holder)
            }

            override fun onViewDetachedFromWindow(v: View) {
                holder.timer?.cancel()
            }
        })
        return holder
    }

    private fun resumeTimer(holder: ModalityViewHolder) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val item = getItem(position)
        val lockedUntil = item.lockedUntil
        if (item.isLocked && lockedUntil != null) startLockTimer(holder, lockedUntil)
    }

    /**
     * Starts the row's countdown to lockedUntil, kept in the holder so that a rebind or a detach
     * cancels it. When the lock has already expired no timer starts and the button reads
     * "¡Disponible!", set explicitly because a recycled button may still show an older countdown.
     */
    private fun startLockTimer(holder: ModalityViewHolder, lockedUntil: Timestamp) {
        holder.timer?.cancel()
        // The difference is in milliseconds. For example, lockedUntil at 10:00:00 with now at
        // 09:59:30 gives 30000.
        val timeLeft = lockedUntil.toDate().time - System.currentTimeMillis()
        if (timeLeft > 0) {
            holder.timer = LockCountdownTimer(timeLeft, holder, this).start()
        } else {
            holder.timerButton.text = "¡Disponible!"
        }
    }

    override fun onBindViewHolder(holder: ModalityViewHolder, position: Int) {
        val item = getItem(position)
        val context = holder.itemView.context
        val modalityId = item.id

        // Cancela el temporizador que el ViewHolder tenía de un enlace anterior
        holder.timer?.cancel()

        // --- Poblar Textos ---
        holder.titleText.text = item.name
        holder.votesText.text = "Votos: ${item.votes}"

        // 3. Dibujado del Canvas
        // Manejo seguro de patrones faltantes o vacíos
        try {
            // Any exception from setPattern is caught, and the row then draws an empty pattern
            // instead of failing the bind.
            holder.canvas.setPattern(modalityId, item.patternIndices)
        } catch (e: Exception) {
            holder.canvas.setPattern("", emptySet())
        }

        // 4. Selección Visual (Borde Azul si está seleccionado)
        if (votingEnabled) {
            if (selectedIds.contains(modalityId)) {
                holder.card.strokeColor = ContextCompat.getColor(context, R.color.azul_brillante)
                // Both branches set the stroke width and background, so a recycled card never
                // keeps the previous row's selection look.
                holder.card.strokeWidth = 8
                holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azul_brillante))
            } else {
                holder.card.strokeColor = ContextCompat.getColor(context, R.color.azul_brillante)
                holder.card.strokeWidth = 0
                holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azul_claro))
            }
            // Clic en la tarjeta para seleccionar/deseleccionar
            holder.itemView.setOnClickListener(ActivityClickListener(this, item))
        } else {
            // Si votingEnabled es false, ocultamos el borde de selección y quitamos el clic
            holder.itemView.setOnClickListener(null)
            holder.card.strokeWidth = 0
        }

        val isLockedAdmin = item.isLocked
        val lockedUntil = item.lockedUntil


        // The branch order sets the priority: a lock wins over a disabled item, which wins over an
        // existing vote. A lock with a null lockedUntil falls through to the other branches.
        if (isLockedAdmin && lockedUntil != null) {
            holder.voteButton.visibility = View.GONE
            holder.timerButton.visibility = View.VISIBLE
            // When the lock has already expired, the timer button stays visible and the vote
            // button stays hidden.
            startLockTimer(holder, lockedUntil)
        }
        else if (!item.isEnabled) {
            // Every branch sets both visibilities because holders are reused across rows in any
            // state.
            holder.timerButton.visibility = View.GONE
            holder.voteButton.visibility = View.VISIBLE

            holder.voteButton.text = "Anulada"
            holder.voteButton.isEnabled = false
            holder.voteButton.setBackgroundResource(R.drawable.btn_solid_blue)
        }
        else if (item.hasVoted) {
            holder.timerButton.visibility = View.GONE
            holder.voteButton.visibility = View.VISIBLE

            holder.voteButton.text = "Quitar Voto"
            holder.voteButton.isEnabled = true
            holder.voteButton.setBackgroundResource(R.drawable.btn_solid_red)

        }
        else
        {
            holder.timerButton.visibility = View.GONE
            holder.voteButton.visibility = View.VISIBLE

            holder.voteButton.text = "Votar"
            holder.voteButton.isEnabled = true
            holder.voteButton.setBackgroundResource(R.drawable.btn_solid_green)

        }

        // The listener is attached in every state. It does not fire while the button is hidden
        // (locked) or disabled (cancelled).
        holder.voteButton.setOnClickListener(ActivityClickListener(item, this))

    }
}
