/*
 * STAND-IN for the DB2 server and IBM's DB2 JDBC driver: jdbc:db2:<name> is handed on to H2 in DB2 mode.
 */
package com.ibm.db2.jcc;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for IBM's DB2 JDBC driver (JCC, <code>com.ibm.db2.jcc.DB2Driver</code>) and for the DB2
 * server behind it.
 * <p>
 * The server opens its DB2 database with <code>jdbc:db2:&lt;name&gt;</code> (db/DriverCreator). This
 * driver accepts such URLs and hands the connection on to an H2 file database in DB2 compatibility
 * mode, <code>&lt;data folder&gt;/&lt;name&gt;.mv.db</code>. Every result comes from H2; the driver only
 * rewrites the few statements H2 does not accept in DB2 form:
 * <ul>
 * <li><code>SAVEPOINT x ON ROLLBACK RETAIN CURSORS</code> (and <code>UNIQUE</code>, <code>RETAIN LOCKS</code>)
 *     becomes <code>SAVEPOINT x</code>;</li>
 * <li>a procedure call without argument list, <code>{ call pkg.proc }</code>, gets <code>()</code>;</li>
 * <li>the DB2 scalar functions H2 lacks or reads otherwise: <code>CHAR(expr)</code> (a conversion to
 *     characters in DB2, a character code in H2), <code>DECIMAL(expr, p, s)</code> and <code>VALUE(a, b)</code>
 *     become <code>CAST</code> and <code>COALESCE</code> forms;</li>
 * <li>the nested table expression of <code>SELECT COUNT(*) FROM (...) x</code> gets a column list (H2 refuses
 *     columns of the same name there, DB2 does not);</li>
 * <li><code>OPTIMIZE FOR n ROWS</code> is dropped and <code>DESCRIBE TABLE s.t</code> (a command-line
 *     processor command) is answered from INFORMATION_SCHEMA.COLUMNS;</li>
 * <li>the Oracle forms DB2 accepts with its Oracle compatibility (the shopping cart's own SQL):
 *     <code>SYSDATE</code> becomes <code>CURRENT TIMESTAMP</code>, and a join <code>a.x = b.y (+)</code> of a
 *     plain <code>FROM t1 a, t2 b</code> list becomes <code>LEFT OUTER JOIN</code>;</li>
 * <li>an update given to <code>executeQuery</code> is run, with an empty result (the server runs its
 *     cart updates so).</li>
 * </ul>
 * H2 error codes that the server maps by their DB2 SQLCODE (duplicate key, referential integrity,
 * exhausted sequence, ...) are reported with the DB2 SQLCODE and SQLSTATE, as JCC does.
 * <p>
 * When the database does not exist yet it is created from the shipped schema and seed scripts,
 * <code>&lt;scripts folder&gt;/schema.sql</code> then <code>seed.sql</code>, with the user and password of
 * that first connection (the database's administrator from then on).
 * Folders: system property <code>xjs.db2.data</code> (default <code>&lt;root&gt;/data</code>) and
 * <code>xjs.db2.scripts</code> (default <code>&lt;root&gt;/db</code>), where the root is the system property
 * <code>xjs.server.root</code>, else the environment variable <code>XJS_ROOT</code>, else <code>server</code>
 * relative to the working directory.
 */
public class DB2Driver implements Driver
{
    static
    {
        try {
            DriverManager.registerDriver(new DB2Driver());
        }
        catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Opens the database named in a <code>jdbc:db2:</code> URL, creating it first if needed.
     * @param url <code>jdbc:db2:name</code> or <code>jdbc:db2://host:port/name</code>
     * @param info user and password
     * @return the connection, or null when the URL is not a DB2 URL
     */
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = getDatabaseName(url);
        File dataDir = getFolder(DATA_PROPERTY, "data");
        File dbBase = new File(dataDir, name);
        // A missing database is created here from schema.sql and seed.sql. The JCC driver never
        // creates a database; its connect fails instead.
        if (!new File(dataDir, name + H2_SUFFIX).exists()) {
            createDatabase(dataDir, name, info);
        }
        Connection h2Con = null;
        for (int attempt = 1; h2Con == null; attempt++) {
            try {
                h2Con = _h2.connect(H2_PREFIX + dbBase.getAbsolutePath() + H2_OPTIONS + ";IFEXISTS=TRUE", info);
            }
            catch (SQLException e) {
                // 8000: another process is opening the file at the same moment; it then serves it (AUTO_SERVER)
                if (e.getErrorCode() != 8000 || attempt == 10) {
                    throw translate(e, false);
                }
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw translate(e, false);
                }
            }
        }
        return (Connection) wrap(h2Con, null);
    }

    /** @return true for <code>jdbc:db2:</code> URLs */
    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(URL_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 4;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Rewrites the DB2 forms that H2 rejects or reads differently (see the class comment); any other
     * SQL is returned unchanged.
     * @param sql DB2 SQL text
     * @return SQL text for H2 in DB2 mode
     */
    public static String rewrite(String sql)
    {
        if (sql == null) {
            return null;
        }
        Matcher m = SAVEPOINT_PATTERN.matcher(sql);
        if (m.matches()) {
            return "SAVEPOINT " + m.group(1);
        }
        m = CALL_PATTERN.matcher(sql);
        if (m.matches()) {
            return "{ " + (m.group(1) == null ? "" : "? = ") + "call " + m.group(2) + "() }";
        }
        m = DESCRIBE_PATTERN.matcher(sql);
        if (m.matches()) {
            String schema = (m.group(1) == null) ? "CURRENT_SCHEMA" : "'" + m.group(1).toUpperCase() + "'";
            return "SELECT COLUMN_NAME AS COLNAME, DATA_TYPE AS TYPENAME, CHARACTER_MAXIMUM_LENGTH AS LENGTH,"
                + " NUMERIC_SCALE AS SCALE, IS_NULLABLE AS NULLS FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = " + schema + " AND TABLE_NAME = '" + m.group(2).toUpperCase() + "'"
                + " ORDER BY ORDINAL_POSITION";
        }
        if (DDL_PATTERN.matcher(sql).lookingAt()) {
            return sql;
        }
        return new Rewriter(outerJoinPlus(sql)).rewriteAll();
    }

    /**
     * <code>SELECT ... FROM t1 a, t2 b WHERE ... a.x = b.y (+) ...</code> (one such join, a plain list of
     * tables with aliases) becomes <code>SELECT ... FROM t1 a LEFT OUTER JOIN t2 b ON a.x = b.y WHERE ...</code>;
     * other statements are returned as they are.
     */
    static String outerJoinPlus(String sql)
    {
        Matcher join = PLUS_JOIN_PATTERN.matcher(sql);
        if (sql.indexOf("(+)") < 0 || !join.find() || sql.indexOf("(+)", join.end()) >= 0) {
            return sql;
        }
        Matcher from = FROM_LIST_PATTERN.matcher(sql);
        if (!from.find() || from.end() > join.start()) {
            return sql;
        }
        String outerAlias = join.group(3);
        String[] tables = from.group(1).split(",");
        StringBuffer inner = new StringBuffer();
        String outer = null;
        for (int t = 0; t < tables.length; t++) {
            String[] words = tables[t].trim().split("\\s+");
            if (words.length != 2) {
                return sql;
            }
            if (words[1].equalsIgnoreCase(outerAlias)) {
                outer = words[0] + " " + words[1];
            }
            else {
                inner.append(inner.length() > 0 ? ", " : "").append(words[0]).append(" ").append(words[1]);
            }
        }
        if (outer == null || inner.length() == 0) {
            return sql;
        }
        return sql.substring(0, from.start(1)) + inner + " LEFT OUTER JOIN " + outer + " ON " + join.group(1) + "."
            + join.group(2) + " = " + join.group(3) + "." + join.group(4) + " " + sql.substring(from.end(1), join.start())
            + "1 = 1" + sql.substring(join.end());
    }

    //
    // Creation of a missing database
    //

    private static void createDatabase(File dataDir, String name, Properties info) throws SQLException
    {
        synchronized (DB2Driver.class) {
            if (new File(dataDir, name + H2_SUFFIX).exists()) {
                return;
            }
            File scriptDir = getFolder(SCRIPTS_PROPERTY, "db");
            File schema = new File(scriptDir, "schema.sql");
            File seed = new File(scriptDir, "seed.sql");
            if (!schema.isFile() || !seed.isFile()) {
                throw new SQLException("DB2 SQL Error: SQLCODE=-1013, SQLSTATE=08004, SQLERRMC=" + name
                    + ": database not found and no schema.sql/seed.sql in " + scriptDir.getAbsolutePath(),
                    "08004", -1013);
            }
            dataDir.mkdirs();
            String tmpName = name + ".creating";
            File tmpFile = new File(dataDir, tmpName + H2_SUFFIX);
            tmpFile.delete();
            try {
                Connection con = _h2.connect(H2_PREFIX + new File(dataDir, tmpName).getAbsolutePath() + ";MODE=DB2", info);
                try {
                    Statement stmt = con.createStatement();
                    stmt.execute("RUNSCRIPT FROM '" + quote(schema) + "' CHARSET 'UTF-8'");
                    stmt.execute("RUNSCRIPT FROM '" + quote(seed) + "' CHARSET 'UTF-8'");
                    stmt.execute("SHUTDOWN");
                }
                finally {
                    con.close();
                }
            }
            catch (SQLException e) {
                tmpFile.delete();
                new File(dataDir, tmpName + ".trace.db").delete();
                throw new SQLException("Cannot create database " + name + " from " + scriptDir.getAbsolutePath() + ": "
                    + e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
            }
            if (!tmpFile.renameTo(new File(dataDir, name + H2_SUFFIX))) {
                throw new SQLException("Cannot rename " + tmpFile + " for database " + name, "58030", -1013);
            }
        }
    }

    private static String quote(File file)
    {
        return file.getAbsolutePath().replace("'", "''");
    }

    private static File getFolder(String property, String underRoot)
    {
        String dir = System.getProperty(property);
        if (dir != null && dir.length() > 0) {
            return new File(dir);
        }
        String root = System.getProperty(ROOT_PROPERTY);
        if (root == null || root.length() == 0) {
            root = System.getenv("XJS_ROOT");
        }
        if (root == null || root.length() == 0) {
            root = "server";
        }
        return new File(root, underRoot);
    }

    private static String getDatabaseName(String url) throws SQLException
    {
        String name = url.substring(URL_PREFIX.length());
        if (name.startsWith("//")) {
            // type 4 form: //host:port/name[:props;]
            name = name.substring(name.indexOf('/', 2) + 1);
        }
        int end = name.indexOf(':');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        if (name.length() == 0 || !name.matches("[A-Za-z0-9_]+")) {
            throw new SQLException("DB2 SQL Error: SQLCODE=-1001, SQLSTATE=2E000, SQLERRMC=" + name + ": invalid database name",
                "2E000", -1001);
        }
        return name.toUpperCase();
    }

    //
    // Wrapping of the H2 objects
    //

    private static Object wrap(Object target, Connection connection)
    {
        Class iface;
        if (target instanceof Connection) {
            iface = DB2Connection.class;
        }
        else if (target instanceof CallableStatement) {
            iface = CallableStatement.class;
        }
        else if (target instanceof PreparedStatement) {
            iface = PreparedStatement.class;
        }
        else if (target instanceof Statement) {
            iface = Statement.class;
        }
        else if (target instanceof ResultSet) {
            iface = ResultSet.class;
        }
        else {
            return target;
        }
        Handler handler = new Handler(target, connection);
        Object proxy = Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] { iface }, handler);
        if (connection == null) {
            handler._connection = (Connection) proxy;
        }
        return proxy;
    }

    /**
     * Passes every call on to the H2 object, rewriting SQL arguments, wrapping the statements and
     * result sets it returns and giving H2 errors their DB2 codes.
     */
    private static class Handler implements InvocationHandler
    {
        Handler(Object target, Connection connection)
        {
            _target = target;
            _connection = connection;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                if (name.equals("equals")) {
                    return Boolean.valueOf(proxy == args[0]);
                }
                if (name.equals("hashCode")) {
                    return Integer.valueOf(System.identityHashCode(proxy));
                }
                return method.invoke(_target, args);
            }
            if (method.getDeclaringClass() == DB2Connection.class) {
                // The DB2 client values only go to the H2 session's client info and are dropped
                // when H2 refuses the name. JCC sends them to the server as client special
                // registers.
                setClientInfo(name, (String) args[0]);
                return null;
            }
            if (name.equals("getConnection") && _connection != null) {
                return _connection;
            }
            if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(name)) {
                args[0] = nameCountedColumns(rewrite((String) args[0]));
            }
            if (name.equals("executeQuery") && _target instanceof Statement && args != null && args.length == 1
                && args[0] instanceof String && UPDATE_PATTERN.matcher((String) args[0]).lookingAt()) {
                try {
                    ((Statement) _target).executeUpdate((String) args[0]);
                }
                catch (SQLException e) {
                    throw translate(e, false);
                }
                return wrap(new org.h2.tools.SimpleResultSet(), _connection);
            }
            Object result;
            try {
                result = method.invoke(_target, args);
            }
            catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof SQLException) {
                    throw translate((SQLException) cause, _target instanceof ResultSet);
                }
                throw cause;
            }
            if (result instanceof Statement || result instanceof ResultSet) {
                return wrap(result, _connection);
            }
            return result;
        }

        /**
         * DB2 counts the rows of a nested table expression whose columns share a name
         * (<code>SELECT COUNT(*) FROM (SELECT * FROM A JOIN B ...) X</code>); H2 rejects such a derived table
         * unless it names the columns, so the count gets a column list.
         */
        private String nameCountedColumns(String sql)
        {
            Matcher m = COUNT_PATTERN.matcher(sql);
            if (!m.matches()) {
                return sql;
            }
            int columns;
            try {
                Connection h2 = (_target instanceof Connection) ? (Connection) _target : ((Statement) _target).getConnection();
                PreparedStatement inner = h2.prepareStatement(m.group(1));
                try {
                    columns = inner.getMetaData().getColumnCount();
                }
                finally {
                    inner.close();
                }
            }
            catch (SQLException e) {
                return sql; // the statement itself reports the error
            }
            StringBuffer out = new StringBuffer(sql.substring(0, m.end(2))).append("(");
            for (int i = 1; i <= columns; i++) {
                out.append(i > 1 ? ", C" : "C").append(i);
            }
            return out.append(")").append(sql.substring(m.end(2))).toString();
        }

        private void setClientInfo(String method, String value) throws SQLException
        {
            String key;
            if (method.equals("setDB2ClientUser")) {
                key = "ClientUser";
            }
            else if (method.equals("setDB2ClientWorkstation")) {
                key = "ClientHostname";
            }
            else if (method.equals("setDB2ClientApplicationInformation")) {
                key = "ApplicationName";
            }
            else {
                key = "ClientAccountingInformation";
            }
            try {
                ((Connection) _target).setClientInfo(key, value);
            }
            catch (SQLClientInfoException e) {
                // H2 keeps only the client info names its mode knows; the rest is informational
            }
        }

        Object _target;
        Connection _connection;
    }

    /**
     * Gives an H2 error the DB2 SQLCODE and SQLSTATE of the same condition, in JCC's message form; errors
     * without a DB2 counterpart are returned unchanged.
     */
    private static SQLException translate(SQLException e, boolean fromResultSet)
    {
        String[] db2 = (String[]) ERROR_MAP.get(Integer.valueOf(e.getErrorCode()));
        String message = e.getMessage();
        if (e.getErrorCode() == 90007 && fromResultSet) {
            db2 = new String[] { "-4470", null };
            message = "Invalid operation: result set closed";
        }
        if (db2 == null) {
            return e;
        }
        return new SQLException("DB2 SQL Error: SQLCODE=" + db2[0] + ", SQLSTATE=" + db2[1] + ", SQLERRMC=" + message,
            db2[1], Integer.parseInt(db2[0]), e);
    }

    /**
     * Scans one statement outside of string literals and quoted names, rewriting the DB2 scalar
     * functions H2 lacks and dropping OPTIMIZE FOR n ROWS.
     */
    private static class Rewriter
    {
        Rewriter(String sql)
        {
            _sql = sql;
        }

        String rewriteAll()
        {
            StringBuffer out = new StringBuffer(_sql.length() + 16);
            rewriteRange(0, _sql.length(), out);
            return out.toString();
        }

        private void rewriteRange(int from, int to, StringBuffer out)
        {
            String lastWord = null;
            int i = from;
            while (i < to) {
                char c = _sql.charAt(i);
                if (c == '\'' || c == '"') {
                    int end = skipQuoted(i, to);
                    out.append(_sql, i, end);
                    i = end;
                    lastWord = null;
                }
                else if (isWordChar(c)) {
                    int end = i;
                    while (end < to && isWordChar(_sql.charAt(end))) {
                        end++;
                    }
                    String word = _sql.substring(i, end).toUpperCase();
                    boolean qualified = i > 0 && (_sql.charAt(i - 1) == '.' || _sql.charAt(i - 1) == '"');
                    int next = skipSpace(end, to);
                    if (word.equals("SYSDATE") && !qualified && (next >= to || _sql.charAt(next) != '(')) {
                        out.append("CURRENT TIMESTAMP");
                        i = end;
                        lastWord = word;
                        continue;
                    }
                    if (word.equals("OPTIMIZE")) {
                        Matcher m = OPTIMIZE_PATTERN.matcher(_sql).region(i, to);
                        if (m.lookingAt()) {
                            i = m.end();
                            continue;
                        }
                    }
                    if (!qualified && next < to && _sql.charAt(next) == '(' && FUNCTIONS.contains(word)
                        && !"AS".equals(lastWord)) {
                        int close = findClose(next, to);
                        if (close > 0 && rewriteFunction(word, splitArgs(next + 1, close), out)) {
                            i = close + 1;
                            lastWord = null;
                            continue;
                        }
                    }
                    out.append(_sql, i, end);
                    i = end;
                    lastWord = word;
                }
                else {
                    out.append(c);
                    i++;
                    if (!Character.isWhitespace(c)) {
                        lastWord = null;
                    }
                }
            }
        }

        private boolean rewriteFunction(String function, Vector args, StringBuffer out)
        {
            int n = args.size();
            if (function.equals("VALUE")) {
                if (n < 2) {
                    return false;
                }
                out.append("COALESCE(");
                appendArgs(args, 0, n, out);
                out.append(")");
                return true;
            }
            if (function.equals("CHAR")) {
                if (n == 1) {
                    out.append("CAST(");
                    appendArgs(args, 0, 1, out);
                    out.append(" AS VARCHAR)");
                    return true;
                }
                if (n == 2) {
                    String second = argText(args, 1).trim();
                    out.append("CAST(");
                    appendArgs(args, 0, 1, out);
                    out.append(second.matches("[0-9]+") ? " AS CHAR(" + second + "))" : " AS VARCHAR)");
                    return true;
                }
                return false;
            }
            // DECIMAL / DEC (expr [, precision [, scale]])
            if (n < 1 || n > 4) {
                return false;
            }
            String precision = (n >= 2) ? argText(args, 1).trim() : "5";
            String scale = (n >= 3) ? argText(args, 2).trim() : "0";
            out.append("CAST(");
            appendArgs(args, 0, 1, out);
            out.append(" AS DECIMAL(").append(precision).append(", ").append(scale).append("))");
            return true;
        }

        private void appendArgs(Vector args, int from, int to, StringBuffer out)
        {
            for (int a = from; a < to; a++) {
                if (a > from) {
                    out.append(",");
                }
                int[] range = (int[]) args.elementAt(a);
                rewriteRange(range[0], range[1], out);
            }
        }

        private String argText(Vector args, int index)
        {
            int[] range = (int[]) args.elementAt(index);
            return _sql.substring(range[0], range[1]);
        }

        // ranges of the top-level, comma-separated arguments between open+1 and close
        private Vector splitArgs(int from, int close)
        {
            Vector args = new Vector();
            int depth = 0;
            int start = from;
            int i = from;
            while (i < close) {
                char c = _sql.charAt(i);
                if (c == '\'' || c == '"') {
                    i = skipQuoted(i, close);
                    continue;
                }
                if (c == '(') {
                    depth++;
                }
                else if (c == ')') {
                    depth--;
                }
                else if (c == ',' && depth == 0) {
                    args.addElement(new int[] { start, i });
                    start = i + 1;
                }
                i++;
            }
            if (start < close || args.size() > 0) {
                args.addElement(new int[] { start, close });
            }
            return args;
        }

        private int findClose(int open, int to)
        {
            int depth = 0;
            int i = open;
            while (i < to) {
                char c = _sql.charAt(i);
                if (c == '\'' || c == '"') {
                    i = skipQuoted(i, to);
                    continue;
                }
                if (c == '(') {
                    depth++;
                }
                else if (c == ')') {
                    depth--;
                    if (depth == 0) {
                        return i;
                    }
                }
                i++;
            }
            return -1;
        }

        private int skipQuoted(int start, int to)
        {
            char quote = _sql.charAt(start);
            int i = start + 1;
            while (i < to) {
                if (_sql.charAt(i) == quote) {
                    if (i + 1 < to && _sql.charAt(i + 1) == quote) {
                        i += 2;
                        continue;
                    }
                    return i + 1;
                }
                i++;
            }
            return to;
        }

        private int skipSpace(int i, int to)
        {
            while (i < to && Character.isWhitespace(_sql.charAt(i))) {
                i++;
            }
            return i;
        }

        private static boolean isWordChar(char c)
        {
            return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
        }

        private String _sql;
    }

    private static final String URL_PREFIX = "jdbc:db2:";
    private static final String H2_PREFIX = "jdbc:h2:file:";
    private static final String H2_SUFFIX = ".mv.db";
    private static final String H2_OPTIONS = ";MODE=DB2;AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
    private static final String ROOT_PROPERTY = "xjs.server.root";
    private static final String DATA_PROPERTY = "xjs.db2.data";
    private static final String SCRIPTS_PROPERTY = "xjs.db2.scripts";

    private static final org.h2.Driver _h2 = new org.h2.Driver();

    private static final Pattern SAVEPOINT_PATTERN = Pattern.compile(
        "(?is)\\s*SAVEPOINT\\s+(\\S+)(\\s+UNIQUE)?\\s+ON\\s+ROLLBACK\\s+RETAIN\\s+(CURSORS|LOCKS)(\\s+ON\\s+ROLLBACK\\s+RETAIN\\s+(CURSORS|LOCKS))?\\s*;?\\s*");
    private static final Pattern CALL_PATTERN = Pattern.compile(
        "(?is)\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+([A-Za-z0-9_$#@.\"]+)\\s*\\}\\s*");
    private static final Pattern DESCRIBE_PATTERN = Pattern.compile(
        "(?is)\\s*DESCRIBE\\s+TABLE\\s+(?:([A-Za-z0-9_$#@]+)\\.)?([A-Za-z0-9_$#@]+)\\s*(?:SHOW\\s+DETAIL\\s*)?;?\\s*");
    private static final Pattern DDL_PATTERN = Pattern.compile("(?is)\\s*(CREATE|ALTER|DECLARE)\\s");
    private static final Pattern UPDATE_PATTERN = Pattern.compile("(?is)\\s*(INSERT|UPDATE|DELETE|MERGE)\\s");
    private static final Pattern PLUS_JOIN_PATTERN = Pattern.compile(
        "([A-Za-z_][A-Za-z0-9_]*)\\.([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*([A-Za-z_][A-Za-z0-9_]*)\\.([A-Za-z_][A-Za-z0-9_]*)\\s*\\(\\+\\)");
    private static final Pattern FROM_LIST_PATTERN = Pattern.compile("(?is)\\bFROM\\s+(.*?)\\s+WHERE\\s");
    private static final Pattern COUNT_PATTERN = Pattern.compile(
        "(?is)\\s*SELECT\\s+COUNT\\s*\\(\\s*\\*\\s*\\)\\s+FROM\\s*\\((.*)\\)\\s*([A-Za-z_][A-Za-z0-9_]*)\\s*");
    private static final Pattern OPTIMIZE_PATTERN = Pattern.compile("(?is)OPTIMIZE\\s+FOR\\s+[0-9]+\\s+ROWS?");

    private static final Vector SQL_METHODS = new Vector();
    private static final Vector FUNCTIONS = new Vector();
    private static final Hashtable ERROR_MAP = new Hashtable();

    static
    {
        String[] sqlMethods = { "prepareStatement", "prepareCall", "nativeSQL", "execute", "executeQuery",
            "executeUpdate", "executeLargeUpdate", "addBatch" };
        for (int i = 0; i < sqlMethods.length; i++) {
            SQL_METHODS.addElement(sqlMethods[i]);
        }
        String[] functions = { "CHAR", "DECIMAL", "DEC", "VALUE" };
        for (int i = 0; i < functions.length; i++) {
            FUNCTIONS.addElement(functions[i]);
        }
        // H2 error code -> DB2 SQLCODE, SQLSTATE
        Object[][] errors = {
            { Integer.valueOf(23505), "-803", "23505" },   // duplicate key
            { Integer.valueOf(23506), "-530", "23503" },   // parent key missing
            { Integer.valueOf(23503), "-532", "23504" },   // child rows exist
            { Integer.valueOf(23502), "-407", "23502" },   // null into not null
            { Integer.valueOf(22001), "-433", "22001" },   // value too long
            { Integer.valueOf(22003), "-413", "22003" },   // numeric overflow
            { Integer.valueOf(22012), "-801", "22012" },   // division by zero
            { Integer.valueOf(90006), "-359", "23522" },   // sequence exhausted
            { Integer.valueOf(42102), "-204", "42704" },   // table not found
            { Integer.valueOf(42103), "-204", "42704" },
            { Integer.valueOf(42104), "-204", "42704" },
            { Integer.valueOf(42122), "-206", "42703" },   // column not found
            { Integer.valueOf(42000), "-104", "42601" },   // syntax error
            { Integer.valueOf(42001), "-104", "42601" },
            { Integer.valueOf(90022), "-440", "42884" },   // function not found
            { Integer.valueOf(90087), "-440", "42884" },   // procedure signature not found
            { Integer.valueOf(50200), "-911", "40001" },   // lock timeout
            { Integer.valueOf(40001), "-911", "40001" },   // deadlock
            { Integer.valueOf(57014), "-952", "57014" },   // cancelled
            { Integer.valueOf(28000), "-4214", "28000" },  // wrong user or password
        };
        for (int i = 0; i < errors.length; i++) {
            ERROR_MAP.put(errors[i][0], new String[] { (String) errors[i][1], (String) errors[i][2] });
        }
    }
}
