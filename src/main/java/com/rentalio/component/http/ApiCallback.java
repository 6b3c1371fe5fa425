package com.rentalio.component.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads T from the anonymous subclass's generic superclass, so each response can be parsed into
 * the type the caller declared.
 */
public abstract class ApiCallback<T> {
    private Type type;
    public Class<?> rawClass;

    public ApiCallback() {
        Type superType = getClass().getGenericSuperclass();
        // A raw or non-generic subclass has no type argument, so both type and rawClass fall back
        // to Object.
        if (superType instanceof ParameterizedType) {
            Type typeArgument = ((ParameterizedType) superType).getActualTypeArguments()[0];
            this.type = typeArgument;
            // For List<ChatMsg> the raw class is List, which later selects array parsing. A type
            // variable or generic array type has no class of its own, so rawClass is Object.
            if (typeArgument instanceof ParameterizedType) {
                this.rawClass = (Class<?>) ((ParameterizedType) typeArgument).getRawType();
            } else {
                this.rawClass = typeArgument instanceof Class ? (Class<?>) typeArgument : Object.class;
            }
        } else {
            type = Object.class;
            rawClass = Object.class;
        }
    }

    public Type getType() {
        return this.type;
    }

    public abstract void onError(int code, String content);

    public abstract void onSuccess(T value);

    public abstract void onFinished();
}
