package app.flow;

import app.flow.internal.FlowResult;
import app.input.ResolveInput;
import app.spec.CardCompareCallback;

/**
 * Tests a CardCompareCallback and turns a ResolveInput into a FlowResult.
 */
public interface Matcher {

    boolean matches(CardCompareCallback attrs);

    FlowResult resolve(ResolveInput specsMap);

}
