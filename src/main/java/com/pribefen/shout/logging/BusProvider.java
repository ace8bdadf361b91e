/*
 * Keeps one Otto Bus behind static methods. Every class that registers, unregisters or posts
 * through here reaches the same bus, which is created on first use.
 */
package com.pribefen.shout.logging;

import com.squareup.otto.Bus;

public class BusProvider {
	private static BusProvider instance;

	private final Bus bus;

	private BusProvider() {
		bus = new Bus();
	}

	public static BusProvider getInstance() {
		if (instance == null) {
			instance = new BusProvider();
		}
		return instance;
	}

	public static void register(Object obj) {
		getInstance().bus.register(obj);
	}

	public static void unregister(Object obj) {
		getInstance().bus.unregister(obj);
	}

	public static void post(Object obj) {
		getInstance().bus.post(obj);
	}
}
