/*
 * Builder that edits a Record: addField appends a Field and setValue sets a Value, each after
 * copyOnWrite so an already built message is copied rather than changed.
 */
package app.fieldset;

public final class RecordBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void addField(Field value) {
        this.copyOnWrite();
        Record.addField(((Record)this.instance), value);
    }

    public final void setValue(Value value) {
        this.copyOnWrite();
        Record.setValue(((Record)this.instance), value);
    }

    public RecordBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
