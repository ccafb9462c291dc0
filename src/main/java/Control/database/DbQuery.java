/*
 * Wraps a JDBC statement inherited from DatabaseConnection together with the result set of the
 * last query. The execute methods replace resultSet, next advances it, and the typed getters read
 * columns of the current row. Most SQL errors are printed to stderr and turned into defaults such
 * as "", 0, false or null rather than thrown. In remote mode executeStatement checks the
 * connection before running. The static helpers use the shared secondary connection, so the result
 * set runQuery returns belongs to that connection and is replaced by its next query.
 */
package Control.database;

import Control.Main;
import Tools.Classic.ClassicDateFormat;
import Tools.calendar.CalendarView;
import Tools.swing.AppHelper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class DbQuery extends DatabaseConnection {
	/**
	 * Shared by every getter; replaced by each query that yields rows and set to null after a
	 * failed execSql.
	 */
	private ResultSet resultSet;
	private String sql;
	/**
	 * Starts at 0, so the first statement in remote mode always checks the connection.
	 */
	private long lastPingMillis;
	
	public final ResultSet getResultSet(){return resultSet;}
	public final void setSql(String s){sql=s;}
	/**
	 * Returns false at the end of the rows and also when there is no result set or the driver
	 * fails, so a read loop simply ends.
	 */
	public final boolean next() {
		boolean b = false;
		try {
			b = resultSet.next();
		} catch (SQLException | NullPointerException e) {}
		return b;
	}
	
	/**
	 * SQL NULL and errors both come back as "", never null.
	 */
	public final String getString(String s) {
		String s2;
		try {
			s2 = resultSet.getString(s);
			if(s2 == null) {
				return "";
			}
		} catch(SQLException sqlex2) {
			System.err.println("SQLException: "+sqlex2);
			return "";
		}
		return s2;
	}
	
	/**
	 * The stored value is used as a key into the resource bundle; a missing key keeps the raw
	 * value. The leading underscore is stripped after the lookup, so "_Foo" with no bundle entry
	 * returns "Foo".
	 */
	public final String getLocalizedString(String field, String resourcePath) {
		String fieldValue;
		try {
			fieldValue = resultSet.getString(field);
			if(fieldValue == null) {
				fieldValue = "";
				
			} else if (resourcePath != null) {
				try {
					fieldValue = ResourceBundle.getBundle(resourcePath).getString(fieldValue);
				} catch (MissingResourceException e) {}
			}
			
			if (fieldValue.startsWith("_")) {
				fieldValue = fieldValue.substring(1);
			}
			
		} catch(SQLException sqlex2) {
			System.err.println("SQLException: "+sqlex2);
			return "";
		}
		
		return fieldValue;
	}
	
	/**
	 * index is the 1-based JDBC column. NULL or empty values return "" before metadata is read.
	 * VARCHAR values are looked up in the bundle only when the path is longer than one character;
	 * DATE values are converted from the SQL format to the display format, and if that fails the
	 * break returns the raw string. Other column types come back as getString gives them.
	 */
	public final String getColumnValue(final int index, String resourcePath) {
		String colString;
		int columnType;
		String colField;
		ResultSetMetaData meta;
		Date d;
		
		try {
			colString = resultSet.getString(index);
			if (colString == null || colString.length() <= 0) return "";
			
			meta = resultSet.getMetaData();
			columnType = meta.getColumnType(index);
			
			switch (columnType) {
				case Types.VARCHAR:
					if (resourcePath != null && resourcePath.length() > 1) {
						try {
							colField = ResourceBundle.getBundle(resourcePath).getString(colString);
							colString = colField;
						} catch (MissingResourceException | NullPointerException e) {}
					}
					
					if (colString.startsWith("_")) {
						colString = colString.substring(1);
					}
					
					break;
					
				case Types.DATE:
					try {
						d = ClassicDateFormat.getSqlFormat().parse(colString);
						return ClassicDateFormat.getDisplayFormat().format(d);
					} catch (Exception e) {}
					break;
			}
			
			
		} catch (SQLException sqlex) {
			System.err.println("SQLException: "+sqlex);
			return "";
		}
		return colString;
	}
	
	/**
	 * Unlike getColumnValue this does not check the column type; any exception while parsing or
	 * formatting leaves the value as read, so text that is not in the SQL format is returned
	 * unchanged.
	 */
	public final String getFormattedDate(final int indexColumn) {
		String dateStr;
		Date d;
		
		try {
			dateStr = resultSet.getString(indexColumn);
			
			try {
				d = ClassicDateFormat.getSqlFormat().parse(dateStr);
				dateStr = ClassicDateFormat.getDisplayFormat().format(d);
			} catch (Exception e){}
		
		} catch(SQLException sqlex) {
			System.err.println("SQLException: "+sqlex);
			return "";
		}
		
		return dateStr;
	}
	
	/**
	 * Also 0 when no query has produced a result set.
	 */
	public final int getColumnCount() {
		try {
			return resultSet.getMetaData().getColumnCount();
		} catch(SQLException sqlex2) {
			System.err.println("SQLException: "+sqlex2);
			return 0;
		} catch (NullPointerException ne) {
			System.err.println("NullPointerException: "+ne);
			return 0;
		}
	}
	
	public final String getColumnName(int index) {
		try {
			return resultSet.getMetaData().getColumnName(index);
		} catch(SQLException sqlex2) {
			System.err.println("SQLException: "+sqlex2);
			return "";
		}
	}
	
	public final int getIntByName(String columnName) {
		try {
			return resultSet.getInt(columnName);
		} catch(SQLException sqlex2) {
			System.err.println("SQLException: "+sqlex2);
			return 0;
		}
	}
	
	/**
	 * JDBC returns 0 for SQL NULL, so 0 here can mean NULL, a stored 0 or an error.
	 */
	public final int getInt(int index) {
		try {
			return resultSet.getInt(index);
		} catch(SQLException sqlex2) {
			System.err.println("SQLException: "+sqlex2);
			return 0;
		}
	}
	
	/**
	 * A stored 0, SQL NULL (read as 0) and an error all end as -1, so they cannot be told apart.
	 */
	public final int getIntOrNegOne(String s) {
		int i = -1;
		try{i = resultSet.getInt(s);
		}catch(SQLException sqlex2){
			System.err.println("SQLException: "+sqlex2);
		}
		
		if (i == 0) i = -1;
		
		return i;
	}
	
	public final double getDouble(String s) {
		double d;
		try {
			d = resultSet.getDouble(s);
		} catch(SQLException sqlex2) {
			System.err.println("SQLException: "+sqlex2);
			return 0;
		}
		return d;
	}
	
	/**
	 * Errors give 0, but SQL NULL gives the driver's null.
	 */
	public final BigDecimal getBigDecimal(String s) {
		BigDecimal bd;
		try {
			bd = resultSet.getBigDecimal(s);
		} catch(SQLException sqlex2) {
			System.err.println("SQLException: "+sqlex2);
			return new BigDecimal(0);
		}
		return bd;
	}
	
	public final float getFloat(String s) {
		float f;
		try{
			f = resultSet.getFloat(s);
		}catch(SQLException sqlex2){
			System.err.println("SQLException: "+sqlex2);
			return 0;
		}
		return f;
	}
	
	public final boolean getBoolean(String s) {
		boolean b;
		try{
			b = resultSet.getBoolean(s);
		}catch(SQLException sqlex2){
			System.err.println("SQLException: "+sqlex2);
			return false;
		}
		return b;
	}
	
	public final void executeSql(String s) {
		sql = s;
		execSql();
	}
	
	// SELECT statements fill the result set; anything else is split at ';' and run as updates.
	public final void execSql() {
		String s1;
		String s2 = "";
		String as[];
		
		if (sql != null) {
			try{
				// Only the first word, upper-cased, decides the path, so " select ..." counts as a
				// query while a statement starting with WITH or a parenthesis takes the update
				// route.
				s1 = sql.trim().split("\\s+")[0];
				s2 = s1.toUpperCase();
				
				if (s2.equals("SELECT")) {
					resultSet = statement.executeQuery(sql);
				} else {		                
					as = sql.split("[;]");
					// Each part runs as its own update, so "UPDATE a SET x=1; DELETE FROM b" runs
					// two statements; an exception skips the parts after it, but earlier ones have
					// already run.
					for (int i = 0; i < as.length; i++) 
						statement.executeUpdate(as[i]);
					
				}
			}catch(SQLException sqlex) { 
				// Cleared so next() after a failed query returns false instead of reading an older
				// result.
				resultSet = null;
				System.err.println("SQL-Anfrage:\n" +sql+"\nSQLException: "+sqlex);
				return; 
			} catch (NullPointerException e) {
				// Reached when no statement exists, for example before a connection is made.
				System.err.println("NPE Url "+getUrl());
			}
		} else {
			System.err.println("Es muss zuerst mit setSqlStmt(String) eine Anweisung uebergeben werden, ");
			System.err.println("bevor execSql() ausgefuehrt werden kann!");
		}
	}
	
	public final void executeQuery(String sql) {
		this.sql= sql;
		executeStatement(sql, true);
	}
	
	public final void logAndExecute(String sql) {
		System.out.println(sql);
		executeQuery(sql);
	}
	
	public final void executeStatement(String s, boolean displayError) {
		Boolean b_val;
		long timeMillis;
		
		try {
			if (Main.isRemoteMode()) {	
				// check the connection at most every two minutes and reconnect if it is gone
				if ((timeMillis = Calendar.getInstance().getTimeInMillis())-lastPingMillis > 120*1000) {
					if (!(b_val = getConnection().isValid(10))) {
						System.err.println("DB-Connection lost - Reconnecting...");
						this.connect(true);
					}
				}
				
				// Updated on every remote call, so the validity check, with a 10 second timeout,
				// runs only after more than 120 s pass between two statements.
				lastPingMillis = timeMillis;
			}
			
			if (statement == null) return;
				
			// A false result means an update count; the previous result set is then closed but
			// still referenced, so getters report errors and return their defaults until the next
			// query.
			if ((b_val = statement.execute(s))) {
				resultSet = statement.getResultSet();
			} else {
				if (resultSet != null) {
					resultSet.close();
				}
			}
		} catch (SQLException e) {
			// With displayError false, failures are silent and the caller cannot detect them.
			if (!displayError) {
				return;
			}
			System.err.println("SQL-Fehler:\n" + s);
			System.err.println(e);
			
		}
	}
	
	/**
	 * A raw builder runs as a query that fills resultSet, any other builder as an update; on
	 * failure status is set to 0 so the caller can check the builder afterwards.
	 */
	public final void executeRecord(final QueryBuilder r) {
		if (r.isRaw()) {
			try {
				resultSet = statement.executeQuery(r.getSql());
			} catch (SQLException e) {
				System.out.println("SQLException: "+e);
				System.err.println("Bei der Ausfuehrung folgender Anweisung ist ein Fehler aufgetreten:");
				e.printStackTrace();
				System.err.println(r.getSql());
				System.err.println(e.getMessage()+"\n"+e.getSQLState()+"\n"+e.getErrorCode());
				r.status = 0;
			}
		} else {
			try {
				statement.executeUpdate(r.getSql());
			} catch (SQLException e) {
				System.out.println("SQLException: "+e);
				System.err.println("Bei der Ausfuehrung folgender Anweisung ist ein Fehler aufgetreten:");
				System.err.println(r.getSql());
				System.err.println(e.getMessage()+"\n"+e.getSQLState()+"\n"+e.getErrorCode());
				r.status = 0;
			}
		}
	}
	
	// Connections run in auto-commit mode unless switched off; only then is there anything to commit.
	public final void commit() {
		try {
			if (!getConnection().getAutoCommit()) {
				getConnection().commit();
			}
		} catch (SQLException | NullPointerException e) {
			System.err.println("SQLException: "+e);
		}
	}
	
	/**
	 * Timestamp.valueOf expects the JDBC escape format yyyy-mm-dd hh:mm:ss[.f...]; its
	 * IllegalArgumentException for other text is not caught here.
	 */
	public final Calendar getTimestamp(String s) {
		Timestamp time;
		Calendar c;
		
		try {
			String str = resultSet.getString(s);
			if (str == null) {
				return null;
			}
			time = Timestamp.valueOf(str);
			c = Calendar.getInstance();
			c.setTimeInMillis(time.getTime());
		} catch (SQLException e) {
			return null;
		}
		return c;
	}
	
	public final Calendar getDate(String s) {
		java.sql.Date d;
		Calendar c;
		
		try {
			d = resultSet.getDate(s);
			if (d == null) {
				return null;
			}
			c = Calendar.getInstance();
			c.setTime(d);
		} catch (SQLException e) {
			System.err.println("SQLException: "+e);
			return null;
		}
		return c;
	}
	
	/**
	 * Returns null when the driver gives anything other than a Timestamp for the column, including
	 * SQL NULL.
	 */
	public final Calendar getTimestampCalendar(String s) {
		Calendar c;
		Object o;
		Timestamp t;
		
		try {
			o = resultSet.getObject(s);
			if (!(o instanceof Timestamp)) {
				return null;
			}
			
			t = (Timestamp)o;
			c = Calendar.getInstance();
			c.setTimeInMillis(t.getTime());
		} catch (SQLException e) {
			System.err.println("SQLException: "+e);
			return null;
		}
		
		return c;
	}
	
	// Drops the seconds part of the stored value before parsing it.
	public final Calendar getParsedCalendar(String s) {
		String str;
		Calendar c;
		
		try {
			c = Calendar.getInstance();
			str = resultSet.getString(s);
			if (str == null) {
				return null;
			}
			
			// Example: "<date> 14:30:15" becomes "<date> 14:30". The value needs at least two
			// colons; with only one, the second substring throws StringIndexOutOfBoundsException,
			// which is not caught.
			c = CalendarView.parseDateTime(str.substring(0, str.indexOf(":"))+":"+
					str.substring(str.indexOf(":")+1, str.lastIndexOf(":")));
			
		} catch (SQLException e) {
			System.err.println("SQLException: "+e);
			return null;
		}
		
		return c;
	}
	
	public final Object getObjectByName(String name) {
		try {
			return resultSet.getObject(name);
		} catch (SQLException e) {
			System.err.println("SQLException: "+e);
			return null;
		}
	}
	
	public final Object getObjectAt(int colIndex) {
		try {
			return resultSet.getObject(colIndex);
		} catch (SQLException e) {
			System.err.println("SQLException: "+e);
			return null;
		}
	}
	
	/**
	 * Opens a separate connection with the same driver, URL and credentials; the caller owns it,
	 * and writeRow closes its copy in a finally block.
	 */
	public final DbQuery copy() {
		DbQuery result = new DbQuery();
		
		result.setDriverClass(getDriverClass());
		result.setUrl(getUrl());
		result.setCredentials(getUser(), getPassword());
		result.connect(true);
		
		return result;
	}
	
	/**
	 * Doubles single quotes for use inside an SQL string literal, so it's becomes it''s; null
	 * passes through unchanged.
	 */
	public static String escapeQuotes(String s) {
		if (s != null) s = s.replace("'", "''"); 
		return s;
	}
	
	/**
	 * The returned result set belongs to the shared secondary connection and is replaced by its
	 * next query, such as a settings read.
	 */
	public static ResultSet runQuery(String sql) {
		DbQuery dbs;
		
		dbs = Main.getSecondaryConnection();
		dbs.executeQuery(sql);
		
		return dbs.resultSet;
	}
	
	public static void deleteById(String table, int id) {
		AppHelper.deleteById(table, id);
	}
}
