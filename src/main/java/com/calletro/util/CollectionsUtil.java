package com.calletro.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionsUtil {

    /**
     * A copy of the list to iterate over safely; an empty list for null.
     */
    public static <T> List<T> getIterationSafeList(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
