/*
 * Empty final class with no members, so it cannot be subclassed.
 */
package com.symedor.easyscreenshot.datalayers.model;

public final class ModelHolder {
}
