package kd.bos.servicehelper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in only: holds what the host's data file holds, the login org, the permitted orgs by org
 * function type and the rows of each entity (one flat row per entry line, keyed by field path).
 * Whole numbers are read as Long, decimals as BigDecimal and "yyyy-MM-dd" strings as dates.
 */
public class DataStore {

	private static Long orgId;

	private static final Map<String, List<Long>> PERM_ORGS = new LinkedHashMap<>();

	private static final Map<String, List<Map<String, Object>>> ENTITIES = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public static void load(File file) throws IOException {
		Map<String, Object> data = new ObjectMapper().readValue(file, Map.class);
		orgId = ((Number) data.get("orgId")).longValue();
		PERM_ORGS.clear();
		((Map<String, List<Number>>) data.get("permOrgs"))
				.forEach((type, ids) -> PERM_ORGS.put(type, ids.stream().map(Number::longValue).toList()));
		ENTITIES.clear();
		((Map<String, List<Map<String, Object>>>) data.get("entities")).forEach((entity, rows) -> {
			List<Map<String, Object>> read = new ArrayList<>();
			for (Map<String, Object> row : rows) {
				Map<String, Object> values = new LinkedHashMap<>();
				row.forEach((k, v) -> values.put(k, value(v)));
				read.add(values);
			}
			ENTITIES.put(entity, read);
		});
	}

	/** A data file value as the stand-in holds it. */
	public static Object value(Object v) {
		if (v instanceof Integer || v instanceof Long) {
			return ((Number) v).longValue();
		}
		if (v instanceof Number) {
			return new BigDecimal(v.toString());
		}
		if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2}")) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse((String) v);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return v;
	}

	public static Long getOrgId() {
		return orgId;
	}

	public static List<Long> getPermOrgs(String type) {
		return PERM_ORGS.getOrDefault(type, List.of());
	}

	public static List<Map<String, Object>> getRows(String entity) {
		return ENTITIES.getOrDefault(entity, List.of());
	}
}
