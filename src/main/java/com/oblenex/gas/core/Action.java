/*
 * Binary double operation; Global registers the arithmetic operators under this type.
 */
package com.oblenex.gas.core;

public interface Action {
    public double value(double a, double b);
}
