/*
 * Tracks which widget occupies each cell of a rows-by-columns dashboard grid, keeping one flat
 * row-major int array per tab where 0 marks a free cell and any other value is a widget id.
 * rebuild refills every array from a widget list, and placeWidget takes the first free area
 * scanning from the top-left. findPosition, tryPlace and moveWidget relocate a widget around a
 * single suggested anchor cell. Tab ids become array indexes through tabIndexById, falling back to
 * the id itself when no mapping exists, and setCurrentTab picks the array that the current-tab
 * methods use. findPosition caches its last answer in the last* fields, which the mutating methods
 * reset.
 */
package cc.zenbefen.dashboard;

import android.util.SparseIntArray;

import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.tabs.Tab;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;

import java.util.ArrayList;
import java.util.List;

/**
 * Cell-based grid placement engine for the dashboard. Each cell of the grid is
 * tracked individually to determine free/occupied positions and nearest available slots.
 */
class GridPlacer {

    // widget id per cell, one array per tab
    private int[][] cells;
    private int rows;
    private int columns;
    /**
     * Grid size, where a cell at (x, y) has index y * columns + x; cellCount comes from
     * GridMode.getSize and bounds every full-array loop.
     */
    private int cellCount;
    /**
     * Index into cells used by the current-tab methods; setCurrentTab sets it and falls back to 0
     * when the mapped index is outside the arrays.
     */
    private int currentTabIndex = 0;
    private int currentTabId = 0;
    /**
     * Maps a Tab id to its array index. It is cleared in compatibility mode, and lookups use
     * get(id, id), so an unmapped tab id is then used as the index itself.
     */
    private final SparseIntArray tabIndexById = new SparseIntArray();
    /**
     * Cache key (widget id and suggested x, y) and result of the last findPosition call; a
     * lastResult of -1 forces the next call to search again.
     */
    private int lastWidgetId = -1;
    private int lastX = -1;
    private int lastY = -1;
    private int lastResult = -1;

    GridPlacer(GridMode grid) {
        columns = grid.columns;
        rows = grid.rows;
        cellCount = grid.getSize();
        cells = new int[1][cellCount];
    }

    /**
     * Tests only the suggested cell, because the window is clamped to [startX, startX + 1) by
     * [startY, startY + 1). A negative start, an occupied anchor, or an area crossing the right or
     * bottom edge yields -1. Cells that are free or already hold this widget's id count as
     * available. When ignoredCells is non-null a hit also frees those cells and writes the widget
     * id over the new area; with null the grid is only read. Example: 8 columns, start (3, 2), 2 x
     * 2 widget checks 19, 20, 27, 28 and returns 19.
     */
    private int findFreePosition(Widget widget, int tabIndex, int startX, int startY, List<Integer> ignoredCells) {
        final int maxX = columns;
        final int maxY = rows;
        int widgetID = widget.getId();
        int nearestX = Math.max(startX, 0);
        int nearestY = Math.max(startY, 0);
        int farX = Math.min(startX + 1, maxX);
        int farY = Math.min(startY + 1, maxY);
        int columnCount = widget.getWidth();
        int rowCount = widget.getHeight();
        for (int outerY = nearestY; outerY < farY && outerY + rowCount <= rows; outerY++) {
            int outerX = nearestX;
            while (outerX < farX && outerX + columnCount <= maxX) {
                int cell = outerY * columns + outerX;
                // The anchor is held by another widget; stepping right leaves the one-column
                // window, so the search ends with -1.
                if (!(cells[tabIndex][cell] == 0 || cells[tabIndex][cell] == widgetID)) {
                    outerX++;
                    continue;
                }

                //check all cells of widget in current area
                boolean matchesAll = true;
                simply_for:
                for (int y = 0; y < rowCount; y++) {
                    for (int x = 0; x < columnCount; x++) {
                        int index = cell + y * columns + x;
                        if (cells[tabIndex][index] == 0 || cells[tabIndex][index] == widgetID) {

                        } else {
                            matchesAll = false;
                            break simply_for;
                        }
                    }
                }
                if (matchesAll) {
                    // Freeing the old cells before writing the new area keeps the cells that both
                    // areas share marked with the widget id.
                    if (ignoredCells != null) {
                        for (Integer ignoredCell : ignoredCells) {
                            cells[tabIndex][ignoredCell] = 0;
                        }

                        //change cells
                        for (int y = 0; y < rowCount; y++) {
                            for (int x = 0; x < columnCount; x++) {
                                int index = cell + y * columns + x;
                                cells[tabIndex][index] = widgetID;
                            }
                        }
                    }

                    return cell;
                }
                // The anchor was free but the rest of the area was not; no other anchor is tried.
                break;
            }
        }

        return -1;
    }

