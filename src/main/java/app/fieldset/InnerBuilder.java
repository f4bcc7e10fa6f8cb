/*
 * Clears or sets the string value of an InnerMessage. Both paths run copyOnWrite before the static
 * helper touches the wrapped instance; OuterBuilder.setFirst builds one of these.
 */
package app.fieldset;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class InnerBuilder extends GeneratedMessageLite.Builder
    implements MessageLiteOrBuilder {
  public final void clearValue() {
    copyOnWrite();
    app.fieldset.InnerMessage.clearValue((app.fieldset.InnerMessage) instance);
  }
  public final void setValue(String value) {
    copyOnWrite();
    app.fieldset.InnerMessage.setValue((app.fieldset.InnerMessage) instance, value);
  }

  public InnerBuilder(GeneratedMessageLite message) {
    super(message);
  }
}
