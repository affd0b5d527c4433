/* Stand-in for the widget library's wizard: steps through its pages with Back, Next, Finish, Cancel (and Help), and hides its window on Finish or Cancel, written from this program's callers. */
package com.portal.pfc.ui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PWizard extends JPanel {
    /** Button indexes for setButtonListener. */
    private static final int BACK = 0, NEXT = 1, FINISH = 2, CANCEL = 3, HELP = 4;

    private final CardLayout mCards = new CardLayout();
    private final JPanel mPages = new JPanel(mCards);
    private final List<PWizardPanel> mPanels = new ArrayList<>();
    private final List<String> mIds = new ArrayList<>();
    private final JButton[] mButtons = {
        new JButton("< Back"), new JButton("Next >"), new JButton("Finish"), new JButton("Cancel"), new JButton("Help")
    };
    private int mCurrent;
    private boolean mCancelled;

    public PWizard(boolean showHelp) {
        super(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : mButtons) {
            buttons.add(button);
        }
        mButtons[HELP].setVisible(showHelp);
        add(mPages, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        mButtons[BACK].addActionListener(e -> {
            mPanels.get(mCurrent).collectData(false);
            showPage(mCurrent - 1);
        });
        mButtons[NEXT].addActionListener(e -> {
            if (mPanels.get(mCurrent).collectData(true)) {
                showPage(mCurrent + 1);
            }
        });
        mButtons[FINISH].addActionListener(e -> {
            if (mPanels.get(mCurrent).collectData(true)) {
                close(false);
            }
        });
        mButtons[CANCEL].addActionListener(e -> close(true));
    }

    public void addPanel(String id, PWizardPanel panel) {
        mPanels.add(panel);
        mIds.add(id);
        mPages.add(panel, id);
    }

    /** Adds a listener to button 0 Back, 1 Next, 2 Finish, 3 Cancel or 4 Help. */
    public void setButtonListener(int index, ActionListener listener) {
        mButtons[index].addActionListener(listener);
    }

    public JButton getHelpButton() {
        return mButtons[HELP];
    }

    /** Starts a new run at the first page. */
    public void setFirst() {
        mCancelled = false;
        showPage(0);
    }

    /** Whether the last run ended with Cancel. */
    public boolean isCancelled() {
        return mCancelled;
    }

    private void showPage(int index) {
        mCurrent = index;
        PWizardPanel page = mPanels.get(index);
        page.initData();
        mCards.show(mPages, mIds.get(index));
        boolean last = index == mPanels.size() - 1;
        mButtons[BACK].setEnabled(index > 0 && page.mCanMoveBackward);
        mButtons[NEXT].setEnabled(!last && page.mCanMoveForward);
        mButtons[FINISH].setEnabled(last && page.mCanMoveForward);
    }

    private void close(boolean cancelled) {
        mCancelled = cancelled;
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.setVisible(false);
        }
    }
}
