/*
 * Builder whose mutators each call copyOnWrite before changing the wrapped instance, so a message
 * already built or shared is copied first; the instance is handled as a FieldGroup.
 */
package app.fieldset;

import java.util.List;

public final class FieldSetBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void addAllFields(List value) {
        this.copyOnWrite();
        FieldGroup.addAllFields(((FieldGroup)this.instance), value);
    }

    public final void setFlag(boolean value) {
        this.copyOnWrite();
        FieldGroup.setFlag(((FieldGroup)this.instance), value);
    }

    public FieldSetBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
