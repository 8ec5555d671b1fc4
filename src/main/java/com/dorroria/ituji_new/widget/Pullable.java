/*
 * Declares two queries a view answers about whether it can currently be pulled down or up.
 */
package com.dorroria.ituji_new.widget;

public interface Pullable {
	boolean canPullDown();
	boolean canPullUp();
}
