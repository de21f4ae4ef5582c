/*
 * Holds only a city name.
 */
package com.caldetro.yuju.model;

public class CityObject {
	public String name;
}
