/*
 * Sets the item list and the inner ProgressDialogs of an ItemsMessage. Each setter runs
 * copyOnWrite before passing the wrapped instance to the message's static setter; setItems accepts
 * only an ArrayList.
 */
package app.fieldset;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.ArrayList;

public final class ItemsBuilder extends GeneratedMessageLite.Builder
    implements MessageLiteOrBuilder {
  public final void setItems(ArrayList value) {
    copyOnWrite();
    app.fieldset.ItemsMessage.setItems((app.fieldset.ItemsMessage) instance, value);
  }
  public final void setInner(app.fieldset.ProgressDialogs value) {
    copyOnWrite();
    app.fieldset.ItemsMessage.setInner((app.fieldset.ItemsMessage) instance, value);
  }

  public ItemsBuilder(GeneratedMessageLite message) {
    super(message);
  }
}
