/*
 * Contract for a per-family table from layout key strings to cell layout constants.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import com.calletro.genericapp.components.styles.ComponentStyle;

import java.util.Map;

/**
 * Interface to provide map methods
 */
public interface FamilyCellLayoutMapper {

    Map<String, ComponentStyle.CellLayout> getMap();
}
