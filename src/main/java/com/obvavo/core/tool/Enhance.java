/*
 * Small helpers around lambdas and lists: running a task that may throw, picking a random element,
 * visiting every element and filtering into a new list.
 */
package com.obvavo.core.tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

public class Enhance {

    private static final Random RANDOM = new Random();

    public interface Consumer<T> {
        void accept(T t);
    }

    public static void tryCatchRun(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            LogTool.d("Enhance", "tryCatchRun: " + e);
        }
    }

    public static <T> T random(List<T> list) {
        // Each element is equally likely. Null is returned for a null or empty list, and also when
        // the chosen element is itself null.
        return list == null || list.isEmpty() ? null : list.get(RANDOM.nextInt(list.size()));
    }

    public static <T> void forEach(List<T> list, Consumer<T> consumer) {
        // A null list throws NullPointerException, unlike random.
        for (T t : list) consumer.accept(t);
    }

    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        // Always returns a new list, with matches kept in their original order.
        List<T> result = new ArrayList<>();
        for (T t : list) if (predicate.test(t)) result.add(t);
        return result;
    }
}
