/*
 * Stand-in for the reader maker's audio-jack link parameters (com.landicorp.robert.comm.setting),
 * which can't be had. The stand-in reader needs none.
 */
package com.landicorp.robert.comm.setting;

import com.landicorp.robert.comm.adapter.CommParameter;

public class AudioCommParam extends CommParameter {
}
