/*
 * Contract for opening a database connection from a url, port id, database name, user id and an
 * Oracle flag, and for returning a connection.
 */
package com.hp.autopassj.core.usage;

import java.sql.Connection;
import java.sql.SQLException;

public interface AutoPassUsagePersistenceLocal {

    public Connection getConnection() throws SQLException;

    public void createConnection(String url, String portid, String dbase, String userid, boolean isOracle) throws SQLException;
}