    /**
     * Check that a widget of the given size can be placed at (x, y) within the nearest
     * search area, without moving or changing any state.
     */
    private boolean canFitAt(Widget widget, int tabIndex, int startX, int startY, int columnCount, int rowCount) {
        final int maxX = columns;
        final int maxY = rows;
        int widgetID = widget.getId();
        int nearestX = Math.max(startX, 0);
        int nearestY = Math.max(startY, 0);
        int farX = Math.min(startX + 1, maxX);
        int farY = Math.min(startY + 1, maxY);
        // Uses the same single-cell window as findFreePosition, but the area size comes from the
        // arguments instead of the widget, so a size other than the stored one can be tested. The
        // widget's own cells count as free.
        for (int outerY = nearestY; outerY < farY && outerY + rowCount <= rows; outerY++) {
            int outerX = nearestX;
            while (outerX < farX && outerX + columnCount <= maxX) {
                int cell = outerY * columns + outerX;
                if (!(cells[tabIndex][cell] == 0 || cells[tabIndex][cell] == widgetID)) {
                    outerX++;
                    continue;
                }

                boolean matchesAll = true;
                simply_for:
                for (int y = 0; y < rowCount; y++) {
                    for (int x = 0; x < columnCount; x++) {
                        int index = cell + y * columns + x;
                        if (!(cells[tabIndex][index] == 0 || cells[tabIndex][index] == widgetID)) {
                            matchesAll = false;
                            break simply_for;
                        }
                    }
                }

                if (matchesAll) {
                    return true;
                }

                break;
            }
        }

        return false;
    }

