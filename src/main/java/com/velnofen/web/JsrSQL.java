/*
 * Wraps one database connection, taken from a container DataSource, for simple table browsing and
 * editing. The constructor with a database name, or setDataBaseName, connects. setSelect or setSQL
 * then runs a query and leaves its ResultSet, metadata and a row buffer in fields that setNextRow,
 * getRowValues, getColNames, update and delete all read, so calls must follow that order on one
 * instance. update writes changed columns back through the updatable result set, or inserts a row,
 * and stamps column 2 on each write. getFields describes a table and getTables lists tables,
 * keeping the list in static fields shared by every instance; errors are shown through sysout and
 * become zero counts, empty values or status strings instead of exceptions.
 */
package com.velnofen.web;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class JsrSQL {
	static final String COPYRIGHT = "Copyright 1998-2003, Example Software.  See: www.vendor.example/copyright.";
	static final String DBHOST = "localhost";
	/**
	 * Null until connect succeeds; getTables connects again while it stays null, and setSQL then
	 * reports no columns.
	 */
	Connection conn;//Connection variable

	public JsrSQL() {

	}
	public JsrSQL(String dbName) {
		setDataBaseName(dbName);
	}

	String dataBaseName = "";
	/**
	 * Holds the last statement created, plain or prepared; prepare and setSQL close it before
	 * replacing it, which also closes any result set it produced.
	 */
	Statement stmt;
	ResultSet results;
	ResultSetMetaData rsmd;
	static JsrUtil u = new JsrUtil();
	JsrSysout sysout = new JsrSysout();
	JsrLineIn in = new JsrLineIn();
	JsrLineOut out = new JsrLineOut();
	String sql = "";
	/**
	 * Static, so the table count and list from getTables are shared by every instance and
	 * overwritten by the latest call.
	 */
	static int tableNum = 0;
	static String[] tableName;
	int tableRow = 0;
	int rowCount = 0;
	int numberOfColumns = 0;
	String type;
	int i = 0;
	int firstParen = 0;
	int lastParen = 0;
	String[] fieldName;
	String[] fieldType;
	String[] fieldLen;
	/**
	 * Row buffer: one slot per result column after a query, or a single empty string after a
	 * failure; getRowValues refills it and update compares against it to find changed columns.
	 */
	String[] rowValue;
	/**
	 * True while update works on an inserted row; getString(int) then falls back to rowValue when
	 * the result set cannot be read.
	 */
	boolean newRow = false;
	String[] colNames;
	int[] displaySizes;
	/**
	 * Consumed and reset by the next setSelect, so each setSelectForUpdate call makes only one
	 * query updatable.
	 */
	boolean forUpdate = false;

//-------------------------------------------------------------------------------------
	public void setDataBaseName(String dbName) {
		dataBaseName = dbName;
		connect(dataBaseName);
	}

//-------------------------------------------------------------------------------------
	//set up for next select as for update
	public int setSelectForUpdate(String fromName) {
		forUpdate = true;
		return setSelect(fromName);
	}
//-------------------------------------------------------------------------------------
	// each ? in fromName takes the next of values
	public int setSelect(String fromName, String... values) {
		// This local count shadows the rowCount field, which this method leaves unchanged.
		int rowCount = 0;
		try {
			int concurrency = ResultSet.CONCUR_READ_ONLY;
			if (forUpdate) {
				concurrency = ResultSet.CONCUR_UPDATABLE;
				forUpdate = false;
			}
			// Example: fromName "items WHERE id = ?" with values {"7"} runs SELECT COUNT(*) FROM
			// items WHERE id = ? and then SELECT * FROM items WHERE id = ?, both with 7 bound, so
			// the count matches the rows that follow.
			sql = "SELECT COUNT(*) FROM " + fromName;
			results = prepare(concurrency, values).executeQuery();
			if (results == null) {
				sysout.display(" setSelect: result set is NULL");
				rowCount = 0;
				numberOfColumns = 0;
				rowValue = new String[1];
				rowValue[0] = "";
			} else {
				// COUNT(*) returns exactly one row, so one next() reaches the count.
				results.next();
				rowCount = results.getInt(1);

				sql = "SELECT * FROM " + fromName;
				// prepare closes the counting statement first, so this row query's result set
				// becomes the cursor that later calls read.
				results = prepare(concurrency, values).executeQuery();
				rsmd = results.getMetaData();
				numberOfColumns = rsmd.getColumnCount();
				rowValue = new String[numberOfColumns];
			}
			sysout.display(" setSelect: " + sql);
			sysout.display(" " + rowCount + " rows " + numberOfColumns
					+ " cols found in result set");
		} catch (SQLException e) {
			sysout.display(" setSelect: " + sql);
			sysout.display(" exception: " + e.getMessage());
			// A failure leaves a one-slot buffer, so getRowValues and update still have an array
			// to walk.
			rowCount = 0;
			numberOfColumns = 0;
			rowValue = new String[1];
			rowValue[0] = "";
		}

		return rowCount;
	}

//-------------------------------------------------------------------------------------
	public int setSQL(String fromSQL) {

		int colCount = 0;
		boolean areResults = false;
		try {
			if (conn == null) {
				areResults = false;
			} else {
				if (stmt != null) {
					stmt.close();
				}
				stmt = conn.createStatement();
				// execute returns true only when the first result is a ResultSet; an update count
				// or a missing connection both lead to zero columns.
				areResults = stmt.execute(fromSQL);
			}
			if (!areResults) {
				sysout.display(" setSQL: colCount==0 for " + fromSQL);
				colCount = 0;
				numberOfColumns = 0;
				rowValue = new String[1];
				rowValue[0] = "";

			} else {
				results = stmt.getResultSet();
				rsmd = results.getMetaData();
				colCount = numberOfColumns = rsmd.getColumnCount();
				rowValue = new String[numberOfColumns];
			}
			sysout.display(" setSQL: " + fromSQL);
			sysout.display(" " + numberOfColumns + " cols found in result set");
		} catch (SQLException e) {
			sysout.display(" setSql: " + fromSQL);
			sysout.display(" exception: " + e.getMessage());
			colCount = 0;
			numberOfColumns = 0;
			rowValue = new String[1];
			rowValue[0] = "";
		}

		// Returns the column count, not a row count as setSelect does.
		return colCount;
	}

//-------------------------------------------------------------------------------------
	// each ? in fromSQL takes the next of values
	public int setIUD(String fromSQL, String... values) {
		int rowCount = 0;
		try {
			sql = fromSQL;
			// executeUpdate returns the number of affected rows; values bind the same way as in
			// setSelect.
			rowCount = prepare(ResultSet.CONCUR_READ_ONLY, values).executeUpdate();
			sysout.display(" setIUD: " + sql + " " + rowCount + " rows updated");
		} catch (SQLException e) {
			sysout.display(" setIUD: " + sql);
			sysout.display(" exception: " + e.getMessage());
			rowCount = 0;
		}
		return rowCount;
	}
//-------------------------------------------------------------------------------------
	// the statement for sql, its ? marks set to values in turn; an updatable one scrolls, as
	// update() goes to an inserted row with last()
	PreparedStatement prepare(int concurrency, String[] values) throws SQLException {
		if (stmt != null) {
			stmt.close();
		}
		PreparedStatement prepared = conn.prepareStatement(sql, concurrency == ResultSet.CONCUR_UPDATABLE
				? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY, concurrency);
		// Values bind as strings, values[0] to parameter 1 and so on.
		for (int k = 0; k < values.length; k++) {
			prepared.setString(k + 1, values[k]);
		}
		stmt = prepared;
		return prepared;
	}
//-------------------------------------------------------------------------------------
	public String[] getColNames() {
		// Names come from the metadata of the last query; colNames is kept because update uses it
		// in its messages, so call this before update.
		colNames = new String[numberOfColumns];
		for (int i = 0; i < numberOfColumns; i++) {
			try {
				colNames[i] = rsmd.getColumnName(i + 1);
			} catch (SQLException e) {
				sysout.display(" getColumnName exception: " + e.getMessage());
			}
		}
		return colNames;
	}
//-------------------------------------------------------------------------------------
	public int[] getColDisplaySize() {
		displaySizes = new int[numberOfColumns];
		for (int i = 0; i < numberOfColumns; i++) {
			try {
				displaySizes[i] = rsmd.getColumnDisplaySize(i + 1);
			} catch (SQLException e) {
				sysout.display(" getColumnDisplaySize exception: " + e.getMessage());
			}
		}
		return displaySizes;
	}
//-------------------------------------------------------------------------------------
	public boolean setNextRow() {
		boolean isNext = false;
		try {
			// A null results, before any query, raises the NullPointerException caught below and
			// gives false.
			isNext = results.next();
		} catch (SQLException e) {
			sysout.display(" setNextRow SQL exception: " + e.getMessage());
		} catch (NullPointerException e) {
			sysout.display(" setNextRow SQL result set is NULL: " + e.getMessage());
		}
		return isNext;
	}
//-------------------------------------------------------------------------------------
	public String[] getRowValues() {
		// getString turns SQL NULL into "" and an empty column 2 into "*new*", so the buffer holds
		// no nulls.
		for (int k = 0; k < rowValue.length; k++) {
			rowValue[k] = getString(k + 1);
		}

		return rowValue;
	}
//-------------------------------------------------------------------------------------
	public String delete(String[] newRowValue) {
		String status = "****";

		// newRowValue[0] only feeds the message; the row removed is the one under the cursor.
		sysout.display("Deleting Row *ID=" + newRowValue[0]);

		try {

			results.deleteRow();

		} catch (SQLException e) {
			sysout.display(" deleteRow() SQL exception: " + e.getMessage());
			status = "SQL: " + e.getMessage();
		}

		// Status stays "****" only when deleteRow succeeded, giving "**** row deleted!!!".
		if (status.equals("****"))
			status += " row deleted!!!";
		return status;
	}


	//-------------------------------------------------------------------------------------
		public String update(String[] newRowValue) {
			String status = "****";

			newRow = false;
			int fieldsChanged = 0;
			// a "*new*" value in the second column marks a row to be inserted
			if (newRowValue[1] != null && newRowValue[1].equals("*new*")) {
				try {
					results.moveToInsertRow();
				} catch (SQLException e) {
					sysout.display(" moveToInsertRow " + e.getMessage());
				}
				sysout.display("JsrSQL: Assume addition");
				newRow = true;
			}

			// For an insert every column counts as changed. Example: rowValue {"5","x","Bob"} and
			// newRowValue {"5","x","Rob"} differ only in column 3, so fieldsChanged is 1 and the
			// status ends "**** 1 fields were changed."; with "*new*" in slot 1, all three columns
			// are written.
			for (int k = 0; k < rowValue.length; k++) {
				if (newRow || !rowValue[k].equals(newRowValue[k])) {
					fieldsChanged++;
					try {
						sysout.display("Updating " + colNames[k] + " to: " + newRowValue[k]
								+ " from: " + rowValue[k]);
						results.updateString(k + 1, newRowValue[k]);
						// The buffer is updated column by column, so a later update compares
						// against what was written.
						rowValue[k] = newRowValue[k];
					} catch (Exception e) {
						sysout.display(" update(" + (k + 1) + ") SQL exception: " +
								e.getMessage());
						status = "SQL: " + e.getMessage();
					}
				}
			}
			// Any failed column changes the status, so the row is then neither written nor
			// inserted.
			if (status.equals("****") && fieldsChanged > 0) {
				sysout.display("Updating Row *ID=" + newRowValue[0]);
				try {
					// Column 2 is rewritten on every write with the first 16 characters of
					// u.getDateTime(), which also replaces the "*new*" marker copied into it
					// during an insert.
					rowValue[1] = u.getDateTime().substring(0, 16);
					results.updateString(2, rowValue[1]);
					if (newRow) {
						results.insertRow();
						// After insertRow the cursor still sits on the insert row; last() moves it
						// back onto a real row of the result set.
						results.last();
					} else {
						results.updateRow();
					}
				} catch (SQLException e) {
					sysout.display(" updateRow() SQL exception: " + e.getMessage());
					status = "SQL: " + e.getMessage();
				} catch (Exception e) {
					sysout.display(" updateRow() Exception: " + e.getMessage());
					status = "***: " + e.getMessage();
				}
			}

			if (status.equals("****"))
				status += " " + fieldsChanged + " fields were changed.";
			return status;
		}
	//-------------------------------------------------------------------------------------
	public String getString(int colNum) {
		String fixResult;
		try {
			fixResult = results.getString(colNum);
		} catch (SQLException e) {
			// While an insert is active, a read the result set refuses returns the value just
			// written from the buffer.
			if (newRow) {
				fixResult = rowValue[colNum - 1];
			} else {
				fixResult = "";
				if (colNum == 2)
					fixResult = "*new*";
			}
		}
		// Example: a NULL in column 3 reads as "", and in column 2 as "*new*", the marker update
		// treats as a request to insert.
		if (fixResult == null) {
			fixResult = "";
			if (colNum == 2)
				fixResult = "*new*";
		}
		return fixResult;
	}
//-------------------------------------------------------------------------------------
	public String getString(String colName) {
		String fixResult;
		try {
			fixResult = results.getString(colName);
		} catch (SQLException e) {
			fixResult = "";
			// By name, only a column called LastUpdate gets the "*new*" marker.
			if (colName.equals("LastUpdate"))
				fixResult = "*new*";
		}
		if (fixResult == null) {
			fixResult = "";
			if (colName.equals("LastUpdate"))
				fixResult = "*new*";
		}
		return fixResult;
	}
//-------------------------------------------------------------------------------------
	private void connect(String dbName) {

			// Load class into memory
			try {
				// A failed load is only shown; the DataSource lookup below still runs.
				Class.forName("org.gjt.mm.mysql.Driver");
			} catch (Exception e) {
				sysout.display(" Unable to load driver");
				e.printStackTrace();
			}

			// Create connection to datasource
			try {
				// sql is set before each step, so the error messages name the step that failed.
				sql = "Connection to " + "jdbc/MySql:";
				Context myContext = new InitialContext();
				// The pool is found by JNDI under the component's java:comp/env context, so this
				// works only where the container binds jdbc/MySql.
				Context envContext = (Context) myContext.lookup("java:comp/env");
				DataSource ds = (DataSource) envContext.lookup("jdbc/MySql");
				conn = ds.getConnection();
				stmt = conn.createStatement();
				// USE switches the connection to dbName; the plain statement kept in stmt is what
				// getFields and getTables later query through.
				sql = "USE " + dbName;
				stmt.execute(sql);

				sysout.display(sql + ": connection to jdbc/MySql established.");
			} catch (SQLException e) {
				sysout.display(sql + ": connect SQL exception: " + e.getMessage());
			} catch (Exception e) {
				sysout.display(sql + ": connect Other exception: " + e.getMessage());
			}
	}
//-------------------------------------------------------------------------------------
	public void close() {
		// Closes in reverse order of creation: result set, statement, connection.
		try {
			if (results != null) {

				results.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			sysout.display(" close SQL exception: " + e.getMessage());
		} catch (NullPointerException e) {
			sysout.display(" close SQL result set is NULL: " + e.getMessage());
		}
	}
//-------------------------------------------------------------------------------------
	public int getFields(String tableName) {
		try {
			sql = "DESCRIBE " + tableName;
			sysout.display(" getFields executeQuery: " + sql);
			// DESCRIBE gives one row per table column, so tableRow ends as the column count; the
			// query runs twice, first to size the arrays.
			results = stmt.executeQuery(sql);
			tableRow = 0;
			while (results.next()) {
				tableRow++;
			}
			fieldName = new String[tableRow];
			fieldType = new String[tableRow];
			fieldLen = new String[tableRow];
			rowValue = new String[tableRow];

			results = stmt.executeQuery(sql);
			int i = 0;
			while (results.next()) {
				fieldName[i] = getString(1);
				type = getString(2);
				firstParen = type.indexOf("(");
				lastParen = type.indexOf(")");
				// Example: "varchar(40)" gives type "varchar" and length "40", "decimal(10,2)"
				// gives length "10,2", and "int", with no parentheses, gives type "int" and an
				// empty length.
				if ((firstParen > 0) && (lastParen > firstParen)) {
					fieldLen[i] = type.substring(firstParen + 1, lastParen);
					fieldType[i] = type.substring(0, firstParen);
				} else {
					fieldLen[i] = "";
					fieldType[i] = type;
				}
				i++;
			}
		} catch (SQLException e) {
			sysout.display(" getFields SQL exception: " + e.getMessage());
		}

		return tableRow;
	}
//-------------------------------------------------------------------------------------
	public String[] getNames() {
		// Null until getFields has run.
		return fieldName;
	}
//-------------------------------------------------------------------------------------
	public String[] getTables(String dbName) {
		// Connects on demand, so this can be the first call on an instance built with the
		// no-argument constructor.
		if (conn == null) {
			connect(dbName);
		}

		try {
			sql = "SHOW TABLES";

			sysout.display(" get Tables executeQuery: " + sql);
			results = stmt.executeQuery(sql);
			tableNum = 0;
			while (results.next()) {
				tableNum++;
			}

			sysout.display("# Tables in " + dbName + ": " + tableNum);

			tableName = new String[tableNum];
			results = stmt.executeQuery(sql);
			// Counts with the field i, so i holds the number of tables once the loop ends.
			for (i = 0; results.next(); i++) {
				tableName[i] = getString(1);
				// Only the first letter is upper-cased: "orders" becomes "Orders".
				tableName[i] = tableName[i].substring(0, 1).toUpperCase() + tableName[i].substring(1);
				sysout.display((i + 1) + " " + tableName[i]);
			}
		} catch (SQLException e) {
			sysout.display(" getTables SQL exception: " + e.getMessage());
		}

		return tableName;
	}
//-------------------------------------------------------------------------------------

}
