/* Stand-in for the UI foundation library's account search dialog: searches the realtime server's accounts (opcode 7) by number and name and returns the chosen one, written from this program's callers. */
package com.portal.pfc.ui.accountsearch;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.StrField;
import com.portal.pcm.fields.FldAccountNo;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldCompany;
import com.portal.pcm.fields.FldFirstName;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldLastName;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public abstract class AccountSearchDlg extends JDialog {
    private static final String[] COLUMNS = {"Account number", "First name", "Last name", "Company"};
    protected final AccountEntryPanel mAccountEntryPnl = new AccountEntryPanel();
    private final DefaultTableModel mResultModel = new DefaultTableModel(COLUMNS, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable mResultTable = new JTable(mResultModel);
    private final List<FList> mResults = new ArrayList<>();
    private PortalContext mContext;
    private Poid mSelectedPoid;
    private String mSelectedAccountNo;

    public AccountSearchDlg(JFrame frame) {
        super(frame, true);
        JButton search = new JButton("Search");
        search.addActionListener(e -> search());
        JPanel top = new JPanel(new BorderLayout());
        top.add(mAccountEntryPnl, BorderLayout.CENTER);
        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        searchPanel.add(search);
        top.add(searchPanel, BorderLayout.SOUTH);

        mResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mResultTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    choose();
                }
            }
        });

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> choose());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JButton help = new JButton("Help");
        help.addActionListener(e -> performHelpAction());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        buttons.add(help);

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(mResultTable), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(search);
        setSize(560, 420);
        setLocationRelativeTo(frame);
    }

    public void setConnection(PortalContext ctx) {
        mContext = ctx;
    }

    // Each showing starts without a chosen account.
    public void setVisible(boolean visible) {
        if (visible) {
            mSelectedPoid = null;
            mSelectedAccountNo = null;
        }
        super.setVisible(visible);
    }

    public Poid getSelectedAccountPoid() {
        return mSelectedPoid;
    }

    public String getSelectedAccountNo() {
        return mSelectedAccountNo;
    }

    /*
     * The search: "select X from /account 1 where 1.F1 like V1 and ... " with the account number
     * (any when left empty) and each name criterion filled in as arguments 1, 2, ...; the results
     * carry the account poid, number and name info.
     */
    public FList getInputFList() {
        FList in = new FList();
        in.set(FldPoid.getInst(), new Poid(mContext.getCurrentDB(), -1, "/search", -1));
        in.set(FldFlags.getInst(), 256);
        StringBuilder template = new StringBuilder("select X from /account 1 where ");
        FList accountNo = new FList();
        accountNo.set(FldAccountNo.getInst(), mAccountEntryPnl.pattern(mAccountEntryPnl.mAccountNo, "%"));
        in.setElement(FldArgs.getInst(), 1, accountNo);
        template.append("1.F1 like V1 ");
        int arg = 2;
        StrField[] nameFields = {FldFirstName.getInst(), FldLastName.getInst(), FldCompany.getInst()};
        JTextField[] nameTexts = {mAccountEntryPnl.mFirstName, mAccountEntryPnl.mLastName, mAccountEntryPnl.mCompany};
        for (int i = 0; i < nameFields.length; i++) {
            String value = mAccountEntryPnl.pattern(nameTexts[i], null);
            if (value != null) {
                FList name = new FList();
                name.set(nameFields[i], value);
                FList nameArg = new FList();
                nameArg.setElement(FldNameinfo.getInst(), 1, name);
                in.setElement(FldArgs.getInst(), arg, nameArg);
                template.append("and 1.F").append(arg).append(" like V").append(arg).append(' ');
                arg++;
            }
        }
        in.set(FldTemplate.getInst(), template.toString());
        mAccountEntryPnl.mIndex = arg;

        FList nameInfo = new FList();
        for (StrField f : nameFields) {
            nameInfo.set(f);
        }
        FList result = new FList();
        result.set(FldPoid.getInst());
        result.set(FldAccountNo.getInst());
        result.setElement(FldNameinfo.getInst(), -1, nameInfo);
        in.setElement(FldResults.getInst(), 0, result);
        return in;
    }

    // The accounts of the search output to show; all of them here.
    public FList getFilteredSearchResults(FList searchOutput) {
        return searchOutput;
    }

    public abstract void performHelpAction();

    private void search() {
        mResultModel.setRowCount(0);
        mResults.clear();
        FList in = getInputFList();
        if (in == null) {
            return;
        }
        try {
            FList shown = getFilteredSearchResults(mContext.opcode(7, in));
            SparseArray results = shown == null ? null : shown.get(FldResults.getInst());
            if (results == null) {
                return;
            }
            for (Enumeration<FList> e = results.getValueEnumerator(); e.hasMoreElements();) {
                FList account = e.nextElement();
                SparseArray names = account.get(FldNameinfo.getInst());
                FList name = names == null || names.getAnyElement() == null ? new FList() : names.getAnyElement();
                mResults.add(account);
                mResultModel.addRow(new Object[] {account.get(FldAccountNo.getInst()), name.get(FldFirstName.getInst()),
                        name.get(FldLastName.getInst()), name.get(FldCompany.getInst())});
            }
        } catch (EBufException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void choose() {
        int row = mResultTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        try {
            FList account = mResults.get(row);
            mSelectedPoid = account.get(FldPoid.getInst());
            mSelectedAccountNo = account.get(FldAccountNo.getInst());
        } catch (EBufException e) {
            throw new IllegalStateException(e);
        }
        setVisible(false);
    }

    // The search criteria; getIndex is the number of the next free search argument.
    public static class AccountEntryPanel extends JPanel {
        private final JTextField mAccountNo = new JTextField();
        private final JTextField mFirstName = new JTextField();
        private final JTextField mLastName = new JTextField();
        private final JTextField mCompany = new JTextField();
        private int mIndex = 2;

        AccountEntryPanel() {
            super(new GridLayout(0, 2, 6, 4));
            setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
            add(new JLabel(COLUMNS[0]));
            add(mAccountNo);
            add(new JLabel(COLUMNS[1]));
            add(mFirstName);
            add(new JLabel(COLUMNS[2]));
            add(mLastName);
            add(new JLabel(COLUMNS[3]));
            add(mCompany);
        }

        public int getIndex() {
            return mIndex;
        }

        // The text as a like pattern ('*' as wildcard, a trailing '%' added), or empty when none is given.
        private String pattern(JTextField text, String empty) {
            String s = text.getText().trim();
            return s.isEmpty() ? empty : s.replace('*', '%') + (s.endsWith("%") || s.endsWith("*") ? "" : "%");
        }
    }
}
