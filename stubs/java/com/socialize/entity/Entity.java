package com.socialize.entity;

/**
 * Stand-in for Socialize's entity, which can't be had here: the key of the thing that is shared.
 */
public class Entity {
	private final String key;

	private Entity(String key) {
		this.key = key;
	}

	public static Entity newInstance(String key, String name) {
		return new Entity(key);
	}

	public String getKey() {
		return key;
	}
}
