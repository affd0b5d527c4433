/* Stand-in for the pipeline data layer's query cursor: walks a JDBC result and hands each row out as a business object, written from this program's callers. */
package com.solution42.jsa.dblayer.dataaccess;

import com.solution42.jsa.dblayer.JsaDBException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class JsaResult {
    private final Class<?> boClass;
    private final Statement statement;
    private final ResultSet resultSet;
    /** Column of each selected value, in select order. */
    private final List<String> columns;
    private Boolean ahead;

    JsaResult(Class<?> boClass, Statement statement, ResultSet resultSet, List<String> columns) {
        this.boClass = boClass;
        this.statement = statement;
        this.resultSet = resultSet;
        this.columns = columns;
    }

    public boolean hasNext() throws JsaDBException {
        if (ahead == null) {
            try {
                ahead = resultSet.next();
                if (!ahead) {
                    closeResult();
                }
            } catch (SQLException e) {
                throw new JsaDBException("Reading the result failed", e);
            }
        }
        return ahead;
    }

    /** The next row as a business object of the queried class. */
    public JsaBusinessObject getObject() throws JsaDBException {
        if (!hasNext()) {
            throw new JsaDBException("No more rows");
        }
        ahead = null;
        try {
            JsaBusinessObject bo = (JsaBusinessObject) boClass.getDeclaredConstructor().newInstance();
            for (int i = 0; i < columns.size(); i++) {
                JsaPersistenceManager.readColumn(bo, columns.get(i), resultSet, i + 1);
            }
            bo.setNew(false);
            return bo;
        } catch (SQLException e) {
            throw new JsaDBException("Reading a row failed", e);
        } catch (ReflectiveOperationException e) {
            throw new JsaDBException("Cannot create " + boClass.getName() + ": " + e);
        }
    }

    public void closeResult() throws JsaDBException {
        try {
            statement.close();
        } catch (SQLException e) {
            throw new JsaDBException("Closing the result failed", e);
        }
    }
}
