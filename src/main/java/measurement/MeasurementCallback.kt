/*
 * A single function type whose kind, fixed at construction, decides how invoke reads target: as a
 * Context for building a measurement client, as a future to cancel, or as a collection of view
 * names.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.view.View

import futures.ResultFuture

import views.ViewNames
import views.ViewState

class MeasurementCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val manager = MeasurementManager.get(target as Context)
                return MeasurementClientImpl(manager)
            }
            1 -> {
                (target as ResultFuture).cancel(false)
                return Unit
            }
            else -> {
                // Other kinds expect a map entry holding a View and return whether its name is in
                // the target collection.
                val view = (p1 as Map.Entry<*, *>).value as View
                // Reading the field makes sure ViewState is initialized.
                val weakViews = ViewState.weakViews
                @Suppress("UNCHECKED_CAST")
                return (target as Collection<String>).contains(
                    ViewNames.nameOf(view)
                )
            }
        }
    }
}
