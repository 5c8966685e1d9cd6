/*
 * Map type in which each key holds a List of values; it adds no members.
 */
package com.qihoo.utils.map;

import java.util.List;
import java.util.Map;

public interface MultiValueMap<K, V> extends Map<K, List<V>> 
{
}
