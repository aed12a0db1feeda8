/*
 * Stand-in for the vivo union SDK (sign-in and billing), which cannot be had here.
 */
package com.vivo.unionsdk.open;

/**
 * The order that a payment answered for.
 */
public class OrderResultInfo {
}
