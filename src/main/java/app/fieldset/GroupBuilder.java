/*
 * Sets the field, mode and options of a GroupMessage. Each setter calls copyOnWrite, so a message
 * already returned by build stays unchanged, then passes the wrapped instance to GroupMessage's
 * static setter.
 */
package app.fieldset;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class GroupBuilder extends GeneratedMessageLite.Builder
    implements MessageLiteOrBuilder {
  public final void setField(app.fieldset.Field value) {
    copyOnWrite();
    GroupMessage.setField((GroupMessage) instance, value);
  }

  public final void setMode(app.fieldset.EnumPlayMode value) {
    copyOnWrite();
    GroupMessage.setMode((GroupMessage) instance, value);
  }

  public final void setOptions(app.fieldset.DefaultValue value) {
    copyOnWrite();
    GroupMessage.setOptions((GroupMessage) instance, value);
  }

  public GroupBuilder(GeneratedMessageLite message) {
    super(message);
  }
}
