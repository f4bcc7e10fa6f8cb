/*
 * Fetches the card skin for the user's email through the activity companion, passing true, and
 * returns its result.
 */
package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

suspend fun LoadUserCoroutine(activity: BingoGameActivity, user: ActiveUserData) =
    BingoGameActivity.Companion.fetchCardSkin(activity, user.userEmail, true)
