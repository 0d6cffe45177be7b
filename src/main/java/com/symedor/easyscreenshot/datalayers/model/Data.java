package com.symedor.easyscreenshot.datalayers.model;

/**
 * Payload of the consent models; their callers read no field of it.
 */
public class Data {
}
