/* Stand-in for the price list XML loader: writes a price list FList to an XML file, one element per field named after it (type, element id, value), written from this program's callers. */
package com.portal.loadpricelist;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.SparseArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/*
 * <price_list revision="1">
 *   <PIN_FLD_PRODUCTS type="ARRAY" elem="0">            one element of an array, its fields inside
 *     <PIN_FLD_POID type="POID">0.0.0.1 /product 1 0</PIN_FLD_POID>
 *     <PIN_FLD_START_T type="TSTAMP">1199145600000</PIN_FLD_START_T>   milliseconds since 1970
 *     <PIN_FLD_DESCR type="STR" null="true"/>           a field without value
 *   </PIN_FLD_PRODUCTS>
 *   <PIN_FLD_DEALS type="ARRAY"/>                        an array without elements
 * </price_list>
 * A SUBSTRUCT holds its fields inside; INT, ENUM and DECIMAL values are plain numbers.
 */
public class PLWriteXML {
    private final FList mFlist;

    public PLWriteXML(FList flist) {
        mFlist = flist;
    }

    public boolean writeFlistToXMLFile(String fileName) {
        try (OutputStream out = new FileOutputStream(fileName)) {
            XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            w.writeStartDocument("UTF-8", "1.0");
            w.writeCharacters("\n");
            w.writeStartElement(LoadPriceList.ROOT);
            w.writeAttribute("revision", LoadPriceList.REVISION);
            writeFields(w, mFlist, 1);
            w.writeCharacters("\n");
            w.writeEndElement();
            w.writeCharacters("\n");
            w.writeEndDocument();
            w.close();
            return true;
        } catch (IOException | XMLStreamException | EBufException e) {
            LoadPriceList.setErrMessage(fileName + ": " + e.getMessage());
            return false;
        }
    }

    private static void writeFields(XMLStreamWriter w, FList flist, int level) throws XMLStreamException, EBufException {
        for (Field f : flist.getFields()) {
            Object value = flist.get(f);
            if (value instanceof SparseArray && !((SparseArray) value).isEmpty()) {
                SparseArray array = (SparseArray) value;
                for (Enumeration<Integer> ids = array.getKeyEnumerator(); ids.hasMoreElements();) {
                    int id = ids.nextElement();
                    writeNested(w, f, String.valueOf(id), array.elementAt(id), level);
                }
            } else if (value instanceof FList) {
                writeNested(w, f, null, (FList) value, level);
            } else {
                indent(w, level);
                String text = format(value);
                if (text == null || text.isEmpty()) {
                    w.writeEmptyElement(f.getNameString());
                } else {
                    w.writeStartElement(f.getNameString());
                }
                w.writeAttribute(LoadPriceList.TYPE, f.getTypeName());
                if (value == null) {
                    w.writeAttribute(LoadPriceList.NULL, "true");
                }
                if (text != null && !text.isEmpty()) {
                    w.writeCharacters(text);
                    w.writeEndElement();
                }
            }
        }
    }

    private static void writeNested(XMLStreamWriter w, Field f, String elemId, FList fields, int level)
            throws XMLStreamException, EBufException {
        indent(w, level);
        w.writeStartElement(f.getNameString());
        w.writeAttribute(LoadPriceList.TYPE, f.getTypeName());
        if (elemId != null) {
            w.writeAttribute(LoadPriceList.ELEMENT_ID, elemId);
        }
        if (fields == null) {
            w.writeAttribute(LoadPriceList.NULL, "true");
        } else if (!fields.isEmpty()) {
            writeFields(w, fields, level + 1);
            indent(w, level);
        }
        w.writeEndElement();
    }

    // The text of a single value; null for none (an empty array also has none).
    private static String format(Object value) {
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value == null || value instanceof SparseArray ? null : value.toString();
    }

    private static void indent(XMLStreamWriter w, int level) throws XMLStreamException {
        w.writeCharacters("\n" + "  ".repeat(level));
    }
}
