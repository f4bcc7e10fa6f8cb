/*
 * A builder with no setters of its own; FieldMessage2 hands one out wrapping its default instance.
 */
package app.fieldset;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class DefaultBuilder extends GeneratedMessageLite.Builder
    implements MessageLiteOrBuilder {

  public DefaultBuilder(GeneratedMessageLite message) {
    super(message);
  }
}
