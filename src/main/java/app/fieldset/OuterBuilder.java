/*
 * Fills the six fields of a ProgressDialogs message. Two setters take finished values; the other
 * four take builders, call build on them and cast the result to the field's message type before
 * storing it. Each setter runs copyOnWrite first, so messages built earlier keep their contents.
 */
package app.fieldset;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class OuterBuilder extends GeneratedMessageLite.Builder
    implements MessageLiteOrBuilder {
  public final void setFirst(app.fieldset.InnerBuilder builderForValue) {
    copyOnWrite();
    // Captures the builder's state at this call; later edits to builderForValue copy its instance
    // first and do not reach this field.
    app.fieldset.ProgressDialogs.setFirst((app.fieldset.ProgressDialogs) instance, (app.fieldset.InnerMessage) builderForValue.build());
  }
  public final void setSecond(app.fieldset.SecondField value) {
    copyOnWrite();
    app.fieldset.ProgressDialogs.setSecond((app.fieldset.ProgressDialogs) instance, value);
  }
  public final void setThird(app.fieldset.FieldSetBuilder builderForValue) {
    copyOnWrite();
    // The cast throws ClassCastException if the builder wraps a message other than a FieldGroup.
    app.fieldset.ProgressDialogs.setThird((app.fieldset.ProgressDialogs) instance, (app.fieldset.FieldGroup) builderForValue.build());
  }
  public final void setFourth(com.google.protobuf.H_2 builderForValue) {
    copyOnWrite();
    app.fieldset.ProgressDialogs.setFourth((app.fieldset.ProgressDialogs) instance, (com.google.protobuf.I_2) builderForValue.build());
  }
  public final void setFifth(app.fieldset.FieldSetBuilder builderForValue) {
    copyOnWrite();
    app.fieldset.ProgressDialogs.setFifth((app.fieldset.ProgressDialogs) instance, (app.fieldset.FieldGroup) builderForValue.build());
  }
  public final void setSixth(app.fieldset.SixthField value) {
    copyOnWrite();
    app.fieldset.ProgressDialogs.setSixth((app.fieldset.ProgressDialogs) instance, value);
  }

  public OuterBuilder(GeneratedMessageLite message) {
    super(message);
  }
}
