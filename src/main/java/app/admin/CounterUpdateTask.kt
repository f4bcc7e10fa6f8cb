/*
 * Packs the two refs and the TextView into a no-argument function that, when invoked, passes them
 * to AdminActivity.updateSelectedCount.
 */
package app.admin

import android.widget.TextView
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref

class CounterUpdateTask(private val index: Int, private val first: Ref.ObjectRef<*>, private val second: Ref.ObjectRef<*>, private val view: TextView) : () -> Unit {
    override fun invoke() {
        AdminActivity.updateSelectedCount(first, second, view)
    }
}
