/*
 * Defines three order constants, order1 to order3, declared in that ordinal order.
 */
package com.valdefen.dict.normal.parse;

public enum OrderMETHOD {
    order1,
	order2,
	order3
}
