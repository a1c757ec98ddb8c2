/*
 * Empty coupon model with no fields, constructors or methods.
 */
package com.priverix.zgg.model;

public class Coupons {
}
