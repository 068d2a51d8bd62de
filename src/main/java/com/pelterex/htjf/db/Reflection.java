package com.pelterex.htjf.db;

/**
 * Builds objects from a class name through the public constructor with the given parameter types.
 */
public class Reflection{
	public Object newInstance(String className, Object[] args, Class[] argTypes) throws Exception {
		Class<?> cls = Class.forName(className);
		return cls.getConstructor(argTypes).newInstance(args);
	}
}
