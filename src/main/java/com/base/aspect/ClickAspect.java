/*
 * A single shared aspect instance, returned by aspectOf, whose around advice only calls proceed,
 * so each woven click runs its own body and returns its result unchanged.
 */
package com.base.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The aspect every woven click passes through: it proceeds with the click.
 */
public class ClickAspect {

    private static final ClickAspect INSTANCE = new ClickAspect();

    public static ClickAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }
}
