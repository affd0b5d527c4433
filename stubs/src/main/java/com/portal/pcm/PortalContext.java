/* Stand-in for the realtime server's client library: a connection context; every opcode goes to the one in-process PortalStore of this JVM. */
package com.portal.pcm;

public class PortalContext {
    private static final String DEFAULT_HOST = "localhost";
    private static final String DEFAULT_PORT = "11960";

    private String host = DEFAULT_HOST;
    private String port = DEFAULT_PORT;
    private String login;
    private String password;
    private Poid userID;
    private boolean connected;
    private int transactionDepth;

    public PortalContext() {
    }

    /**
     * Opens the context from a login FList: PIN_FLD_LOGIN, PIN_FLD_PASSWD_CLEAR and, optionally,
     * PIN_FLD_CM_PTRS elements whose PIN_FLD_CM_PTR reads "ip HOST PORT".
     */
    public void open(FList loginFlist) throws EBufException {
        String user = (String) loginFlist.get(Field.define("PIN_FLD_LOGIN", Field.STR));
        String pw = (String) loginFlist.get(Field.define("PIN_FLD_PASSWD_CLEAR", Field.STR));
        SparseArray ptrs = (SparseArray) loginFlist.get(Field.define("PIN_FLD_CM_PTRS", Field.ARRAY));
        String h = DEFAULT_HOST, p = DEFAULT_PORT;
        if (ptrs != null && ptrs.getAnyElement() != null) {
            String ptr = (String) ptrs.getAnyElement().get(Field.define("PIN_FLD_CM_PTR", Field.STR));
            String[] t = ptr == null ? new String[0] : ptr.trim().split("\\s+");
            if (t.length >= 3 && t[0].equals("ip")) {
                h = t[1];
                p = t[2];
            }
        }
        connect(h, p, user, pw);
    }

    /** Logs in to the store as login with password; host and port are only recorded. */
    public void connect(String host, String port, String login, String password) throws EBufException {
        if (login == null || password == null)
            throw new EBufException(EBufException.ERR_BAD_LOGIN, "login and password are required");
        this.userID = PortalStore.getInstance().login(login, password);
        this.host = host;
        this.port = port;
        this.login = login;
        this.password = password;
        this.connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Opens the context again with the same login when it was closed. */
    public void reconnect() throws EBufException {
        if (login == null)
            throw new EBufException(EBufException.ERR_NOT_CONNECTED, "context was never opened");
        if (!connected)
            connect(host, port, login, password);
    }

    /** A new context logged in as this one is. */
    public PortalContext cloneConnection() throws EBufException {
        if (login == null)
            throw new EBufException(EBufException.ERR_NOT_CONNECTED, "context was never opened");
        PortalContext c = new PortalContext();
        c.connect(host, port, login, password);
        return c;
    }

    /** Closes the context; an open transaction is aborted. The flag (close the socket too) changes nothing here. */
    public void close(boolean closeSocket) throws EBufException {
        if (transactionDepth > 0)
            transactionAbort();
        connected = false;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getUserName() {
        return login;
    }

    /** The poid of the logged-in user's service object. */
    public Poid getUserID() {
        return userID;
    }

    public long getCurrentDB() {
        return userID == null ? 1 : userID.getDb();
    }

    public FList opcode(int op, FList in) throws EBufException {
        return opcode(op, 0, in);
    }

    public FList opcode(int op, int flags, FList in) throws EBufException {
        checkConnected();
        return PortalStore.getInstance().execute(this, op, flags, in);
    }

    public void transactionOpen(int flags) throws EBufException {
        checkConnected();
        if (transactionDepth > 0)
            throw new EBufException(EBufException.ERR_TRANS, "a transaction is already open");
        PortalStore.getInstance().transactionOpen(this);
        transactionDepth = 1;
    }

    public void transactionCommit() throws EBufException {
        if (transactionDepth == 0)
            throw new EBufException(EBufException.ERR_TRANS, "no transaction is open");
        transactionDepth = 0;
        PortalStore.getInstance().transactionCommit(this);
    }

    public void transactionAbort() throws EBufException {
        if (transactionDepth == 0)
            throw new EBufException(EBufException.ERR_TRANS, "no transaction is open");
        transactionDepth = 0;
        PortalStore.getInstance().transactionAbort(this);
    }

    private void checkConnected() throws EBufException {
        if (!connected)
            throw new EBufException(EBufException.ERR_NOT_CONNECTED, "context is not open");
    }
}
