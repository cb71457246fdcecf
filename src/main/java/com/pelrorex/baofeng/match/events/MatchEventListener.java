/*
 * Interface declaring no methods, so implementing it requires nothing.
 */
package com.pelrorex.baofeng.match.events;

public interface MatchEventListener {

}
