/*
 * Holds a kind code, a target object, an optional callback and a thread-safe listener list; the
 * activity constructor enables it with the given kind, while the fragment constructor disables it
 * and fixes kind at 2.
 */
package app.admin

import java.util.concurrent.CopyOnWriteArrayList
import ui.ActivityHolder

class CallbackRegistry(var enabled: Boolean) {

    var kind: Int = 0
    var target: Any? = null
    var callback: kotlin.jvm.internal.h_2? = null

    val listeners: CopyOnWriteArrayList<Any> = CopyOnWriteArrayList()

    constructor(activity: ActivityHolder, kind: Int) : this(true) {
        this.kind = kind
        this.target = activity
    }

    constructor(fragment: androidx.fragment.app.a0_2) : this(false) {
        this.kind = 2
        this.target = fragment
    }
}
