/*
 * Empty class with no fields or methods.
 */
package com.caldetro.yuju.model;

public class CollectObject {
}
