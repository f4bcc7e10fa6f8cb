/*
 * Three-argument callback that casts its arguments to String, View and String and then does
 * nothing. A wrong argument type still throws ClassCastException.
 */
package app.bingo.game;

import android.view.View;

public final class NoOpClickHandler implements kotlin.jvm.functions.Function3 {
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        String str = (String) obj;
        View view = (View) obj2;
        String str2 = (String) obj3;
        return kotlin.Unit.INSTANCE;
    }
}
