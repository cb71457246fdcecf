/*
 * Wraps the list of program groups found under the key program; the list is stored and returned as
 * given and may be null.
 */
package com.pelrorex.baofeng.bean;

import java.util.List;

public class ProgramsItem{

    private static final String TAG = ProgramsItem.class.getSimpleName();
    private List<ProgramGroupItem> program ;

    public List<ProgramGroupItem> getProgram() {
        return program;
    }

    public void setProgram(List<ProgramGroupItem> program) {
        this.program = program;
    }
}
