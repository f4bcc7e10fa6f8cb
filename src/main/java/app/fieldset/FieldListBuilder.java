/*
 * Builds a FieldListMessage by passing each call to a static helper on that message, applied to
 * the wrapped instance. Every mutator calls copyOnWrite first, so the instance is private before a
 * helper changes it. Readers skip that step and read the current instance directly.
 */
package app.fieldset;

import com.google.protobuf.GeneratedMessageLite;
import java.util.Collections;
import java.util.List;

public final class FieldListBuilder extends GeneratedMessageLite.Builder
    implements FieldList {
  @Override
  public final List getItems() {
    // Wrapped so callers cannot change the list except through the builder's mutators, which run
    // copyOnWrite.
    return Collections.unmodifiableList(
        ((app.fieldset.FieldListMessage) instance).getItems());
  }
  public final void setItems(List value) {
    copyOnWrite();
    app.fieldset.FieldListMessage.setItems((app.fieldset.FieldListMessage) instance, value);
  }
  public final void addItem(app.fieldset.DefaultValue value) {
    copyOnWrite();
    app.fieldset.FieldListMessage.addItem((app.fieldset.FieldListMessage) instance, value);
  }
  public final app.fieldset.DefaultValue getItem(int index) {
    return ((app.fieldset.FieldListMessage) instance).getItem(index);
  }
  public final int getItemCount() {
    return ((app.fieldset.FieldListMessage) instance).getItemCount();
  }
  public final void setItemCount(int value) {
    copyOnWrite();
    app.fieldset.FieldListMessage.setItemCount((app.fieldset.FieldListMessage) instance, value);
  }

  public FieldListBuilder(GeneratedMessageLite message) {
    super(message);
  }
}
