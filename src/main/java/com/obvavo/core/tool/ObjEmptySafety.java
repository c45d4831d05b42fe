package com.obvavo.core.tool;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Mutable holder for a value that may be null. Its methods run work only when the value is present
 * or absent, and they return the same holder for chaining. map instead returns a new holder and
 * leaves this one unchanged.
 */
public class ObjEmptySafety<T> {

    private T value;

    public static <T> ObjEmptySafety<T> ofNullable(T value) {
        return new ObjEmptySafety<T>().set(value);
    }

    public static <T> ObjEmptySafety<T> createEmpty() {
        return new ObjEmptySafety<>();
    }

    public ObjEmptySafety<T> set(T value) {
        this.value = value;
        return this;
    }

    public T get() {
        return value;
    }

    public ObjEmptySafety<T> ifPresent(Consumer<T> consumer) {
        if (value != null) consumer.accept(value);
        return this;
    }

    public ObjEmptySafety<T> ifNotPresent(Runnable runnable) {
        if (value == null) runnable.run();
        return this;
    }

    public <R> ObjEmptySafety<R> map(Function<T, R> function) {
        // The function is skipped when empty. A function that returns null also yields an empty
        // holder.
        return ofNullable(value == null ? null : function.apply(value));
    }

    public T orElse(T other) {
        // Returns other when the value is null; other may itself be null.
        return value != null ? value : other;
    }
}
