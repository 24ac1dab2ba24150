package uk.gov.ixsavex.portal.common.util;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Collection helpers; the entry collectors build the option maps of the cycle constants.
 */
public class CollectionUtils {

    public static <K, V> Map.Entry<K, V> entry(K key, V value) {
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    /**
     * Collects entries into a hash map; a repeated key keeps its last value.
     */
    public static <K, V> Collector<Map.Entry<K, V>, ?, Map<K, V>> entriesToMap() {
        return Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (first, last) -> last);
    }

    /**
     * Collects entries into a map that keeps their order; a repeated key keeps its last value.
     */
    public static <K, V> Collector<Map.Entry<K, V>, ?, LinkedHashMap<K, V>> entriesToLinkedHashMap() {
        return Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (first, last) -> last, LinkedHashMap::new);
    }

    /**
     * The first element that matches, or null; a null collection has none.
     */
    public static <T> T findFirst(Predicate<T> predicate, Collection<T> collection) {
        return collection == null ? null : collection.stream().filter(predicate).findFirst().orElse(null);
    }

    public static boolean isValid(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
