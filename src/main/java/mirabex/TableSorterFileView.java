/*
 * Sorter for a file listing that can order column 2 by numeric size. FILESIZE_COMPARATOR drops the
 * last three characters of each value, strips commas and compares the rest as integers, falling
 * back to natural ordering unless both values are longer than two characters. getComparator tries,
 * in order, a comparator registered for the column's class, the comparable comparator for
 * Comparable column classes, FILESIZE_COMPARATOR for FILESIZE_COL, and the lexical comparator.
 */
package mirabex;

import java.util.Comparator;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table sorter for file views that sorts the file size column numerically.
 */
public class TableSorterFileView extends TableSorter {

    public static int FILESIZE_COL = 2;

    public static final Comparator FILESIZE_COMPARATOR = new Comparator() {
	public int compare(Object o1, Object o2) {
	    String stringValue1 = (String) o1;
	    String stringValue2 = (String) o2;
	    // Example: "1,234 KB" becomes "1,234" and then 1234, so it sorts after "987 KB", which
	    // becomes 987.
	    if (stringValue1.length() > 2 && stringValue2.length() > 2) {
		String strippedValue1 = TableSorterFileView.stripOutCommas(stringValue1.substring(
			0, stringValue1.length() - 3));
		String strippedValue2 = TableSorterFileView.stripOutCommas(stringValue2.substring(
			0, stringValue2.length() - 3));
		Integer val1 = new Integer(Integer.parseInt(strippedValue1));
		Integer val2 = new Integer(Integer.parseInt(strippedValue2));

		return val1.compareTo(val2);
	    } else {
		Comparable cmpObj1 = (Comparable) o1;

		return cmpObj1.compareTo(o2);
	    }
	}
    };

    public TableSorterFileView() {
	this.mouseListener = new MouseHandler(this);
	this.tableModelListener = new TableModelHandler();
    }

    public TableSorterFileView(TableModel tableModel) {
	this();

	this.setTableModel(tableModel);
    }

    /**
     * The handlers are created by this() before the header and then the model are attached.
     */
    public TableSorterFileView(TableModel tableModel, JTableHeader tableHeader) {
	this();

	this.setTableHeader(tableHeader);
	this.setTableModel(tableModel);
    }

    private static String stripOutCommas(String theString) {
	int i;
	StringBuffer stringBuffer = new StringBuffer();
	for (i = 0; i < theString.length(); i++) {
	    if (theString.charAt(i) != ',') stringBuffer.append(theString.charAt(i));
	}
	return stringBuffer.toString();

    }

    protected Comparator getComparator(int column) {
	Class columnType = this.tableModel.getColumnClass(column);
	Comparator comparator = (Comparator) columnComparators.get(columnType);
	if (comparator != null) return comparator;
	if (Comparable.class.isAssignableFrom(columnType)) return COMPARABLE_COMPARATOR;
	if (column == FILESIZE_COL) {
	    return FILESIZE_COMPARATOR;
	} else {
	    return LEXICAL_COMPARATOR;
	}
    }
}
