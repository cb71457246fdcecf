package com.pelrorex.baofeng.listener;

/**
 * The player screens' view of the EventBus events. PlayerReleaseEvent is the one class of
 * OnEventBusInterface, so a release posted from a web player reaches every player fragment.
 */
public interface OnPlayerEventBusInterface extends OnEventBusInterface {
}
