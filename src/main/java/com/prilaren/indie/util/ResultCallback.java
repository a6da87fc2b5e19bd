/*
 * Single-method callback that hands one result of type T back.
 */
package com.prilaren.indie.util;

public interface ResultCallback<T> {

    void result(T data);

}
