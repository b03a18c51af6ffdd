package com.dortetor.mainsupport.core.net.json;

/**
 * Marks a model read from JSON that holds nested models or lists. JSONParser fills every
 * model's nested objects and lists by field name.
 */
public interface Json {
}
