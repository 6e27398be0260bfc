package com.ixnolor.fishing;

/**
 * A state in Main's spinner: the full name that the spinner shows and the state code.
 */
public class StatesList {

	private final String name;
	private final String value;

	public StatesList(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
