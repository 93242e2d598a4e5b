package brivorio;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over the category list that CatagoryWindow edits: one row per category, with an
 * editable name column and an editable amount column. Edits land in that same list.
 */
public class EvfCatagoryTabelModel extends AbstractTableModel {

    private ArrayList<EvfCatagory> catagory;

    public EvfCatagoryTabelModel(ArrayList<EvfCatagory> catagory) {
        this.catagory = catagory;
    }

    /**
     * Empties the list. The caller fires the refresh once it has refilled it.
     */
    public void clear() {
        catagory.clear();
    }

    @Override
    public int getRowCount() {
        return catagory.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Amount";
    }

    // The Double class gives the amount column a number editor.
    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? String.class : Double.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column == 0) return catagory.get(row).getName();
        return catagory.get(row).getAmount();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) catagory.get(row).setName((String)value);
        else catagory.get(row).setAmount((Double)value);
        fireTableCellUpdated(row, column);
    }
}
