/* Stand-in for the pipeline data layer's database: one JDBC connection (H2 here) opened from JsaDBParameter values, with transactions and key sequences, written from this program's callers. */
package com.solution42.jsa.dblayer.storage;

import com.solution42.jsa.dblayer.JsaDBException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsaDatabase {
    /** Created on the first connect: the tables the business objects and the program's SQL use. */
    public static final String SCHEMA = "/com/solution42/jsa/schema.sql";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}|\\{(host|port|instance|alias)\\}");
    /** Column names of the pipeline tables that H2 would otherwise read as keywords. */
    private static final String NON_KEYWORDS = "VALUE, KEY, YEAR, MONTH, DAY, HOUR, MINUTE, SECOND";
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*");

    private final JsaDBParameter parameter;
    private final JsaSequenceStore sequenceStore = new JsaSequenceStore();
    private final UnaryOperator<String> settings;
    private Connection connection;
    private String login;

    /** settings resolves ${name} placeholders of the URL (e.g. pricingcenter.home). */
    public JsaDatabase(JsaDBParameter parameter, UnaryOperator<String> settings) {
        this.parameter = parameter;
        this.settings = settings;
    }

    public String getAlias() {
        return parameter.getParameter("alias");
    }

    public JsaDBParameter getDBParameter() {
        return parameter;
    }

    public String getLogin() {
        return login;
    }

    public JsaSequenceStore getSequenceStore() {
        return sequenceStore;
    }

    public void login(String user, String password) throws JsaDBException {
        String url = expand(parameter.getParameter("URL"));
        if (url == null) {
            throw new JsaDBException("No database URL for driver configuration "
                    + parameter.getParameter("driverConfiguration"), "URL missing",
                    "Set system.database.driver.<driver>.URL", 0, null, null);
        }
        try {
            String driver = parameter.getParameter("DriverClass");
            if (driver != null && !driver.isEmpty()) {
                Class.forName(driver);
            }
            close();
            connection = DriverManager.getConnection(url, user, password);
            login = user;
            if (url.startsWith("jdbc:h2:")) {
                try (Statement st = connection.createStatement()) {
                    st.execute("SET NON_KEYWORDS " + NON_KEYWORDS);
                }
            }
            runSchema();
        } catch (ClassNotFoundException e) {
            throw new JsaDBException("Database driver not found: " + e.getMessage());
        } catch (SQLException e) {
            throw new JsaDBException("Login into database " + getAlias() + " failed", e);
        }
    }

    public Connection getConnection() throws JsaDBException {
        if (connection == null) {
            throw new JsaDBException("Not logged into database " + getAlias());
        }
        return connection;
    }

    public boolean isConnected() {
        return connection != null;
    }

    public void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ignored) {
                // the connection is dropped either way
            }
            connection = null;
        }
    }

    public boolean getAutoCommit() throws JsaDBException {
        try {
            return getConnection().getAutoCommit();
        } catch (SQLException e) {
            throw new JsaDBException("Cannot read auto commit", e);
        }
    }

    public void setAutoCommit(boolean autoCommit) throws JsaDBException {
        try {
            getConnection().setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new JsaDBException("Cannot set auto commit", e);
        }
    }

    /** A transaction runs on a connection without auto commit until commit or rollback. */
    public void startTransaction() throws JsaDBException {
        if (getAutoCommit()) {
            throw new JsaDBException("Cannot start a transaction in auto commit mode");
        }
    }

    public void commitTransaction() throws JsaDBException {
        try {
            getConnection().commit();
        } catch (SQLException e) {
            throw new JsaDBException("Commit failed", e);
        }
    }

    public void rollbackTransaction() throws JsaDBException {
        try {
            getConnection().rollback();
        } catch (SQLException e) {
            throw new JsaDBException("Rollback failed", e);
        }
    }

    /** Registers a key sequence and creates it in the database if it is missing. */
    public void addSequence(String name, String dbSequence) throws JsaDBException {
        checkIdentifier(dbSequence);
        try (Statement st = getConnection().createStatement()) {
            st.execute("CREATE SEQUENCE IF NOT EXISTS " + dbSequence);
        } catch (SQLException e) {
            throw new JsaDBException("Cannot create sequence " + dbSequence, e);
        }
        sequenceStore.addSequence(name, dbSequence);
    }

    public long nextSequenceValue(String name) throws JsaDBException {
        String dbSequence = sequenceStore.getSequence(name);
        if (dbSequence == null) {
            addSequence(name, name);
            dbSequence = name;
        }
        try (Statement st = getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR " + dbSequence)) {
            rs.next();
            return rs.getLong(1);
        } catch (SQLException e) {
            throw new JsaDBException("Cannot read sequence " + dbSequence, e);
        }
    }

    private static void checkIdentifier(String name) throws JsaDBException {
        if (name == null || !IDENTIFIER.matcher(name).matches()) {
            throw new JsaDBException("Invalid sequence name: " + name);
        }
    }

    private String expand(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(url);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String value = m.group(1) != null ? settings.apply(m.group(1)) : parameter.getParameter(m.group(2));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private void runSchema() throws SQLException {
        InputStream in = JsaDatabase.class.getResourceAsStream(SCHEMA);
        if (in == null) {
            return;
        }
        StringBuilder script = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.trim().startsWith("--")) {
                    script.append(line).append('\n');
                }
            }
        } catch (java.io.IOException e) {
            throw new SQLException("Cannot read " + SCHEMA, e);
        }
        boolean autoCommit = connection.getAutoCommit();
        connection.setAutoCommit(true);
        try (Statement st = connection.createStatement()) {
            for (String sql : script.toString().split(";\\s*\n")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        } finally {
            connection.setAutoCommit(autoCommit);
        }
    }
}
