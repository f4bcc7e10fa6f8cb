/*
 * Builder that edits a LabeledValue: each mutator first calls copyOnWrite, then delegates to a
 * static LabeledValue helper on the builder's instance.
 */
package app.fieldset;

import java.util.Map;

public final class LabeledValueBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void putAllLabels(Map value) {
        this.copyOnWrite();
        // Merges into the instance's mutable labels map; keys already present take the incoming
        // values, because Map.putAll replaces them.
        LabeledValue.mutableLabelsMap(((LabeledValue)this.instance)).putAll(value);
    }

    public final void setName(String value) {
        this.copyOnWrite();
        LabeledValue.setName(((LabeledValue)this.instance), value);
    }

    public final void setValue(com.google.protobuf.J0_2 value) {
        this.copyOnWrite();
        LabeledValue.setValue(((LabeledValue)this.instance), value);
    }

    public LabeledValueBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
