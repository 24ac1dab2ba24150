package uk.gov.ixsavex.portal.common.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collector;

public class CollectionUtils {
    public static <K, V> Map.Entry<K,V> entry(K k, V v) {
        throw new UnsupportedOperationException();
    }

    public static <K, V> Collector<Map.Entry<K,V>,?,Map<K,V>> entriesToMap() {
        throw new UnsupportedOperationException();
    }

    public static <K, V> Collector<Map.Entry<K,V>,?,LinkedHashMap<K,V>> entriesToLinkedHashMap() {
        throw new UnsupportedOperationException();
    }

    public static <T> T findFirst(Predicate<T> predicate, Collection<T> collection) {
        throw new UnsupportedOperationException();
    }

    public static boolean isValid(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }
}
