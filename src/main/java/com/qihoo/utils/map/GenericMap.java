/*
 * Marks a raw, untyped Map that declares no members of its own.
 */
package com.qihoo.utils.map;

import java.util.Map;

public interface GenericMap extends Map 
{
}
