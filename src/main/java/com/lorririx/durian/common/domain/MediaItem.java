package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** A media file on the device handed to the player as it is. */
public class MediaItem implements Serializable {
}
