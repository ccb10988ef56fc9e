package com.didi.drouter.service;

/**
 * Service type meaning "every type the class implements"; the generated table registers such a
 * class under each of its types.
 */
public interface AnyAbility {
}
