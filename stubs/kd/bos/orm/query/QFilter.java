package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Stand-in for the host platform's query filter: "property cp value" and-ed with further filters,
 * tested on a row keyed by property path. Supports =, !=, >, >=, <, <=, in and of("1=1"); a number
 * equals its decimal string and dates compare as dates.
 */
public class QFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String property;

	private final String cp;

	private final Object value;

	private final List<QFilter> ands = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	/** Only the always-true "1=1" is supported. */
	public static QFilter of(String expression) {
		if (!"1=1".equals(expression)) {
			throw new IllegalArgumentException("unsupported filter: " + expression);
		}
		return new QFilter(expression, null, null);
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter and(QFilter filter) {
		ands.add(filter);
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	/** Whether the row, keyed by property path, holds on this filter and all and-ed ones. */
	public boolean test(Map<String, Object> row) {
		return (cp == null || match(row.get(property))) && ands.stream().allMatch(f -> f.test(row));
	}

	private boolean match(Object actual) {
		switch (cp) {
			case "=":
				return same(actual, value);
			case "!=":
				return !same(actual, value);
			case "in":
				return values(value).stream().anyMatch(v -> same(actual, v));
			default:
				if (actual == null || value == null) {
					return false;
				}
				int c = compare(actual, value);
				return ">".equals(cp) ? c > 0 : ">=".equals(cp) ? c >= 0 : "<".equals(cp) ? c < 0 : c <= 0;
		}
	}

	/** Equality of two values: numbers by their decimal text, so 11 equals "11". */
	public static boolean same(Object a, Object b) {
		return Objects.equals(norm(a), norm(b));
	}

	private static Object norm(Object v) {
		return v instanceof Number ? new BigDecimal(v.toString()).stripTrailingZeros().toPlainString() : v;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(norm(a)).compareTo(String.valueOf(norm(b)));
	}

	/** A value as printed: dates as yyyy-MM-dd, with the time when it is not midnight. */
	public static String text(Object v) {
		if (v instanceof Date) {
			String s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
			return s.endsWith(" 00:00:00") ? s.substring(0, 10) : s;
		}
		if (v instanceof Object[] || v instanceof Collection) {
			return values(v).stream().map(QFilter::text).collect(Collectors.joining(", ", "(", ")"));
		}
		return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v);
	}

	private static Collection<?> values(Object v) {
		return v instanceof Object[] ? Arrays.asList((Object[]) v) : (Collection<?>) v;
	}

	@Override
	public String toString() {
		String self = cp == null ? property : property + " " + cp + " " + text(value);
		return ands.isEmpty() ? self
				: self + ands.stream().map(f -> " AND " + f).collect(Collectors.joining());
	}
}
