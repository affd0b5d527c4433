package com.portal.app.pc.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Grid of cells laid out row by row, with cell i at column i % mColumnCount and row i /
 * mColumnCount. Selection lives in a ListSelectionModel, and conflicts are kept in a separate
 * BitSet. Mouse, key and selection changes are forwarded to ActionListeners as string commands.
 */
public class SelectableGrid extends JPanel 
implements MouseListener, MouseMotionListener, KeyListener,
ListSelectionListener {
	
    /**
     * Listener  "type" definitions.
     */
    public static final String ACTION_ENTER = "Enter";
    public static final String ACTION_CLICK = "Click";
    public static final String ACTION_MOUSE_RELEASE = "Mouse Release";
    public static final String ACTION_MOUSE_DRAGGED = "Mouse Dragged";
    public static final String ACTION_NEXT = "Next";
    public static final String ACTION_PREV = "Prev";
    public static final String ACTION_SELECTION_CHANGED = 
    	"Selection Changed";
    
    /**
     * Vector of ActionListeners for this Grid.
     */
    protected Vector mvListeners = new Vector();
    /**
     * Passed to the renderer for every cell; nothing in this class changes it.
     */
    protected boolean mHasFocus = true;

    /**
     * Pane used to paint the renderer component for each cell.
     */
    protected CellRendererPane mRenderPane = new CellRendererPane();
    
    /**
     * A Renderer for individual Cells in a Grid. Reference holds 
     * the instance of one assigned at construction time.
     * @see DefaultGridRenderer
     */
    protected GridRenderer mRenderer;
    
    /**
     * Users of the grid can set Selections on individual elements. The contract
     * of this data model is supplied by a handler, ListSelectionModel, of which
     * there is a default implementation DefaultListSelectionModel.
     */
    protected ListSelectionModel mSelector;
    
    /**
     * A data type to hold any conflicts in the grid.
     */
    protected BitSet mConflict;
    
    /**
     * The width of Cells in the Grid. mdXunit = component width/number of columns.
     */
    protected double mdXunit = 0.0;
    
    /**
     * The height of Cells in the Grid. mdYunit = component height/number of rows.
     */
    protected double mdYunit = 0.0;
    /**
     * Index bounds of the cells; miFirstIndex stays 0 here, and miLastIndex is list.size()-1, so
     * it is -1 for an empty list.
     */
    protected int miFirstIndex = 0;
    protected int miLastIndex = 0;
    
    /**
     * If this flag is set to true, the grid will not respond to user gestures.
     */
    protected boolean mbIsReadOnly = false;
    
    /**
     * Reference to the number of columns the grid has. This is uniform thro'out.
     * @see mRowCount
     */
    protected int mColumnCount = 0;
    
    /**
     * Reference to the number of rows the grid has. This is uniform thro'out.
     * @see mColumnCount
     */
    protected int mRowCount = 0;
    
    /**
     * Reference to the list contents.
     */
    protected ArrayList maCells;
    
    /**
     * Cell under the last press or drag, or -1 when the button is up, so a drag reacts only when
     * the pointer enters a different cell.
     */
    private int currentIndex = -1;

    /**
     * Constructor, creates grid with default data model and default 
     * renderer for the given number of columns and cell values.
     *
     * @param columnCount the columns of the grid.
     * @param list the ArrayList containing all the values.
     */
    public SelectableGrid (int columnCount, ArrayList list) {
        this(columnCount, list, new DefaultListSelectionModel(), 
            new DefaultGridRenderer());
    }

    /**
     * Constructor, creates grid with given data model and renderer
     * for the given number of columns and cell values.
     *
     * @param columnCount the columns of the grid.
     * @param list the ArrayList containing all the values.
     * @param select a <code>ListSelectionModel</code> to handle 
     * the <code>isSelected</code> query.
     * @param renderer the renderer for the cells.
     */
    public SelectableGrid (int columnCount, ArrayList list, 
        ListSelectionModel select, GridRenderer renderer) {
        super();
        
        this.mSelector = select;
        this.mRenderer = renderer;
        maCells = list;
        this.mColumnCount = columnCount;
        miLastIndex = list.size()-1;
        // Dividing as double counts a partial last row, e.g. 10 cells in 3 columns gives
        // ceil(3.33) = 4 rows, the last holding one cell.
        this.mRowCount = (int) Math.ceil(list.size() / (double)columnCount);
        mConflict = new BitSet(list.size());
        
        setLayout(new BorderLayout());
        // Renderer components are painted through this pane, which must be in the hierarchy for
        // them to paint.
        add("Center", mRenderPane);

        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        
        // The grid listens to its own model, so every selection change, programmatic or by
        // gesture, becomes ACTION_SELECTION_CHANGED.
        addListSelectionListener(this);
    }

    /**
     * Clear the selection and conflicts of this Grid.
     */
    public void clearSelection() {
        mSelector.clearSelection();
        mConflict.clear();
    }
    
    /**
     * Order matters: setData clears conflicts through clearSelection, so setting conflicts first
     * would wipe them.
     */
    public void setData(int data, int conflict) {
        setData(data);
        setConflict(conflict);
    }

    /**
     * Copy the bits of <code>dataBits</code>.
     * @param dataBits the bits to be set.
     */
    public void setData(int dataBits) {
        // Also clears the conflicts.
        clearSelection();
        int n = maCells.size();
        int bit = 1;
        for (int i=0; i<n; i++) {
            // Bit i maps to cell i, e.g. 0b101 selects cells 0 and 2. Java masks an int shift
            // distance to 5 bits, so for i >= 32 this tests bit i % 32.
            if ((dataBits & (bit<<i)) != 0) {
                addSelected(i);
            }
        }
    }

    /**
     * Returns the bits.
     * @return int the bits .
     */
    public int getData() {
        int n = maCells.size();
        int result = 0;
        for (int i=0; i<n; i++) {
            if (isSelected(i)) {
                // Inverse of setData(int); cell 31 sets the sign bit, so the result is then
                // negative.
                result |= 1<<i;
            }
        }
        return result;
    }

    /**
     * Set the conflicts to be the same as <code>conflict</code>.
     * <code>conflict</code> may be <code>null</code>, which causes the grid 
     * to clear any existing conflicts.
     * @param conflict the BitSet to be copied, may be <code>null</code>.
     */
    public void setConflict(BitSet conflict) {
        // A null argument leaves conflicts empty and repaints before returning.
        mConflict.clear();
        if (conflict == null) {
            // Conflict has already been cleared above, just repaint and return
            repaint();
            return;
        }
        // BitSet.size() is the allocated capacity in whole 64-bit words, not the cell count, so
        // the loop may run past the last cell.
        int n = mConflict.size();
        for (int i=0; i<n; i++) {
            mConflict.set(i, conflict.get(i));
        }
        repaint();
    }

    /**
     * Set the conflicts from the bits.
     *
     * @param conflictBits the conflicts as bits of an int.
     */
    public void setConflict(int conflictBits) {
        mConflict.clear();
        int n = maCells.size();
        int bit = 1;
        for (int i=0; i<n; i++) {
            if ((conflictBits & (bit<<i)) != 0) {
                mConflict.set(i);
            }
        }
        repaint();
    }

    /**
     * Returns the conflicts.
     * @return the Conflict as a BitSet.
     */
    public BitSet getConflict() {
        // A copy, so callers cannot change the grid's conflicts through it.
        return (BitSet) mConflict.clone();
    }

    /**
     * Adds a listener for changes in the selection.
     * @param listener
     * @see removeListSelectionListener(ListSelectionListener l)
     */
    public void addListSelectionListener(ListSelectionListener listener) {
        mSelector.addListSelectionListener(listener);
    }

    /**
     * Removes a listener for changes in the selection.
     * @param listener
     * @see addListSelectionListener(ListSelectionListener l)
     */
    public void removeListSelectionListener(ListSelectionListener listener) {
        mSelector.removeListSelectionListener(listener);
    }

    /**
     * Returns <code>true</code> if the <code>Object</code> at the given
     * <code>index</code> is selected.
     * @param index cell requiring query.
     * @return true if selected.
     */
    public boolean isSelected(int index) {
        return mSelector.isSelectedIndex(index);
    }

    /**
     * Returns <code>true</code> if the <code>Object</code> at 
     * the given <code>index</code> is selected is in "conflict", i.e conflicting
     * selections have been made with respect to that <code>Object</code>.
     * @param index cell requiring query.
     * @return the conflict in index.
     */
    public boolean isConflict(int index) {
        return mConflict.get(index);
    }

    /**
     * Set the selection to the <code>Object</code> at <code>index</code>.
     * @param index cell requiring this selection.
     */
    public void setSelected(int index) {
        // Replaces the whole selection with this one cell.
        mSelector.setSelectionInterval(index, index);
    }

    /**
     * Set the selection excursion from <code>firstIndex</code> to 
     * <code>last</code> <code>Object</code>.
     * @param first First index.
     * @param last Last index.
     */
    public void setSelectionInterval(int first, int last) {
        mSelector.setSelectionInterval(first, last);
    }

    /**
     * Adds this cell to the selection.
     * @param index to add.
     * @see addSelectionInterval(int first, int last)
     */
    public void addSelected(int index) {
        mSelector.addSelectionInterval(index, index);
    }

    /**
     * Adds this range of cells to the selection.
     * @param first that together with last defines the range to add.
     * @param last that together with first defines the range to add.
     * @see addSelected(int index)
     */
    public void addSelectionInterval(int first, int last) {
        mSelector.addSelectionInterval(first, last);
    }

    /**
     * Sets the current selection to the first cell.
     */
    public void setFirstCell() {
        setSelected(miFirstIndex);
    }

    /**
     * Sets the current selection to the last cell.
     */
    public void setLastCell() {
        setSelected(miLastIndex);
    }

    /**
     * Sets whether this Grid can be interacted with.
     * @param yes <code>true</code> if read-only mode.
     */
    public void setReadOnly(boolean yes) {
        mbIsReadOnly = yes;
    }

    /**
     * Paints the entire grid.
     * @param g graphics context to paint with.
     */
    public void paintComponent(Graphics g) {

        // The division is done in int before widening, so cell sizes are whole pixels, e.g. width
        // 100 over 3 columns gives 33.0 and a 1 px strip on the right. The mouse handlers divide
        // by these values, so they use the sizes from the last paint.
        mdXunit = getSize().width / mColumnCount;
        mdYunit = mRowCount == 0 ? 0 : getSize().height / mRowCount;
        
        // The backdrop fills the whole area first, so rounding gaps around the cells show it.
        g.setColor(mRenderer.getBackdrop());
        g.fillRect(0, 0, getSize().width, getSize().height);
        
        int n = 0;

        for (int row = 0; row < mRowCount; row++) {
            for (int col = 0; col < mColumnCount; col++) {

                // All cells are drawn; this break only leaves the inner loop, so each remaining
                // row stops at once.
                if (n > miLastIndex) {
                    break;
                }
                if (isValidCell(col, row)) {
                	String cellValue = maCells.get(n).toString();
                    drawCell(g, (int) (col * mdXunit), (int) (row * mdYunit), 
                        (int) mdXunit, (int) mdYunit, cellValue,
                        isSelected(n), isConflict(n));
                    // n advances only for drawn cells, so it stays the list index of the next
                    // cell.
                    n++;
                }

            }
        }
    }

    /**
     * Returns the preferred size to display the grid. Calculated from the size
     * of one cell * number of rows and columns.
     * @return try your best to display the size of the whole grid.
     */
    public Dimension getPreferredSize() {
        // The renderer must also be a Component. For example, a 40x20 cell in 3 columns and 4 rows
        // gives 120x80.
        Dimension s = ((Component) mRenderer).getPreferredSize();

        int n = s.width * mColumnCount;
        int m = s.height * mRowCount;

        return new Dimension(n, m);
    }

    /**
     * Intercept changes in the <code>ListSelectionModel</code> and 
     * forward to all <code>ActionListener</code>
     *
     * @param event generated on change in the selection.
     */
    public void valueChanged(ListSelectionEvent event) {
        fireActionEvent(ACTION_SELECTION_CHANGED);
    }

    /**
     * Add an ActionListener to this Grid.
     * @param listener
     * @see removeActionListener(ActionListener listener)
     */
    public void addActionListener(ActionListener listener) {
        mvListeners.addElement(listener);
    }

    /**
     * Remove an ActionListener from this Grid.
     * @param listener
     * @see addActionListener(ActionListener listener)
     */
    public void removeActionListener(ActionListener listener) {
        mvListeners.removeElement(listener);
    }

    /**
     * @return the minimum size that this Grid can be displayed within.
     */
    public Dimension getMinimumSize() {
        Dimension s = ((Component) mRenderer).getMinimumSize();
        int n = s.width * mColumnCount;
        int m = s.height * mRowCount;
        return new Dimension(n, m);
    }

    /**
     * Trivial implementation. This is required as a member of the
     * <code>MouseListener</code> interface.
     * @param event generated on click.
     */
    public void mouseClicked(MouseEvent event) {

    }

    /**
     * Fires an ActionEvent.
     * @param event generated.
     */
    public void mouseReleased(MouseEvent event) {
    	// Reset before the read-only check, so the next drag always starts fresh.
    	currentIndex = -1;
        if (mbIsReadOnly) {
            return;
        }
        fireActionEvent(ACTION_MOUSE_RELEASE);
    }

    /**
     * Trivial implementation. This is required as a member of the
     * <code>MouseListener</code> interface.
     * @param event generated on movement.
     */
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * Trivial implementation. This is required as a member of the
     * <code>MouseListener</code> interface.
     * @param event generated on movement.
     */
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Fires an ActionEvent.
     * @param event generated.
     */
    public void mousePressed(MouseEvent event) {

        boolean togglePressed = true;
        // Focus is taken even when read-only; key events then arrive, but keyPressed ignores them.
        if (!hasFocus()) {
            requestFocus();
        }
        if (mbIsReadOnly) {
            return;
        }

        // Pixel to cell, e.g. x = 70 with 33 px cells gives column 2.
        int x = (int) (event.getX() / mdXunit);
        int y = (int) (event.getY() / mdYunit);
        if (!isValidCell(x,y)) {
            return;
        }
        // Row-major index, e.g. column 1, row 2 in 3 columns gives 7.
        int n = x + y * mColumnCount - miFirstIndex;
        
        currentIndex = n;
        
        // Shift moves only the lead, so the range from the anchor to this cell becomes selected.
        if (event.isShiftDown()) {
            mSelector.setLeadSelectionIndex(n);
        } else if (togglePressed) {
            // A plain click toggles this cell and leaves the other selected cells as they are.
            if (mSelector.isSelectedIndex(n)) {
                mSelector.removeSelectionInterval(n, n);
            } else {
                mSelector.addSelectionInterval(n, n);
            }
        } else {
            mSelector.setSelectionInterval(n, n);
        }
        repaint();
        // Sent after the model has already fired its own selection change.
        fireActionEvent(ACTION_CLICK);
    }

    /**
     * Trivial implementation. This is required as a member of the
     * <code>MouseMotionListener</code> interface.
     * @param event generated on movement.
     */
    public void mouseMoved(MouseEvent event) {
    }

    /**
     * Fires an ActionEvent.
     * @param event generated.
     */
    public void mouseDragged(MouseEvent event) {

        if (mbIsReadOnly) {
            return;
        }

        int x = (int) (event.getX() / mdXunit);
        int y = (int) (event.getY() / mdYunit);
        
        if (!isValidCell(x,y)) {
            return;
        }
        
        int n = x + y * mColumnCount - miFirstIndex;
        
        // Moves within the same cell are ignored, so listeners get one ACTION_MOUSE_DRAGGED per
        // cell entered.
        if (currentIndex == n) {
        	return;
        }
        currentIndex = n;
        
        // The anchor stays where the press put it, so the selected range follows the pointer.
        mSelector.setLeadSelectionIndex(n);
        fireActionEvent(ACTION_MOUSE_DRAGGED);
        
        repaint();
    }

    /**
     * Trivial implementation. This is required as a member of the
     * <code>KeyListener</code> interface.
     * @param event generated on key typed.
     */
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Trivial implementation. This is required as a member of the
     * <code>KeyListener</code> interface.
     * @param event generated on key release.
     */
    public void keyReleased(KeyEvent event) {
    }

    /**
     * Not empty. Allows the arrow keys to navigate the Grid.
     * @param event generated on key press.
     */
    public void keyPressed(KeyEvent event) {
        if (mbIsReadOnly) {
            return;
        }

        int code = event.getKeyCode();

        // Enter key
        if (code == KeyEvent.VK_ENTER) {
            fireActionEvent(ACTION_ENTER);
        }
        
        // Home or Page Up key
        if (code == KeyEvent.VK_HOME || code == KeyEvent.VK_PAGE_UP) {
            setFirstCell();
            repaint();
        }
        
        // End or Page down key
        if (code == KeyEvent.VK_END || code == KeyEvent.VK_PAGE_DOWN) {
            setLastCell();
            repaint();
        }

        // With nothing selected, the default model reports -1 for both, so Right then selects cell
        // 0.
        int anchor = mSelector.getAnchorSelectionIndex();
        int lead =  mSelector.getLeadSelectionIndex();

        // Right arrow key pressed
        if (code == KeyEvent.VK_RIGHT) {
            // Shift or Ctrl extends the selection by moving only the lead.
            if (event.isShiftDown() || event.isControlDown()) {
                if (lead < miLastIndex) {
                    mSelector.setLeadSelectionIndex(lead+1);
                    repaint();
                }
            } else if (anchor < miLastIndex) {
                mSelector.setSelectionInterval(anchor+1, anchor+1);
                repaint();
            } else if (anchor == miLastIndex) {
                setFirstCell();
                repaint();
            }
        }
        
        // Left arrow key pressed 
        if (code == KeyEvent.VK_LEFT) {
            if (event.isShiftDown() || event.isControlDown()) {
                if (lead > miFirstIndex) {
                    mSelector.setLeadSelectionIndex(lead-1);
                    repaint();
                }
            } else if (anchor > miFirstIndex) {
                mSelector.setSelectionInterval(anchor-1, anchor-1);
                repaint();
            } else if (anchor == miFirstIndex) {
                setLastCell();
                repaint();
            }
        }
        
        // Up arrow key pressed
        if (code == KeyEvent.VK_UP) {
            if (event.isShiftDown() || event.isControlDown()) {
                // Moves only when a full row lies above the lead.
                if (lead >= mColumnCount)  {
                    mSelector.setLeadSelectionIndex(lead-mColumnCount);
                    repaint();
                }
            } else if (anchor >= mColumnCount)  {
                mSelector.setSelectionInterval(anchor-mColumnCount, 
                    anchor-mColumnCount);
                repaint();
            }
        }
        
        // Down arrow key pressed
        if (code == KeyEvent.VK_DOWN) {
            if (event.isShiftDown() || event.isControlDown()) {
                // The target must be a real cell, e.g. 10 cells in 3 columns (last = 9) allow Down
                // from 0 to 6.
                if (lead <= miLastIndex-mColumnCount) {
                    mSelector.setLeadSelectionIndex(lead+mColumnCount);
                    repaint();
                }
            } else if (anchor <= miLastIndex-mColumnCount) {
                mSelector.setSelectionInterval(anchor+mColumnCount, 
                    anchor+mColumnCount);
                repaint();
            }
        }
    }

    /**
     * Privately used by the grid.
     * @param column of this particular cell.
     * @param row of this particular cell.
     * @return <code>true</code> if the cell holds a value.
     */
    protected boolean isValidCell(int column, int row) {
        int n = column + row * mColumnCount - miFirstIndex;
        // Columns past the last are invalid; row 0 is valid from miFirstIndex on, and every row
        // only while the index stays within miLastIndex, e.g. column 2, row 3 in 3 columns is 11,
        // which is invalid when only 10 cells exist.
        return column < mColumnCount && ((row == 0 && column >= miFirstIndex) || row > 0)
            && n <= miLastIndex;
    }

    /**
     * Called on Cell painting.
     * @param g
     * @param x
     * @param y
     * @param xUnit
     * @param yUnit
     * @param text
     * @param isSel
     * @param conflict
     * @see paintComponent(Graphics g)
     */
    protected void drawCell(Graphics g, int x, int y, int xUnit, int yUnit,
            String text, boolean isSel, boolean conflict) {
        // The renderer is asked for a component set up for this cell, which is stamped through the
        // pane rather than added to the grid.
        Component comp = mRenderer.getGridRendererComponent(this, text,
            isSel, conflict, mHasFocus);
        mRenderPane.paintComponent(g, comp, this, x, y, xUnit, yUnit);
    }

    /**
     * Called when a gesture over a particular cell initiates an action on the Grid.
     * Creates and iterates through the list of ActionListeners (Vector) applying
     * the ActionEvent to each one in turn, i.e performing its actionPerformed
     * method.
     * @see ActionListener.actionPerformed(ActionEvent e)
     * @param command
     */
    private void fireActionEvent(String command) {
        // Read-only mode suppresses every event, including selection changes made through setData.
        if (mbIsReadOnly) {
            return;
        }
        // The listeners are copied so one can add or remove listeners during dispatch without
        // disturbing the loop.
        Vector target = (Vector) mvListeners.clone();
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (int i = 0; i < target.size(); i++) {
            (((ActionListener) target.elementAt(i))).actionPerformed(e);
        }
    }
}
