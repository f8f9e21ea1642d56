package mirabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that wraps another and shows its rows sorted. Each sorted column has a status:
 * 1 ascending, -1 descending; the column sorted first decides, the next breaks ties. A click on a
 * header sorts by that column alone (with Ctrl held, after the others); a second click reverses
 * it. Subclasses set mouseListener and tableModelListener before the model and header.
 */
public class TableSorter extends AbstractTableModel {
    public static final Comparator COMPARABLE_COMPARATOR = new Comparator() {
	public int compare(Object o1, Object o2) {
	    return ((Comparable) o1).compareTo(o2);
	}
    };

    public static final Comparator LEXICAL_COMPARATOR = new Comparator() {
	public int compare(Object o1, Object o2) {
	    return o1.toString().compareTo(o2.toString());
	}
    };

    protected TableModel tableModel;
    protected MouseListener mouseListener;
    protected TableModelListener tableModelListener;
    /** Column class -> Comparator, consulted before the defaults. */
    protected Map columnComparators = new HashMap();

    private JTableHeader tableHeader;
    /** Sorted columns in the order they were set, each as int[] {column, status}. */
    private ArrayList sortingColumns = new ArrayList();
    /** viewToModel[viewRow] is the model row; null until a sort needs it. */
    private Integer[] viewToModel;

    public void setTableModel(TableModel tableModel) {
	if (this.tableModel != null) this.tableModel.removeTableModelListener(tableModelListener);
	this.tableModel = tableModel;
	if (this.tableModel != null) this.tableModel.addTableModelListener(tableModelListener);
	sortingColumns.clear();
	viewToModel = null;
	fireTableStructureChanged();
    }

    public void setTableHeader(JTableHeader tableHeader) {
	if (this.tableHeader != null) this.tableHeader.removeMouseListener(mouseListener);
	this.tableHeader = tableHeader;
	if (this.tableHeader != null) this.tableHeader.addMouseListener(mouseListener);
    }

    public int getSortingStatus(int column) {
	for (int i = 0; i < sortingColumns.size(); i++) {
	    int[] directive = (int[]) sortingColumns.get(i);
	    if (directive[0] == column) return directive[1];
	}
	return 0;
    }

    /**
     * Status 0 stops sorting by the column; any other moves it after the columns already sorted.
     */
    public void setSortingStatus(int column, int status) {
	for (int i = 0; i < sortingColumns.size(); i++) {
	    if (((int[]) sortingColumns.get(i))[0] == column) sortingColumns.remove(i--);
	}
	if (status != 0) sortingColumns.add(new int[] { column, status });
	viewToModel = null;
	fireTableDataChanged();
    }

    protected Comparator getComparator(int column) {
	Class columnType = tableModel.getColumnClass(column);
	Comparator comparator = (Comparator) columnComparators.get(columnType);
	if (comparator != null) return comparator;
	if (Comparable.class.isAssignableFrom(columnType)) return COMPARABLE_COMPARATOR;
	return LEXICAL_COMPARATOR;
    }

    private Integer[] getViewToModel() {
	if (viewToModel == null) {
	    Integer[] rows = new Integer[tableModel.getRowCount()];
	    for (int i = 0; i < rows.length; i++) rows[i] = new Integer(i);
	    if (sortingColumns.size() > 0) Arrays.sort(rows, new RowComparator());
	    viewToModel = rows;
	}
	return viewToModel;
    }

    public int modelIndex(int viewIndex) {
	return getViewToModel()[viewIndex].intValue();
    }

    public int getRowCount() {
	return (tableModel == null) ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount() {
	return (tableModel == null) ? 0 : tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
	return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
	return tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
	return tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
	return tableModel.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
	tableModel.setValueAt(value, modelIndex(row), column);
    }

    /** Compares two model rows by the sorted columns; an empty cell comes first. */
    private class RowComparator implements Comparator {
	public int compare(Object o1, Object o2) {
	    int row1 = ((Integer) o1).intValue();
	    int row2 = ((Integer) o2).intValue();
	    for (int i = 0; i < sortingColumns.size(); i++) {
		int[] directive = (int[]) sortingColumns.get(i);
		Object value1 = tableModel.getValueAt(row1, directive[0]);
		Object value2 = tableModel.getValueAt(row2, directive[0]);
		int result;
		if (value1 == null && value2 == null) result = 0;
		else if (value1 == null) result = -1;
		else if (value2 == null) result = 1;
		else result = getComparator(directive[0]).compare(value1, value2);
		if (result != 0) return result * directive[1];
	    }
	    return row1 - row2;
	}
    }

    /**
     * Passes the wrapped model's changes on; while sorted, the order is worked out again.
     */
    protected class TableModelHandler implements TableModelListener {
	public void tableChanged(TableModelEvent e) {
	    viewToModel = null;
	    if (sortingColumns.size() == 0 || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
		fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(), e.getLastRow(),
			e.getColumn(), e.getType()));
	    } else {
		fireTableDataChanged();
	    }
	}
    }

    protected static class MouseHandler extends MouseAdapter {
	private final TableSorter sorter;

	public MouseHandler(TableSorter sorter) {
	    this.sorter = sorter;
	}

	public void mouseClicked(MouseEvent e) {
	    JTableHeader header = (JTableHeader) e.getSource();
	    JTable table = header.getTable();
	    int viewColumn = header.columnAtPoint(e.getPoint());
	    if (viewColumn < 0 || table.getModel() != sorter) return;
	    int column = table.convertColumnIndexToModel(viewColumn);
	    int status = (sorter.getSortingStatus(column) == 1) ? -1 : 1;
	    if (!e.isControlDown()) sorter.sortingColumns.clear();
	    sorter.setSortingStatus(column, status);
	}
    }
}
