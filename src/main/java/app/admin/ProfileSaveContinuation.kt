/*
 * Runs after a user profile is saved. It dismisses the loading dialog and shows a success toast,
 * then copies the two captured maps into shared Ref holders and recomputes the two counters from
 * them. It redraws the profile sections through updateSectionVisibility, writes the new name and
 * phone into the local LoyaltyUser, and refreshes that user's row in the admin list. The Ref
 * fields belong to the code that built the lambda, so every write here is visible there. invoke
 * runs invokeSuspend straight through, and that method has no suspension point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.admin

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

class ProfileSaveContinuation(
    completion: Continuation<*>?,
    val `$user`: LoyaltyUser,
    val `$saveButton`: Button,
    val `$btnTrophies`: ImageView,
    val `$btnSurrender`: ImageView,
    val `$layoutPromise`: LinearLayout,
    val `$layoutDonacion`: LinearLayout,
    val `$layoutSubsidio`: LinearLayout,
    val `$layoutTestCard`: LinearLayout,
    val `$layoutBingoPattern`: LinearLayout,
    val `$layoutCustomPattern`: LinearLayout,
    val `$tvPromise`: TextView,
    val `$tvDonacion`: TextView,
    val `$tvSubsidio`: TextView,
    val `$tvTestCard`: TextView,
    val `$tvBingoPattern`: TextView,
    val `$tvCustomPattern`: TextView,
    val activity: AdminActivity,
    val `$newName`: String,
    val `$newPhone`: String,
    val `$newPointsToMarks`: List<*>,
    val `$oldBirthYear`: Map<String, Any>?,
    val `$newPin`: Map<String, Any>?,
    val `$oldPoints`: Ref.IntRef,
    val `$oldMarks`: Ref.IntRef,
    val `$newBirthYear`: Ref.ObjectRef<Map<String, Any>?>,
    val `$newPhoneStr`: Ref.ObjectRef<Map<String, Any>?>
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * The copy receives the same Ref instances, so a copy and its original share the counters and
     * map holders.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ProfileSaveContinuation(
            completion,
            `$user`,
            `$saveButton`,
            `$btnTrophies`,
            `$btnSurrender`,
            `$layoutPromise`,
            `$layoutDonacion`,
            `$layoutSubsidio`,
            `$layoutTestCard`,
            `$layoutBingoPattern`,
            `$layoutCustomPattern`,
            `$tvPromise`,
            `$tvDonacion`,
            `$tvSubsidio`,
            `$tvTestCard`,
            `$tvBingoPattern`,
            `$tvCustomPattern`,
            activity,
            `$newName`,
            `$newPhone`,
            `$newPointsToMarks`,
            `$oldBirthYear`,
            `$newPin`,
            `$oldPoints`,
            `$oldMarks`,
            `$newBirthYear`,
            `$newPhoneStr`
        )
    }

    /**
     * With a null continuation the body runs on this instance itself instead of a fresh copy.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        (((p2 as Continuation<*>?)?.let { create(p1, it) } ?: this) as ProfileSaveContinuation).invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here, before any dialog or view is touched.
        result.getOrThrow()
        LoadingDialog.dismiss()
        activity.showIconToast(R.color.status_success, "Perfil actualizado con éxito.")

        val oldMap = `$oldBirthYear`
        `$newBirthYear`.element = oldMap
        val map = `$newPin`
        `$newPhoneStr`.element = map

        // Each counter takes firstPageIndex only when its map is non-null; a null map gives 0.
        `$oldPoints`.element = if (oldMap != null) activity.firstPageIndex else 0
        // For example, if `$oldBirthYear` is non-null, `$newPin` is null and firstPageIndex is 3,
        // the points counter becomes 3 and the marks counter becomes 0.
        `$oldMarks`.element = if (map != null) activity.firstPageIndex else 0

        // This call reads the Refs assigned just above, so those assignments must come first.
        updateSectionVisibility(
            activity,
            `$oldPoints`,
            `$newBirthYear`,
            `$saveButton`,
            `$oldMarks`,
            `$layoutPromise`,
            `$layoutDonacion`,
            `$layoutSubsidio`,
            `$tvPromise`,
            `$tvDonacion`,
            `$tvSubsidio`,
            `$btnTrophies`,
            `$layoutTestCard`,
            `$layoutBingoPattern`,
            `$layoutCustomPattern`,
            `$newPhoneStr`,
            `$tvTestCard`,
            `$tvBingoPattern`,
            `$tvCustomPattern`,
            `$btnSurrender`,
            `$newPointsToMarks` as List<app.mycards.Bank>
        )

        // Apply changes to local object
        `$user`.name = `$newName`
        `$user`.phone = `$newPhone`

        // Find and refresh the user's row in the list
        val userList = activity.currentUserList
        // Rows are matched by userId. If the user is not in currentUserList, index is -1 and no
        // row is refreshed, although the local object has already changed.
        val index = userList.indexOfFirst { it.userId == `$user`.userId }

        if (index != -1) {
            activity.userAdapter.notifyItemChanged(index)
        }

        return Unit
    }
}
