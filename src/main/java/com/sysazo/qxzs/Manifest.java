package com.sysazo.qxzs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	/**
	 * Holds custom permission names as constants so code can reference them without retyping the
	 * string.
	 */
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.sysazo.qxzs.permission.JPUSH_MESSAGE";
	}
}
