/* Stand-in for the shared printing library: a list of text lines printed page by page under a page header, written from this program's callers. */
package com.portal.common;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;

public class PrintableArrayList extends ArrayList<Object> implements Printable {
    private static final Font TEXT_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    private static final Font HEADER_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 11);
    private String mPageHeader;

    public void setPageHeader(String header) {
        mPageHeader = header;
    }

    public int print(Graphics g, PageFormat pf, int page) {
        Graphics2D g2 = (Graphics2D) g;
        FontMetrics hm = g2.getFontMetrics(HEADER_FONT);
        FontMetrics tm = g2.getFontMetrics(TEXT_FONT);
        int headerHeight = mPageHeader == null ? 0 : hm.getHeight() * 2;
        int perPage = Math.max(1, (int) ((pf.getImageableHeight() - headerHeight) / tm.getHeight()));
        int first = page * perPage;
        if (page > 0 && first >= size()) {
            return NO_SUCH_PAGE;
        }
        int x = (int) pf.getImageableX();
        int y = (int) pf.getImageableY();
        if (mPageHeader != null) {
            g2.setFont(HEADER_FONT);
            g2.drawString(mPageHeader, x, y + hm.getAscent());
            y += headerHeight;
        }
        g2.setFont(TEXT_FONT);
        for (int i = first; i < Math.min(size(), first + perPage); i++) {
            g2.drawString(String.valueOf(get(i)), x, y + tm.getAscent());
            y += tm.getHeight();
        }
        return PAGE_EXISTS;
    }
}
