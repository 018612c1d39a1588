package com.welrelin.http;

/**
 * Declares an abstract start line that subclasses render through ToString.
 */
public abstract class DfcHttpStartLine {
	public abstract String ToString();
};
