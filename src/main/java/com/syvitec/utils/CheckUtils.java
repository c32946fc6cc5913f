package com.syvitec.utils;

import java.util.Collection;

public class CheckUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
