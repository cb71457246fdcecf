/*
 * A GroupItem specialised to ProgramItem elements, adding no members of its own.
 */
package com.pelrorex.baofeng.bean;

public class ProgramGroupItem extends GroupItem<ProgramItem> {
}
