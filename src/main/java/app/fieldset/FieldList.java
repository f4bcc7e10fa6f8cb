/*
 * Read access to the item list, shared by FieldListBuilder.
 */
package app.fieldset;

import com.google.protobuf.MessageLiteOrBuilder;
import java.util.List;

public interface FieldList extends MessageLiteOrBuilder {

  List getItems();

}
