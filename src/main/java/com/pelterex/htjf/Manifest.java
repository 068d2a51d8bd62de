/*
 * Custom permission name strings, both prefixed with BuildConfig's application id, which they must
 * track.
 */
package com.pelterex.htjf;

public  final class Manifest {


	  public static final class permission {

	    public static final String JPUSH_MESSAGE = "com.pelterex.htjf.permission.JPUSH_MESSAGE";
	    public static final String MIPUSH_RECEIVE = "com.pelterex.htjf.permission.MIPUSH_RECEIVE";
	  }
	}
