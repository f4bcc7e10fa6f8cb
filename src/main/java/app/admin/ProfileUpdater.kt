/*
 * Saves an admin's edits to one user profile in two awaited steps: first a Firestore update of the
 * two payment-method fields on the user's profile document, then a call to the
 * "adminUpdateUserProfile" callable function with the new name and phone. Because the calls run in
 * sequence, the function runs only after the Firestore write succeeds. On success, every view, ref
 * and value is handed to a continuation on the main thread. An exception from either step goes
 * instead to an error handler on the main thread.
 */
package app.admin

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.bingo.LoyaltyUser
import com.google.firebase.firestore.FieldValue
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class ProfileUpdater(
    private val user: LoyaltyUser,
    private val saveButton: Button,
    private val icon1: ImageView,
    private val icon2: ImageView,
    private val row1: LinearLayout,
    private val row2: LinearLayout,
    private val row3: LinearLayout,
    private val row4: LinearLayout,
    private val row5: LinearLayout,
    private val row6: LinearLayout,
    private val label1: TextView,
    private val label2: TextView,
    private val label3: TextView,
    private val label4: TextView,
    private val label5: TextView,
    private val label6: TextView,
    private val activity: AdminActivity,
    private val newName: String?,
    private val newPhone: String?,
    private val items: List<*>,
    private val paymentMethod1: Map<String, Any>?,
    private val paymentMethod2: Map<String, Any>?,
    private val nameDirty: Ref.IntRef,
    private val phoneDirty: Ref.IntRef,
    private val nameRef: Ref.ObjectRef<*>,
    private val phoneRef: Ref.ObjectRef<*>
) {
    suspend operator fun invoke() {
        try {
            // A missing payment method removes the stored field
            val updates = mutableMapOf<String, Any?>()
            updates["paymentMethod1"] = paymentMethod1 ?: FieldValue.delete()
            updates["paymentMethod2"] = paymentMethod2 ?: FieldValue.delete()
            // Firestore's update fails when the document does not exist, and that failure lands in
            // the catch below.
            activity.firestore.collection("user_profiles").document(user.userId)
                .update(updates as Map<String, Any>).await()

            val data = hashMapOf<String, Any?>(
                "targetUserId" to user.userId,
                "newName" to newName,
                "newPhone" to newPhone
            )
            // Null name or phone values are sent as they are; only the continuation below turns
            // them into empty strings.
            activity.functions.getHttpsCallable("adminUpdateUserProfile").call(data).await()

            // The continuation works with views, so it runs on the main dispatcher.
            withContext(Dispatchers.Main) {
                @Suppress("UNCHECKED_CAST")
                ProfileSaveContinuation(
                    null, user, saveButton, icon1, icon2, row1, row2, row3, row4, row5, row6,
                    label1, label2, label3, label4, label5, label6, activity, newName ?: "", newPhone ?: "",
                    items, paymentMethod1, paymentMethod2, nameDirty, phoneDirty,
                    nameRef as Ref.ObjectRef<Map<String, Any>?>, phoneRef as Ref.ObjectRef<Map<String, Any>?>
                ).invoke(this, null)
            }
        } catch (e: Exception) {
            // If the Firestore update throws, the callable function is never reached.
            withContext(Dispatchers.Main) {
                SaveErrorHandler(null, activity, e).invoke(this, null)
            }
        }
    }
}
