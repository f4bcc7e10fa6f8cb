/*
 * Continuation state for AdminActivity.saveCredits. Its fields hold a result, the activity, an
 * email, a user id, bonus and credit amounts, and the resume label.
 */
package app.admin;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class AdminSaveContinuation

        extends E4.c_2 {

    public Object result;

    public AdminActivity adminActivity;

    public String email;

    public String userId;

    public int bonus;

    public int credits;

    public int label;

    public final AdminActivity activity;

    public AdminSaveContinuation(AdminActivity adminActivity, E4.c_2 continuationBase) {
        super(continuationBase);
        this.activity = adminActivity;
    }

    @Override
    public final Object invokeSuspend(Object object) {

        this.result = object;

        int n = 0x80000000;
        // Marks the continuation as resumed before re-entering the suspend function
        this.label |= n;

        int i = AdminActivity.DEFAULT_MODE;

        AdminActivity adminActivity = this.activity;

        // Only this object carries state into the re-entered call; every other argument is null or
        // 0.
        return adminActivity.saveCredits(null, null, null, 0, 0, this);
    }
}
