/*
 * Runtime field annotation giving the JSON key each annotated field is read from or written to.
 */
package com.download.hmodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})   
@Retention(RetentionPolicy.RUNTIME)  
public @interface ParamsName {
	String name();
}
