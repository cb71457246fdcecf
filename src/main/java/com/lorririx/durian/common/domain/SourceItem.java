package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** A play source handed to the player as it is. */
public class SourceItem implements Serializable {
}
