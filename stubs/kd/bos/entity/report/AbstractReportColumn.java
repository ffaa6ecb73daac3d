package kd.bos.entity.report;

/**
 * Stand-in for the host platform's report column.
 */
public abstract class AbstractReportColumn {
}
