package app.fieldset;

/** FieldMessage: wraps a Field in another message */
public final class FieldMessage extends
    com.google.protobuf.GeneratedMessageLite
    implements com.google.protobuf.k0_2 {
  private int bitField0_;
  public static final int FIELD_FIELD_NUMBER = 1;
  private Field field_;

  @Override
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new FieldMessage();
      }
      case NEW_BUILDER: {
        return new DefaultBuilder(DEFAULT_INSTANCE);
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "field_",
          };
          String info =
              "\0\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1009\0";
          return com.google.protobuf.GeneratedMessageLite.newMessageInfo(
              DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.r0 parser = PARSER;
        if (parser == null) {
          synchronized (FieldMessage.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(
                          DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final FieldMessage DEFAULT_INSTANCE;
  static {
    FieldMessage defaultInstance = new FieldMessage();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      FieldMessage.class, defaultInstance);
  }

  private static volatile com.google.protobuf.r0 PARSER;

}
