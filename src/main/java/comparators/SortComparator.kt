package comparators

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.storage.StorageReference
import app.bingo.LoyaltyUser
import app.admin.Modality
import app.admin.PaymentReport
import app.admin.SkinSelectionItem
import app.admin.WinningNumberStatus
import app.stats.CardStats
import java.util.Locale

/**
 * The id selects the ordering. Branches that pass b before a sort in descending order.
 */
class SortComparator(@JvmField val id: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        when (this.id) {
            // The reservations monitor's rows, by how often the card was played.
            28 -> {
                return compareValues((a as CardStats).count, (b as CardStats).count)
            }
            27 -> {
                return compareValues((b as CardStats).count, (a as CardStats).count)
            }
            26 -> {
                // A missing or non-numeric "number" sorts as 0.
                return compareValues(((a as Map<*, *>)["number"] as? Number)?.toLong() ?: 0L, ((b as Map<*, *>)["number"] as? Number)?.toLong() ?: 0L)
            }
            25 -> {
                return compareValues((b as Modality).votes, (a as Modality).votes)
            }
            24 -> {
                return compareValues((b as CardStats).count, (a as CardStats).count)
            }
            23 -> {
                return compareValues((b as PaymentReport).createdAt, (a as PaymentReport).createdAt)
            }
            22 -> {
                return compareValues((a as SkinSelectionItem).name, (b as SkinSelectionItem).name)
            }
            21 -> {
                // An unparsable number sorts together with "0".
                val number = (a as WinningNumberStatus).number.toIntOrNull() ?: 0
                val number2 = (b as WinningNumberStatus).number.toIntOrNull() ?: 0
                return compareValues(number, number2)
            }
            20 -> {
                // A missing lastInteraction counts as 0, so those users sort last in this
                // descending order.
                return compareValues(((b as LoyaltyUser).lastInteraction?.time ?: 0L), ((a as LoyaltyUser).lastInteraction?.time ?: 0L))
            }
            19 -> {
                return compareValues((b as LoyaltyUser).createdAt, (a as LoyaltyUser).createdAt)
            }
            18 -> {
                return compareValues((b as LoyaltyUser).phone, (a as LoyaltyUser).phone)
            }
            17 -> {
                val name = (b as LoyaltyUser).name
                val otherName = (a as LoyaltyUser).name
                // Lowercasing with Locale.ROOT makes the name order case-insensitive and
                // independent of the device language.
                val locale = Locale.ROOT
                val nameLower = name.lowercase(locale)
                val otherNameLower = otherName.lowercase(locale)
                return compareValues(nameLower, otherNameLower)
            }
            16 -> {
                return compareValues((b as LoyaltyUser).balance, (a as LoyaltyUser).balance)
            }
            15 -> {
                // A missing lastInteraction counts as Long.MAX_VALUE, so those users sort last in
                // this ascending order too.
                return compareValues(((a as LoyaltyUser).lastInteraction?.time ?: Long.MAX_VALUE), ((b as LoyaltyUser).lastInteraction?.time ?: Long.MAX_VALUE))
            }
            14 -> {
                return compareValues((a as LoyaltyUser).createdAt, (b as LoyaltyUser).createdAt)
            }
            13 -> {
                return compareValues((a as LoyaltyUser).phone, (b as LoyaltyUser).phone)
            }
            12 -> {
                val name = (a as LoyaltyUser).name
                val otherName = (b as LoyaltyUser).name
                val locale = Locale.ROOT
                val nameLower = name.lowercase(locale)
                val otherNameLower = otherName.lowercase(locale)
                return compareValues(nameLower, otherNameLower)
            }
            11 -> {
                return compareValues((a as LoyaltyUser).balance, (b as LoyaltyUser).balance)
            }
            10 -> {
                return compareValues((b as PaymentReport).createdAt, (a as PaymentReport).createdAt)
            }
            9 -> {
                return compareValues((b as PaymentReport).createdAt, (a as PaymentReport).createdAt)
            }
            8 -> {
                return compareValues(((a as Map<*, *>)["number"] as? Number)?.toLong() ?: 0L, ((b as Map<*, *>)["number"] as? Number)?.toLong() ?: 0L)
            }
            // Left out: 7 and 6 order metrics.TimedValue and metrics.MetricValue, datatransport client-metrics classes that no file holds.
            /*
            7 -> {
                return compareValues((a as TimedValue).value, (b as TimedValue).value)
            }
            6 -> {
                return compareValues((a as MetricValue).value, (b as MetricValue).value)
            }
            */
            5 -> {
                return compareValues((a as Map.Entry<*, *>).key as Int?, (b as Map.Entry<*, *>).key as Int?)
            }
            4 -> {
                return compareValues((a as Map.Entry<*, *>).key as Int?, (b as Map.Entry<*, *>).key as Int?)
            }
            3 -> {
                // Views are ordered by ascending top, so the topmost comes first.
                return (a as View).top - (b as View).top
            }
            // Left out: 2 to 0 mirror RecyclerView's prefetch-task order, an error-handler order and a view-elevation order of library code no registry serves.
            /*
            2 -> {
                val first = a as ScrollItem
                val second = b as ScrollItem
                // Items with a container come before those without, and pinned items come before
                // unpinned ones. Then higher order comes first, with ties broken by ascending
                // position.
                val container: RecyclerView? = first.container
                if ((container == null) != (second.container == null)) {
                    return if (container != null) -1 else 1
                }
                if (first.pinned != second.pinned) {
                    return if (first.pinned) -1 else 1
                }
                val orderComparison = second.order - first.order
                if (orderComparison == 0) {
                    return first.position - second.position
                }
                return orderComparison
            }
            1 -> {
                // Handlers are ordered by ascending code.
                return (a as ConnectionErrorHandler).code - (b as ConnectionErrorHandler).code
            }
            0 -> {
                val elevationOfA = ViewElevation.getElevation(a as View)
                val elevationOfB = ViewElevation.getElevation(b as View)
                // higher elevation sorts first
                return if (elevationOfA > elevationOfB) -1 else if (elevationOfA < elevationOfB) 1 else 0
            }
            */
            else -> {
                // References are ordered by name, descending.
                return compareValues((b as StorageReference).name, (a as StorageReference).name)
            }
        }
    }
}
