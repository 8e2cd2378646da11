/*
 * Holds a channel's program guide, built by parsing or from a given list.
 */
package com.calletro.model;

import java.util.ArrayList;
import java.util.List;

public class APProgramsGuide extends APModel {

    protected List<APProgram> programs;

    public APProgramsGuide() {
    }

    public APProgramsGuide(List<APProgram> programs) {
        this.programs = programs;
    }

    /**
     * The programs in guide order, wrapped ones ({"program": {...}}) unwrapped.
     */
    public List<APProgram> getPrograms() {
        List<APProgram> list = new ArrayList<APProgram>();
        if (programs != null) {
            for (APProgram program : programs) {
                // A fresh list on every call; a null element is kept as null rather than dropped.
                list.add(program != null && program.program != null ? program.program : program);
            }
        }
        // Empty, never null, when there are no programs.
        return list;
    }
}
