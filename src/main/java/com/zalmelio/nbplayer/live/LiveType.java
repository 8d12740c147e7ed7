/*
 * Lists the three live channel categories; LiveFragment maps each one to its own feed URL.
 */
package com.zalmelio.nbplayer.live;

public enum LiveType {
    YANGSHI, WEISHI, DIFANG
}
