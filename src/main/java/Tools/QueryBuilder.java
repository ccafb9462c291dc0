package Tools;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Builds the WHERE condition (and the SELECT) of a search. Conditions are joined with the operator
 * (AND unless set otherwise). Values are written as SQL literals by their type: texts quoted,
 * dates as date or timestamp literals, numbers plain. A null value or an empty text adds no
 * condition, so the raw text of a search field can be passed.
 */
public class QueryBuilder
{
	private final ArrayList<String> conditions;
	private String table;
	private String operator;
	private String order;
	private String groupBy;

	public QueryBuilder()
	{
		this(null);
	}

	public QueryBuilder(String table)
	{
		this.table = table;
		conditions = new ArrayList<String>();
		operator = "AND";
	}

	/**
	 * The value as SQL literal.
	 */
	protected static String literal(Object value)
	{
		if (value instanceof Calendar)
		{
			Calendar c = (Calendar) value;
			boolean dateOnly = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0
					&& c.get(Calendar.SECOND) == 0;
			SimpleDateFormat format = new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
			return "'" + format.format(c.getTime()) + "'";
		}
		if (value instanceof BigDecimal)
		{
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Boolean)
		{
			return ((Boolean) value).booleanValue() ? "1" : "0";
		}
		if (value instanceof Number)
		{
			return value.toString();
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	private static boolean isEmpty(Object value)
	{
		return value == null || (value instanceof String && ((String) value).trim().isEmpty());
	}

	/**
	 * column operator value, e.g. ("DATUM", ">=", calendar).
	 */
	public void addCondition(String column, String operator, Object value)
	{
		if (!isEmpty(value))
		{
			conditions.add(column + " " + operator + " " + literal(value));
		}
	}

	/**
	 * A condition written in SQL; parenthesize when it holds an OR. An empty text adds nothing.
	 */
	public void addClause(String sql, boolean parenthesize)
	{
		if (!isEmpty(sql))
		{
			conditions.add(parenthesize ? "(" + sql + ")" : sql);
		}
	}

	/**
	 * column IN (values); an empty list matches nothing. The flag puts the condition in
	 * parentheses.
	 */
	public void addInList(String column, List values, boolean parenthesize)
	{
		if (values == null || values.isEmpty())
		{
			conditions.add("1=0");
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Object value : values)
		{
			if (sb.length() > 0)
			{
				sb.append(',');
			}
			sb.append(literal(value));
		}
		addClause(column + " IN (" + sb + ")", parenthesize);
	}

	/**
	 * column IN (subquery).
	 */
	public void addSubquery(String column, String subquery, boolean parenthesize)
	{
		if (!isEmpty(subquery))
		{
			addClause(column + " IN (" + subquery + ")", parenthesize);
		}
	}

	/**
	 * column NOT IN (subquery).
	 */
	public void addNotInSubquery(String column, String subquery, boolean parenthesize)
	{
		if (!isEmpty(subquery))
		{
			addClause(column + " NOT IN (" + subquery + ")", parenthesize);
		}
	}

	/**
	 * The text anywhere in one of the comma-separated columns, case ignored.
	 */
	public void addLike(String columns, String text)
	{
		if (isEmpty(text))
		{
			return;
		}
		String pattern = literal("%" + text.trim().toUpperCase(Locale.GERMANY) + "%");
		StringBuilder sb = new StringBuilder();
		for (String column : columns.split(","))
		{
			if (sb.length() > 0)
			{
				sb.append(" OR ");
			}
			sb.append("UPPER(").append(column.trim()).append(") LIKE ").append(pattern);
		}
		conditions.add("(" + sb + ")");
	}

	/**
	 * Every word of the text (split at the separator) found in the column, the words joined with
	 * the conjunction (AND / OR).
	 */
	public void addWordSearch(String column, String text, String conjunction, String separator)
	{
		if (isEmpty(text))
		{
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String word : text.split(java.util.regex.Pattern.quote(separator)))
		{
			if (word.trim().isEmpty())
			{
				continue;
			}
			if (sb.length() > 0)
			{
				sb.append(' ').append(conjunction).append(' ');
			}
			sb.append("UPPER(").append(column).append(") LIKE ")
					.append(literal("%" + word.trim().toUpperCase(Locale.GERMANY) + "%"));
		}
		if (sb.length() > 0)
		{
			conditions.add("(" + sb + ")");
		}
	}

	/**
	 * AND or OR between the conditions.
	 */
	public void setOperator(String operator)
	{
		this.operator = operator.trim();
	}

	public void setOrderBy(String order)
	{
		this.order = order;
	}

	public void setGroupBy(String groupBy)
	{
		this.groupBy = groupBy;
	}

	/**
	 * Removes all conditions.
	 */
	public void reset()
	{
		conditions.clear();
	}

	/**
	 * The condition without WHERE; empty when there is none.
	 */
	public String build()
	{
		StringBuilder sb = new StringBuilder();
		for (String condition : conditions)
		{
			if (sb.length() > 0)
			{
				sb.append(' ').append(operator).append(' ');
			}
			sb.append(condition);
		}
		return sb.toString();
	}

	/**
	 * " WHERE condition", or an empty text.
	 */
	public String buildWhereClause()
	{
		String condition = build();
		return condition.isEmpty() ? "" : " WHERE " + condition;
	}

	public String buildSelect()
	{
		return buildSelect("*");
	}

	/**
	 * SELECT columns FROM table [WHERE …] [GROUP BY …] [ORDER BY …].
	 */
	public String buildSelect(String columns)
	{
		String sql = "SELECT " + columns + " FROM " + table + buildWhereClause();
		if (groupBy != null && !groupBy.trim().isEmpty())
		{
			sql = sql + " GROUP BY " + groupBy;
		}
		if (order != null && !order.trim().isEmpty())
		{
			sql = sql + " ORDER BY " + order;
		}
		return sql;
	}
}
