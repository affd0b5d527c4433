/* Stand-in for the price list XML loader: reads a price list XML file written by PLWriteXML back into an FList, with the database's resources added, written from this program's callers. */
package com.portal.loadpricelist;

import com.portal.pcm.ArrayField;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PLReadXML {
    private final FList mBucket;
    private PortalContext mContext;

    // bucket: the database's resources, which the price list read is added to
    public PLReadXML(FList bucket) {
        mBucket = bucket;
    }

    // The database the price list is read into: its poids are placed in the context's database.
    public void setContext(PortalContext ctx) {
        mContext = ctx;
    }

    // The bucket's fields and the file's price list, or null (see LoadPriceList.getErrMessage).
    public FList readFlistFromXMLFile(String fileName) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName))
                    .getDocumentElement();
            if (!LoadPriceList.ROOT.equals(root.getTagName())) {
                LoadPriceList.setErrMessage(fileName + " is not a price list XML file.");
                return null;
            }
            if (!LoadPriceList.REVISION.equals(root.getAttribute("revision"))) {
                LoadPriceList.setErrMessage(fileName + ": price list revision " + root.getAttribute("revision")
                        + " is not supported.");
                return null;
            }
            FList result = mBucket == null ? new FList() : mBucket.copy();
            result.append(readFields(root));
            return result;
        } catch (ParserConfigurationException | SAXException | IOException | RuntimeException e) {
            LoadPriceList.setErrMessage(fileName + ": " + e.getMessage());
            return null;
        }
    }

    private FList readFields(Element parent) {
        FList flist = new FList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            Field f = Field.define(e.getTagName(), Field.typeIdOf(e.getAttribute(LoadPriceList.TYPE)));
            boolean isNull = "true".equals(e.getAttribute(LoadPriceList.NULL));
            if (f.getTypeID() == Field.ARRAY && e.hasAttribute(LoadPriceList.ELEMENT_ID)) {
                flist.setElement((ArrayField) f, Integer.parseInt(e.getAttribute(LoadPriceList.ELEMENT_ID)),
                        isNull ? null : readFields(e));
            } else if (isNull) {
                flist.setValue(f, null);
            } else if (f.getTypeID() == Field.ARRAY) {
                flist.setValue(f, new SparseArray());
            } else if (f.getTypeID() == Field.SUBSTRUCT) {
                flist.setValue(f, readFields(e));
            } else {
                flist.setValue(f, parseValue(f, e.getTextContent()));
            }
        }
        return flist;
    }

    private Object parseValue(Field f, String text) {
        switch (f.getTypeID()) {
            case Field.INT:
            case Field.ENUM:
                return Integer.valueOf(text.trim());
            case Field.POID:
                Poid p = Poid.valueOf(text);
                return mContext == null || p.isNull() ? p : new Poid(mContext.getCurrentDB(), p.getId(), p.getType(), p.getRev());
            case Field.TSTAMP:
                return new Date(Long.parseLong(text.trim()));
            case Field.DECIMAL:
                return new BigDecimal(text.trim());
            default:
                return text;
        }
    }
}
