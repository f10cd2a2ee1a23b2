/*
 * Pairs an aspect with the planet it involves and a direction flag, all public and mutable.
 */
package com.m3.xingzuo.model;

public class AspectPoint {
    public AspectPoint(Aspect aspect, Planet planet, boolean directional) {
        this.aspect = aspect;
        this.planet = planet;
        this.direct = directional;
    }

    public Aspect aspect;
    public Planet planet;
    public boolean direct;
}