    /**
     * Scans anchors row by row from the top-left of the current tab and takes the first whose
     * whole area is 0. Unlike findFreePosition, cells already holding this widget's id count as
     * occupied here. Returns the flat index of the top-left cell, or -1 when widget is null or
     * nothing fits.
     */
    int placeWidget(Widget widget) {
        if (widget == null)
            return -1;

        int widgetColumnsSize = widget.getWidth();
        int widgetRowsSize = widget.getHeight();
        int widgetID = widget.getId();
        for (int y = 0; y < rows && y + widgetRowsSize <= rows; y++) {
            for (int x = 0; x < columns && x + widgetColumnsSize <= columns; x++) {
                int index = x + y * columns;
                if (cells[currentTabIndex][index] == 0) {
                    boolean isFree = true;
                    simply_for:
                    for (int wy = 0; wy < widgetRowsSize; wy++) {
                        for (int wx = 0; wx < widgetColumnsSize; wx++) {
                            int checkingIndex = index + wy * columns + wx;
                            if (cells[currentTabIndex][checkingIndex] == 0) {

                            } else {
                                isFree = false;
                                break simply_for;
                            }
                        }
                    }

                    if (isFree) {
                        // Placing a Tabs widget rebuilds the tab map and resizes cells to one
                        // array per tab. Only array 0 keeps its contents, the others start empty,
                        // and the Tabs widget is written into every tab at the same index.
                        if (widget instanceof Tabs) {
                            Tabs tabs = (Tabs) widget;
                            int tabsCount = tabs.getTabsCount();

                            if (tabs.isCompatibilityMode()) {
                                tabIndexById.clear();
                            } else {
                                int tabIdx = 0;
                                for (Tab tab : tabs.getTabs()) {
                                    tabIndexById.put(tab.getId(), tabIdx++);
                                }
                            }

                            int[] sourceCells = cells[0];
                            cells = new int[tabsCount][cellCount];
                            cells[0] = sourceCells;

                            // Replaces the arrays made by the allocation above with fresh zeroed
                            // ones for tabs 1 and up.
                            for (int i = cells.length - 1; i > 0; i--) {
                                cells[i] = new int[cellCount];
                            }

                            for (int tabIdx = 0; tabIdx < tabsCount; tabIdx++) {
                                for (int wy = 0; wy < widgetRowsSize; wy++) {
                                    for (int wx = 0; wx < widgetColumnsSize; wx++) {
                                        int changingIndex = index + wy * columns + wx;
                                        cells[tabIdx][changingIndex] = widgetID;
                                    }
                                }
                            }
                        } else {
                            // Any other widget is written only into the current tab.
                            for (int wy = 0; wy < widgetRowsSize; wy++) {
                                for (int wx = 0; wx < widgetColumnsSize; wx++) {
                                    int changingIndex = index + wy * columns + wx;
                                    cells[currentTabIndex][changingIndex] = widgetID;
                                }
                            }
                        }

                        return index;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Returns the tab's own array, so writes by the caller change the grid. An unmapped id is used
     * directly as the index, so id 2 reads cells[2].
     */
    int[] getTabCells(int tabId) {
        int index = tabIndexById.get(tabId, tabId);
        return cells[index];
    }

    int getCurrentTabId() {
        return currentTabId;
    }

    /**
     * Equals the number of per-tab arrays: 1 without a Tabs widget, otherwise the tab count set by
     * placeWidget or rebuild.
     */
    int getTabCount() {
        return cells.length;
    }

    /**
     * Determine if there is free space in the current tab, enough to place a widget of the given size.
     *
     * @return true if free space exists, false otherwise
     */
    boolean hasFreeSpace(int widgetColumnsSize, int widgetRowsSize) {
        if (widgetColumnsSize <= 0 || widgetRowsSize <= 0) {
            return false;
        }

        // Runs the same first-fit scan as placeWidget on the current tab without writing anything.
        // The bound y <= rows - widgetRowsSize matches y + widgetRowsSize <= rows, so with 4 rows
        // a height of 5 gives no iterations and false.
        for (int y = 0; y <= rows - widgetRowsSize; y++) {
            for (int x = 0; x < columns && x + widgetColumnsSize <= columns; x++) {
                int index = x + y * columns;
                if (cells[currentTabIndex][index] == 0) {
                    boolean isFree = true;
                    simply_for:
                    for (int wy = 0; wy < widgetRowsSize; wy++) {
                        for (int wx = 0; wx < widgetColumnsSize; wx++) {
                            int checkingIndex = index + wy * columns + wx;
                            if (cells[currentTabIndex][checkingIndex] == 0) {

                            } else {
                                isFree = false;
                                break simply_for;
                            }
                        }
                    }

                    if (isFree) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Determine if widget with widget width and height fits in given tab grid
     *
     * @return true if fits at least in one space
     */
    boolean fitsInTab(Widget widget, int tabId) {
        if (widget == null) {
            return false;
        }

        int widgetColumnsSize = widget.getWidth();
        int widgetRowsSize = widget.getHeight();

        // Resolves the tab id like getTabCells, then runs the hasFreeSpace scan on that tab
        // instead of the current one. The widget's own cells count as occupied.
        int tabIndex = tabIndexById.get(tabId, tabId);
        for (int y = 0; y < rows && y + widgetRowsSize <= rows; y++) {
            for (int x = 0; x < columns && x + widgetColumnsSize <= columns; x++) {
                int index = x + y * columns;
                if (cells[tabIndex][index] == 0) {
                    boolean isFree = true;
                    simply_for:
                    for (int wy = 0; wy < widgetRowsSize; wy++) {
                        for (int wx = 0; wx < widgetColumnsSize; wx++) {
                            int checkingIndex = index + wy * columns + wx;
                            if (cells[tabIndex][checkingIndex] == 0) {

                            } else {
                                isFree = false;
                                break simply_for;
                            }
                        }
                    }

                    if (isFree) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Check the columns directly to the left and to the right of the widget in the current tab.
     *
     * @return true if neither side is a free column inside the grid
     */
    boolean isFreeHorizontally(Widget widget) {
        boolean leftFree = true;
        // A side outside the grid counts as not free. A widget at x = 0 has no left column, so the
        // result then depends only on the right column.
        if (widget.getX() - 1 >= 0) {
            for (int wy = 0; wy < widget.getHeight(); wy++) {
                int checkingIndex = (widget.getY() + wy) * columns + (widget.getX() - 1);
                if (cells[currentTabIndex][checkingIndex] == 0) {

                } else {
                    leftFree = false;
                    break;
                }
            }
        } else {
            leftFree = false;
        }

        boolean rightFree = true;
        // X plus width is the first column past the widget; when it equals columns the right side
        // lies outside the grid.
        if (widget.getX() + widget.getWidth() < columns) {
            for (int wy = 0; wy < widget.getHeight(); wy++) {
                int checkingIndex = (widget.getY() + wy) * columns + (widget.getX() + widget.getWidth());
                if (cells[currentTabIndex][checkingIndex] == 0) {

                } else {
                    rightFree = false;
                    break;
                }
            }
        } else {
            rightFree = false;
        }

        return !leftFree && !rightFree;
    }

    /**
     * Check the rows directly above and below the widget in the current tab.
     *
     * @return true if neither side is a free row inside the grid
     */
    boolean isFreeVertically(Widget widget) {
        boolean topFree = true;
        // A widget at y = 0 has no row above, so the result then depends only on the row below.
        if (widget.getY() - 1 >= 0) {
            for (int wx = 0; wx < widget.getWidth(); wx++) {
                int checkingIndex = (widget.getY() - 1) * columns + (widget.getX() + wx);
                if (cells[currentTabIndex][checkingIndex] == 0) {

                } else {
                    topFree = false;
                    break;
                }
            }
        } else {
            topFree = false;
        }

        boolean bottomFree = true;
        // Y plus height is the first row past the widget; when it equals rows the bottom side lies
        // outside the grid.
        if (widget.getY() + widget.getHeight() < rows) {
            for (int wx = 0; wx < widget.getWidth(); wx++) {
                int checkingIndex = (widget.getY() + widget.getHeight()) * columns + (widget.getX() + wx);
                if (cells[currentTabIndex][checkingIndex] == 0) {

                } else {
                    bottomFree = false;
                    break;
                }
            }
        } else {
            bottomFree = false;
        }

        return !topFree && !bottomFree;
    }

    /**
     * Changes only the dimensions. The cell arrays keep their length and contents until rebuild
     * reallocates and refills them.
     */
    void updateMode(GridMode mode) {
        columns = mode.columns;
        rows = mode.rows;
        cellCount = mode.getSize();
    }

    /**
     * Clearing lastResult makes the next findPosition search this tab instead of returning a
     * cached index. An id mapping outside the arrays selects tab 0; for example, unmapped id 7
     * with three arrays.
     */
    void setCurrentTab(int id) {
        currentTabId = id;
        lastResult = -1;
        int tabIndex = tabIndexById.get(id, id);
        if (tabIndex >= 0 && tabIndex < cells.length) {
            currentTabIndex = tabIndex;
        } else {
            currentTabIndex = 0;
        }
    }

    /**
     * Resets the whole grid from widgets. The first TABS widget fixes the tab count and id map,
     * the arrays are reallocated or zeroed, then each widget is written into its tab, or into
     * every tab when its tab id is -1.
     */
    void rebuild(List<Widget> widgets, GridMode gridMode) {
        lastResult = -1;
        columns = gridMode.columns;
        rows = gridMode.rows;
        cellCount = gridMode.getSize();
        int tabCount;
        Tabs tabs = (Tabs) Widget.findFirst(widgets, WidgetType.TABS);
        if (tabs == null) {
            tabCount = 1;
            tabIndexById.clear();
        } else {
            tabCount = tabs.getTabsCount();
            if (tabs.isCompatibilityMode()) {
                tabIndexById.clear();
            } else {
                int tabIdx = 0;
                for (Tab tab : tabs.getTabs()) {
                    tabIndexById.put(tab.getId(), tabIdx++);
                }
            }
        }

        // Arrays are reused when both the count and the length already match, so only the zeroing
        // below is needed.
        if (cells.length != tabCount) {
            cells = new int[tabCount][cellCount];
        } else {
            //resize cells
            for (int i = cells.length - 1; i >= 0 ; i--) {
                if (cells[i].length != cellCount) {
                    cells[i] = new int[cellCount];
                }
            }
        }

        for (int i = 0; i < tabCount; i++) {
            for (int j = 0; j < cellCount; j++) {
                cells[i][j] = 0;
            }
        }

        for (Widget widget : widgets) {

            int startIndex = widget.getY() * columns + widget.getX();
            int wcs = widget.getWidth();
            int wrs = widget.getHeight();
            // One past the widget's bottom-right cell. Example with 8 columns, widget at (6, 1)
            // sized 2 x 2: start 14, last 14 + 8 + 2 = 24, which must not exceed cellCount.
            // Widgets outside that range, or past the right edge, are skipped.
            int lastIndex = startIndex + columns * (wrs - 1) + wcs;
            if (startIndex >= 0 && lastIndex <= cellCount && widget.getX() + wcs <= columns) {
                int tabId = widget.getTabId();
                if (tabId == -1) { //widget shown on all tabs
                    for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
                        for (int wy = 0; wy < wrs; wy++) {
                            for (int wx = 0; wx < wcs; wx++) {
                                int index = startIndex + wy * columns + wx;
                                cells[tabIndex][index] = widget.getId();
                            }
                        }
                    }
                } else {
                    // A widget whose tab maps outside the arrays is left out of the grid.
                    int tabIndex = tabIndexById.get(tabId, tabId);
                    if (tabIndex < 0 || tabIndex >= tabCount) {
                        continue;
                    }

                    for (int wy = 0; wy < wrs; wy++) {
                        for (int wx = 0; wx < wcs; wx++) {
                            int index = startIndex + wy * columns + wx;
                            cells[tabIndex][index] = widget.getId();
                        }
                    }
                }
            }
        }
    }

    /**
     * Widgets shown on all tabs (tab id -1) get -1. With limitByItself, the values from
     * widget.getSquare() plus every current-tab cell holding the widget's id become ignoredCells,
     * so a found area is claimed at once and the old cells freed; without it the grid is only
     * read.
     */
    int findPosition(Widget widget, int suggestedX, int suggestedY, boolean limitByItself) {
        if (widget == null || widget.getTabId() == -1)
            return -1;

        List<Integer> ignoredCells = null;
        if (limitByItself) {
            int widgetID = widget.getId();
            ignoredCells = new ArrayList<>(widget.getSquare());
            for (int index = 0; index < cellCount; index++) {
                if (cells[currentTabIndex][index] == widgetID) {
                    ignoredCells.add(index);
                }
            }
        }

        // Recomputed only when the widget or suggested cell changes, or nothing is cached. A
        // cached hit returns the index without touching the grid again.
        if (widget.getId() != lastWidgetId || lastX != suggestedX || lastY != suggestedY || lastResult == -1) {
            this.lastWidgetId = widget.getId();
            this.lastX = suggestedX;
            this.lastY = suggestedY;
            lastResult = findFreePosition(widget, currentTabIndex, suggestedX, suggestedY, ignoredCells);
        }

        // A flat top-left index (y * columns + x), or -1 when the suggested cell cannot hold the
        // widget.
        return lastResult;
    }

    /**
     * Clears the whole cache, then erases the widget's id from every tab before writing it at
     * targetIndex in its own tab, so it ends up in one tab only. targetIndex is a row-major
     * top-left index; callers pass one whose area fits, as findPosition returns.
     */
    void moveWidget(Widget widget, int targetIndex) {
        lastWidgetId = -1;
        lastX = -1;
        lastY = -1;
        lastResult = -1;

        if (widget.getTabId() == -1) {
            return; //widgets shown on all tabs are not moved
        }

        int widgetID = widget.getId();

        int tabIndex = tabIndexById.get(widget.getTabId(), widget.getTabId());

        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cellCount; j++) {
                if (cells[i][j] == widgetID) {
                    cells[i][j] = 0;
                }
            }
        }

        int wcs = widget.getWidth();
        int wrs = widget.getHeight();

        for (int wy = 0; wy < wrs; wy++) {
            for (int wx = 0; wx < wcs; wx++) {
                int changingIndex = targetIndex + wy * columns + wx;
                cells[tabIndex][changingIndex] = widgetID;
            }
        }
    }

    void removeWidget(Widget widget) {
        // Resetting lastResult makes the next findPosition search again.
        lastResult = -1;
        int widgetID = widget.getId();
        // Removing the Tabs widget clears it from the first tab and shrinks the grid back to that
        // single array; the other tabs' cells are dropped.
        if (widget instanceof Tabs) {
            for (int index = 0; index < cellCount; index++) {
                if (cells[0][index] == widgetID) {
                    cells[0][index] = 0;
                }
            }

            int[] sourceCells = cells[0];
            cells = new int[1][cellCount];
            cells[0] = sourceCells;
        } else if (widget.getTabId() == -1) {
            // A widget shown on all tabs is erased from every array.
            for (int[] tabCells : cells) {
                for (int index = 0; index < cellCount; index++) {
                    if (tabCells[index] == widgetID) {
                        tabCells[index] = 0;
                    }
                }
            }
        } else {
            int tabIndex = tabIndexById.get(widget.getTabId(), widget.getTabId());

            for (int index = 0; index < cellCount; index++) {
                if (cells[tabIndex][index] == widgetID) {
                    cells[tabIndex][index] = 0;
                }
            }
        }
    }

    /**
     * Checks the anchor with the given size through canFitAt, counting the widget's own cells as
     * free. On success it erases the widget's old cells in the current tab and writes the new
     * area; for example, 8 columns, anchor (2, 1) and 3 x 2 fill 10 to 12 and 18 to 20. All-tabs
     * widgets are refused.
     */
    boolean tryPlace(Widget widget, int anchorX, int anchorY, int widthCells, int heightCells) {
        if (widget == null || widget.getTabId() == -1) {
            return false;
        }
        lastResult = -1;
        boolean fits = canFitAt(widget, currentTabIndex, anchorX, anchorY, widthCells, heightCells);
        if (fits) {
            int widgetID = widget.getId();
            for (int index = 0; index < cellCount; index++) {
                if (cells[currentTabIndex][index] == widgetID) {
                    cells[currentTabIndex][index] = 0;
                }
            }
            int startIndex = anchorY * columns + anchorX;
            for (int wy = 0; wy < heightCells; wy++) {
                for (int wx = 0; wx < widthCells; wx++) {
                    int changingIndex = startIndex + wy * columns + wx;
                    cells[currentTabIndex][changingIndex] = widgetID;
                }
            }
        }
        return fits;
    }
}
