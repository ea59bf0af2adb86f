/*
 * Runtime field annotation naming the JSON key that FileInfo's createFromJson and dump use.
 */
package com.download.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})   
@Retention(RetentionPolicy.RUNTIME)  
public @interface ParamsName {
	String name();
}
