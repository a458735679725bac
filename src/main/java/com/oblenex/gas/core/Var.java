/*
 * Named numeric value with its significant-figure count and a constant flag, which the
 * three-argument constructor sets to false. toString prints the name and the value separated by a
 * space.
 */
package com.oblenex.gas.core;

public class Var {
    public double value;
    public String name;
    public int sigFig;
    public boolean constant;

    public Var(String name, double value, int sigFig, boolean constant) {
        this.name = name;
        this.value = value;
        this.sigFig = sigFig;
        this.constant = constant;
    }
    public Var(String name, double value, int sigFig) {
        this.name = name;
        this.value = value;
        this.sigFig = sigFig;
        this.constant = false;
    }
    public String toString() {
        return name + " " + value;
    }
}
