/*
 * Feeds a RecyclerView in one of two layouts, fixed by the constructor used: a list of
 * notification templates or a list of payment reports. The three untyped fields change meaning
 * with mode, and each method casts them back according to it, so mode and field contents must stay
 * matched. Template rows show two strings and pass clicks to DelegateClickListener. Report rows
 * are coloured by status, show only the action buttons their status allows, and send each button
 * to ViewActionClickListener with its own code. A report row may also start a Firestore read to
 * recolour its star button once a user profile loads.
 */
package app.admin

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.firestore.FirebaseFirestore
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

class RequestsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds 0 for templates and 1 for reports. It is set once by the constructor and read by every
     * override to decide how to cast items and list.
     */
    val mode: Int
    /**
     * Holds the template ArrayList in mode 0 and the AdminActivity in mode 1.
     */
    var items: Any?
    @JvmField var list: Any?
    @JvmField val listener: Function<*>

    // ── Constructor A: NotificationTemplate 
    constructor(
        items:    ArrayList<NotificationTemplate>,
        onAction: AdminCallback2,
        onEdit:   AdminCallback2,
    ) : super() {
        // In this mode the two callbacks are parked in list and listener, and items carries the
        // rows.
        mode = 0
        this.items = items
        this.list = onAction
        this.listener = onEdit
    }

    // ── Constructor B: PaymentReport
    constructor(
        activity:     AdminActivity,
        onItemAction: (Any, Any) -> Unit,
    ) : super() {
        mode = 1
        this.items = activity
        // Report rows start empty, so the row count stays 0 until another list is assigned to
        // list, which is public as a JvmField.
        this.list  = emptyList<PaymentReport>()
        this.listener    = onItemAction
    }

    /**
     * Counts from whichever field holds the rows for the mode: items for templates, list for
     * reports.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            0 -> (items as ArrayList<NotificationTemplate>).size
            else  -> (list as List<PaymentReport>).size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_template_card, parent, false)
                CardViewHolder(view)
            }
            else -> {
                // Inflates with the activity stored in items rather than with the parent's
                // context.
                val view = LayoutInflater.from(items as AdminActivity)
                    .inflate(R.layout.item_payment_request, parent, false)
                UserViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (mode) {
            0 -> {
                val cvh  = holder as CardViewHolder
                val tmpl = (items as ArrayList<NotificationTemplate>)[position]

                cvh.title.text    = tmpl.name
                cvh.subtitle.text = tmpl.title

                // The whole card and its action button get separate listeners on the same
                // template, told apart by the codes 0 and 1.
                cvh.itemView.setOnClickListener(DelegateClickListener(this, tmpl, 0))
                cvh.actionButton.setOnClickListener(DelegateClickListener(this, tmpl, 1))
            }
            else -> {
                val uvh = holder as UserViewHolder
                val req = (list as List<PaymentReport>)[position]

                val numberFormatter = NumberFormat.getNumberInstance(Locale("es", "VE")).apply {
                    minimumFractionDigits = 2
                    maximumFractionDigits = 2
                }
                val dateFormatter = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())

                val ctx = uvh.itemView.context
                // Picks a name colour and a detail text colour from the status. For example,
                // approved gives status_approved for both. archived_approved keeps status_approved
                // for the name but uses indicator_neutral for details. An unknown status falls
                // back to status_pending with indicator_neutral.
                val (bgColor, textColor) = when (req.status) {
                    "approved", "archived_approved" -> {
                        val bg  = ContextCompat.getColor(ctx, R.color.status_approved)
                        val txt = if (req.status == "archived_approved") ContextCompat.getColor(ctx, R.color.indicator_neutral) else bg
                        Pair(bg, txt)
                    }
                    "rejected", "archived_rejected" -> {
                        val bg  = ContextCompat.getColor(ctx, R.color.status_rejected)
                        val txt = if (req.status == "archived_rejected") ContextCompat.getColor(ctx, R.color.indicator_neutral) else bg
                        Pair(bg, txt)
                    }
                    "pending" -> {
                        val bg  = ContextCompat.getColor(ctx, R.color.status_pending)
                        val txt = ContextCompat.getColor(ctx, R.color.indicator_neutral)
                        Pair(bg, txt)
                    }
                    "archived" -> {
                        val bg  = ContextCompat.getColor(ctx, R.color.status_approved)
                        val txt = ContextCompat.getColor(ctx, R.color.indicator_neutral)
                        Pair(bg, txt)
                    }
                    else -> {
                        val bg  = ContextCompat.getColor(ctx, R.color.status_pending)
                        val txt = ContextCompat.getColor(ctx, R.color.indicator_neutral)
                        Pair(bg, txt)
                    }
                }

                // Only the exact status rejected shows the reason; archived_rejected or a blank
                // reason hides the line. The GONE branch matters because a recycled holder may
                // still show a reason from an earlier row.
                val isRejected = req.status == "rejected"

                if (isRejected && !req.rejectionReason.isBlank()) {
                    val reasonText = req.rejectionReason.uppercase()
                    uvh.textBalance.setText("MOTIVO: $reasonText")
                    uvh.textBalance.setVisibility(View.VISIBLE)
                } else {
                    uvh.textBalance.setVisibility(View.GONE)
                }

                uvh.btnPrimary.setOnClickListener(ViewActionClickListener(this, req, 0))
                uvh.btnSecondary.setOnClickListener(ViewActionClickListener(this, req, 1))

                val starColor = ContextCompat.getColor(ctx, R.color.indicator_neutral)
                // A rating stored on the report tints the star at once. Without one, the star goes
                // neutral first and is recoloured from user_profiles/{userId}.adminNoteRating when the
                // read succeeds. A failed read leaves it neutral.
                if (req.adminNoteRating.length > 0) {
                    val tintColor = when (req.adminNoteRating) {
                        "good" -> ContextCompat.getColor(ctx, R.color.status_approved)
                        "bad"  -> ContextCompat.getColor(ctx, R.color.status_rejected)
                        else   -> starColor
                    }
                    uvh.btnSecondary.setColorFilter(tintColor)
                } else {
                    uvh.btnSecondary.setColorFilter(starColor)

                    FirebaseFirestore.getInstance()
                        .collection("user_profiles")
                        .document(req.userId)
                        .get()
                        .addOnSuccessListener { profileDoc ->
                            val rating   = profileDoc.getString("adminNoteRating").orEmpty()
                            val newColor = when (rating) {
                                "good" -> ContextCompat.getColor(ctx, R.color.status_approved)
                                "bad"  -> ContextCompat.getColor(ctx, R.color.status_rejected)
                                else   -> starColor
                            }
                            // The read finishes later, and by then the holder may be bound to
                            // another row. The colour is applied only if the holder's current
                            // position still maps to this same report object. A NO_POSITION value
                            // or a shorter list makes getOrNull return null, which skips it. A
                            // neutral or missing rating changes nothing, because the star is
                            // already neutral.
                            if (newColor != starColor &&
                                (list as List<PaymentReport>).getOrNull(uvh.adapterPosition) === req) {
                                uvh.btnSecondary.setColorFilter(newColor)
                            }
                        }
                }
                uvh.textName.setText(req.userName)
                uvh.textName.setTextColor(bgColor)

                // The avatar image is shown only for duplicate reports.
                uvh.imageAvatar.setVisibility(if (req.isDuplicate) View.VISIBLE else View.GONE)

                // The coloured spannable built below later replaces this plain comma list; only
                // the text colour set here carries over.
                val cardsText = req.cardsPending.joinToString(", ")
                uvh.textPhone.setText(cardsText)
                uvh.textPhone.setTextColor(textColor)

                val amountText = "${req.totalAmount} Bs"
                uvh.textPoints.setText(amountText)
                uvh.textPoints.setTextColor(textColor)

                // The reference digits and, further down, the phone both use the pending colour as
                // an attention colour.
                uvh.textStatus2.setText(req.referenceDigits)
                val attentionColor = ContextCompat.getColor(ctx, R.color.status_pending)
                uvh.textStatus2.setTextColor(attentionColor)

                uvh.textStatus3.setText(req.userPhone)

                val colorTarde = ContextCompat.getColor(ctx, R.color.color_tarde)
                val colorNoche = ContextCompat.getColor(ctx, R.color.status_rejected)

                val textoSpannable = SpannableStringBuilder()

                // Builds the card list with each number in its own colour and the separators in
                // textColor. Example: details [{number 12, gameId tarde}, {number 7}] give "12,
                // 7", with 12 in color_tarde, the separator in textColor and 7 in status_rejected,
                // because a missing gameId counts as noche. A missing or non-numeric number shows
                // as 0.
                if (req.cardsDetails.isNotEmpty()) {
                    req.cardsDetails.forEachIndexed { index, detail ->
                        val num    = ((detail as Map<*, *>)["number"] as? Number)?.toLong() ?: 0L
                        val gameId = detail["gameId"] as? String ?: "noche"
                        val numColor = if (gameId == "tarde") colorTarde else colorNoche

                        val inicio = textoSpannable.length
                        textoSpannable.append(num.toString())
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from taking on this colour.
                        textoSpannable.setSpan(
                            ForegroundColorSpan(numColor),
                            inicio, textoSpannable.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        if (index < req.cardsDetails.size - 1) {
                            val uPos = textoSpannable.length
                            textoSpannable.append(", ")
                            textoSpannable.setSpan(
                                ForegroundColorSpan(textColor),
                                uPos, textoSpannable.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                } else {
                    // Without details, every pending card number takes the noche colour.
                    req.cardsPending.forEachIndexed { index, num ->
                        val inicio = textoSpannable.length
                        textoSpannable.append(num.toString())
                        textoSpannable.setSpan(
                            ForegroundColorSpan(colorNoche),
                            inicio, textoSpannable.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        if (index < req.cardsPending.size - 1) {
                            val uPos = textoSpannable.length
                            textoSpannable.append(", ")
                            textoSpannable.setSpan(
                                ForegroundColorSpan(textColor),
                                uPos, textoSpannable.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                // All four actions are hidden first because holders are recycled. The status then
                // reveals only its own buttons, and archived or any unlisted status leaves all
                // four hidden.
                uvh.btnAction1.setVisibility(View.GONE)
                uvh.btnAction2.setVisibility(View.GONE)
                uvh.btnAction3.setVisibility(View.GONE)
                uvh.btnAction4.setVisibility(View.GONE)

                when (req.status) {
                    "pending" -> {
                        uvh.btnAction1.setVisibility(View.VISIBLE)
                        uvh.btnAction2.setVisibility(View.VISIBLE)
                        uvh.btnAction1.setOnClickListener(ViewActionClickListener(this, req, 2))
                        uvh.btnAction2.setOnClickListener(ViewActionClickListener(this, req, 3))
                    }
                    "approved", "archived_approved" -> {
                        uvh.btnAction4.setVisibility(View.VISIBLE)
                        uvh.btnAction4.setOnClickListener(ViewActionClickListener(this, req, 5))
                    }
                    "rejected", "archived_rejected" -> {
                        uvh.btnAction3.setVisibility(View.VISIBLE)
                        uvh.btnAction3.setOnClickListener(ViewActionClickListener(this, req, 4))
                    }
                }

                uvh.textPhone.setText(textoSpannable)

               // The more button shows for every status.
               uvh.btnMore.setVisibility(View.VISIBLE)
               uvh.btnMore.setOnClickListener(ViewActionClickListener(this, req, 6))


                uvh.textStatus3.setTextColor(attentionColor)

                // Formats the date as day/month/year with a 12-hour time and AM/PM marker, in the
                // device's default locale.
                val formattedDate = dateFormatter.format(req.createdAt.toDate())
                uvh.textStatus1.setText(formattedDate)

                val glide = Glide.with(ctx)
                // Clears any Glide load still tied to the badge from an earlier row, so a late
                // image from that row cannot appear here.
                glide.clear(uvh.imageBadge)

                // The actions layout starts collapsed on every bind. The row and the badge each
                // get a ToggleImageClickListener built from the same holder, context and report.
                uvh.layoutActions.setVisibility(View.GONE)
                uvh.layoutRow.setOnClickListener(ToggleImageClickListener(uvh, ctx, req))
                uvh.imageBadge.setOnClickListener(ToggleImageClickListener(req, uvh, ctx))
            }
        }
    }
}
