/*
 * Single-method hook that hands a result of type T back to its caller.
 */
package com.meldatra.smartapp.virtualapp.abs;

public interface Callback<T> {
	void callback(T result);
}
