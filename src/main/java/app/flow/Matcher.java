package app.flow;

import app.spec.CardCompareCallback;
import app.work.Constraints;
import kotlinx.coroutines.flow.Flow;

/**
 * Tests a CardCompareCallback and turns Constraints into a Flow of their state.
 */
public interface Matcher {

    boolean matches(CardCompareCallback attrs);

    Flow resolve(Constraints spec);

}
