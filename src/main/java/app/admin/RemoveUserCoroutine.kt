/*
 * Replaces the activity's user list with a copy that lacks the first entry whose userId matches,
 * refreshes the list, and shows the success toast even when nothing matched.
 */
package app.admin

import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

suspend fun removeUser(activity: AdminActivity, user: LoyaltyUser) {
    LoadingDialog.dismiss()
    val index = activity.allUsers.indexOfFirst { it.userId == user.userId }
    if (index != -1) {
        val mutList = activity.allUsers.toMutableList() 
        mutList.removeAt(index)
        activity.allUsers = mutList
        activity.refreshUsers()
    }
    activity.showIconToast(R.color.BW_Green_Light, "Usuario eliminado correctamente.")
}
