/*
 * Suspends for 30 milliseconds, then runs the given action once.
 */
package app.bingo.game

internal suspend fun delayedInvokeJob(action: Function0<kotlin.Unit>) {
    kotlinx.coroutines.delay(30L)
    action.invoke()
}
