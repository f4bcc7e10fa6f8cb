/*
 * Sets the item list and entry of a SecondMessage. Each setter runs copyOnWrite, so messages
 * already built are unaffected, then calls the message's static setter on the wrapped instance.
 */
package app.fieldset;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.ArrayList;

public final class SecondBuilder extends GeneratedMessageLite.Builder
    implements MessageLiteOrBuilder {
  public final void setItems(ArrayList value) {
    copyOnWrite();
    app.fieldset.SecondMessage.setItems((app.fieldset.SecondMessage) instance, value);
  }
  public final void setEntry(app.fieldset.EntryValue value) {
    copyOnWrite();
    app.fieldset.SecondMessage.setEntry((app.fieldset.SecondMessage) instance, value);
  }

  public SecondBuilder(GeneratedMessageLite message) {
    super(message);
  }
}
