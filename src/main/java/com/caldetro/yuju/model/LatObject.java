/*
 * Holds a single String named location.
 */
package com.caldetro.yuju.model;

public class LatObject {

	public String location;
}
