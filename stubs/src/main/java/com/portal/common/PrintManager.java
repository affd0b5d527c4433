/* Stand-in for the shared printing library: page setup and printing through java.awt.print of a Printable or a component, under left/right page headers and description lines, written from this program's callers. Where the machine has no printer, page setup offers the orientation only and the pages are rendered to PNG images in a new folder, which a message names. */
package com.portal.common;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;

public class PrintManager {
    private static final Font HEADER_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private PageFormat mPageFormat;
    private String mLeftHeader = "";
    private String mRightHeader = "";
    private List<?> mDescArray = new ArrayList<>();
    private Printable mPrintable;

    public void setLeftPageHeader(String header) {
        mLeftHeader = header == null ? "" : header;
    }

    public void setRightPageHeader(String header) {
        mRightHeader = header == null ? "" : header;
    }

    public void setDescArray(List<?> descs) {
        mDescArray = descs == null ? new ArrayList<>() : descs;
    }

    public void setPrintable(Printable printable) {
        mPrintable = printable;
    }

    public void setPrintable(Component comp) {
        mPrintable = comp == null ? null
                : comp instanceof JTable ? ((JTable) comp).getPrintable(JTable.PrintMode.FIT_WIDTH, null, null)
                : new ComponentPrintable(comp);
    }

    public void showPageSetup() {
        if (PrinterJob.lookupPrintServices().length == 0) {
            String[] choices = {"Portrait", "Landscape"};
            int choice = JOptionPane.showOptionDialog(null, "No printer is set up. Page orientation:", "Page Setup",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, choices,
                    choices[getPageFormat().getOrientation() == PageFormat.PORTRAIT ? 0 : 1]);
            if (choice >= 0) {
                PageFormat pf = (PageFormat) getPageFormat().clone();
                pf.setOrientation(choice == 0 ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
                mPageFormat = pf;
            }
            return;
        }
        mPageFormat = PrinterJob.getPrinterJob().pageDialog(getPageFormat());
    }

    public void executePrinting() throws NullPrintableException {
        if (mPrintable == null) {
            throw new NullPrintableException("Nothing to print");
        }
        if (PrinterJob.lookupPrintServices().length == 0) {
            printToImages();
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new HeaderPrintable(mPrintable), getPageFormat());
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                throw new IllegalStateException("Printing failed: " + e.getMessage(), e);
            }
        }
    }

    // The pages a printer would get, each drawn at twice the page size into page<n>.png.
    private void printToImages() {
        PageFormat pf = getPageFormat();
        Printable pages = new HeaderPrintable(mPrintable);
        try {
            File dir = Files.createTempDirectory("pricingcenter-print").toFile();
            int page = 0;
            while (true) {
                BufferedImage image = new BufferedImage((int) pf.getWidth() * 2, (int) pf.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.setColor(Color.BLACK);
                g.scale(2, 2);
                int result = pages.print(g, pf, page);
                g.dispose();
                if (result == Printable.NO_SUCH_PAGE) {
                    break;
                }
                ImageIO.write(image, "png", new File(dir, "page" + (++page) + ".png"));
            }
            JOptionPane.showMessageDialog(null, "No printer is set up. The " + page + " printed page(s) were saved as images in "
                    + dir, "Print", JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException | PrinterException e) {
            throw new IllegalStateException("Printing failed: " + e.getMessage(), e);
        }
    }

    private PageFormat getPageFormat() {
        if (mPageFormat == null) {
            mPageFormat = PrinterJob.getPrinterJob().defaultPage();
        }
        return mPageFormat;
    }

    // Draws the page headers and description lines, then hands the rest of the page to the body.
    private class HeaderPrintable implements Printable {
        private final Printable mBody;

        HeaderPrintable(Printable body) {
            mBody = body;
        }

        public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
            Graphics2D g2 = (Graphics2D) g;
            g2.setFont(HEADER_FONT);
            FontMetrics fm = g2.getFontMetrics();
            int x = (int) pf.getImageableX();
            int y = (int) pf.getImageableY() + fm.getAscent();
            int right = (int) (pf.getImageableX() + pf.getImageableWidth());
            g2.drawString(mLeftHeader, x, y);
            g2.drawString(mRightHeader, right - fm.stringWidth(mRightHeader), y);
            for (Object desc : mDescArray) {
                y += fm.getHeight();
                g2.drawString(String.valueOf(desc), x, y);
            }
            double used = y - pf.getImageableY() + fm.getHeight();
            PageFormat body = new PageFormat() {
                public double getImageableY() {
                    return pf.getImageableY() + used;
                }

                public double getImageableHeight() {
                    return pf.getImageableHeight() - used;
                }

                public double getImageableX() {
                    return pf.getImageableX();
                }

                public double getImageableWidth() {
                    return pf.getImageableWidth();
                }
            };
            return mBody.print(g, body, page);
        }
    }

    // Prints a component scaled to the page width, cut into pages down its height.
    private static class ComponentPrintable implements Printable {
        private final Component mComp;

        ComponentPrintable(Component comp) {
            mComp = comp;
        }

        public int print(Graphics g, PageFormat pf, int page) {
            double scale = Math.min(1.0, pf.getImageableWidth() / Math.max(1, mComp.getWidth()));
            double pageHeight = pf.getImageableHeight() / scale;
            if (page * pageHeight >= Math.max(1, mComp.getHeight())) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            g2.clipRect((int) pf.getImageableX(), (int) pf.getImageableY(),
                    (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.scale(scale, scale);
            g2.translate(0, -page * pageHeight);
            mComp.printAll(g2);
            g2.dispose();
            return PAGE_EXISTS;
        }
    }
}
