/*
 * Empty class with no fields or methods to inherit.
 */
package com.priratra.globallibs.base;

public class BaseEntity {
}
