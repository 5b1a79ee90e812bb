/*
 * Stand-in for the reader maker's link parameters (com.landicorp.robert.comm.adapter), which can't
 * be had. The stand-in reader needs none.
 */
package com.landicorp.robert.comm.adapter;

public class CommParameter {
}
