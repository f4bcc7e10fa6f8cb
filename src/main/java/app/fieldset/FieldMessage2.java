package app.fieldset;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class FieldMessage2 extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private int bitField0_;
  private app.fieldset.Field field_;

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method.ordinal()) {
      case 0: {
        return (byte) 1;
        }
      case 1: {
        return null;
        }
      case 2: {
        // Field names and layout read by the protobuf lite runtime.
        Object[] temp = new Object[] {
          "bitField0_",
          "field_",
        };
        String info =
            "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000";
        return newMessageInfo(DEFAULT_INSTANCE, info, temp);
        }
      case 3: {
        return new app.fieldset.FieldMessage2();
        }
      case 4: {
        return new app.fieldset.DefaultBuilder(DEFAULT_INSTANCE);
        }
      case 5: {
        return DEFAULT_INSTANCE;
        }
      case 6: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (app.fieldset.FieldMessage2.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }
  public static final int FIELD_FIELD_NUMBER = 1;
  private static final app.fieldset.FieldMessage2 DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new app.fieldset.FieldMessage2();
    GeneratedMessageLite.registerDefaultInstance(FieldMessage2.class, DEFAULT_INSTANCE);
  }
  private static volatile Parser PARSER;
}
