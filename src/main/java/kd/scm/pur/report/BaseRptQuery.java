/*
 * Builds the purchase order tracking report as one algo DataSet. getData turns the report filter
 * items into an order filter and reads order lines. It then reads seven follow-up document kinds
 * (receive notice, receipt, in-stock, return, check, invoice, pay) with no filter. Each kind is
 * reduced to one row per order line by sumByOrderLine, and those results are chained onto the
 * order set as left joins. assembleDataSetFields supplies the column lists for each join.
 * dataSet2Filter separately turns a DataSet's poentryid values into a filter map of the form
 * {materialentry.poentryid: {in: ids}}.
 */
package kd.scm.pur.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.JoinType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;

/**
 * Report data plugin. It lists purchase order lines and left-joins each kind of follow-up document,
 * summed per order line, onto them by the order line id poentryid.
 */
public class BaseRptQuery extends AbstractReportListDataPlugin {

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object selectedObj) throws Throwable {
        // The selected object is ignored, so the result depends only on the query parameter's
        // filter.
        return getData(reportQueryParam);
    }




    /**
     * Returns an open DataSet that the framework reads. The seven follow-up source sets are closed
     * here after the join chain is built.
     */
    public DataSet getData(ReportQueryParam reportQueryParam) {

        List<DataSet> dataSetList = new ArrayList<>();
        FilterInfo filter = reportQueryParam.getFilter();
        //采购订单过滤条件
        QFilter qf = QFilter.of("1=1");
        // Each filter item becomes one AND condition with its own compare type and value, so every
        // item on the filter form restricts the orders. With no items the filter stays 1=1 and
        // every order is read.
        List<FilterItemInfo> filterItems = filter.getFilterItems();
        for (FilterItemInfo itemInfo : filterItems) {
            String propName = itemInfo.getPropName();
            String compareType = itemInfo.getCompareType();
            Object value = itemInfo.getValue();
            //若动态参数为自定义日期，特殊转化为单据日期
            if ("customdate".equals(propName)) {
                qf.and("billdate", compareType, value);
            } else {
                qf.and(propName, compareType, value);
            }
        }
        // One row per order material entry, sorted by billno. The columns materiel, materielname
        // and materielmodel all select the same materialentry.material field under three aliases.
        DataSet dataSetorder = QueryServiceHelper.queryDataSet("BaseRptQuery_ScpOrder","scp_order",
                "billno as orderno,billdate as orderdate,delidate as orderdelidate,org as purorg,supplier,person as purperson,curr as currency,materialentry.amount as orderamt,materialentry.material materiel,materialentry.material materielname,materialentry.material materielmodel,materialentry.qty orderqty,materialentry.unit unit,materialentry.poentryid as poentryid",
                new QFilter[]{qf},"billno");

        //收货通知
        DataSet dataSetnotice = QueryServiceHelper.queryDataSet("BaseRptQuery_ScpReceive","scp_receive",
                "billno as noticeno,billdate as noticedate,materialentry.qty noticeqty,materialentry.amount as noticeamt,materialentry.poentryid as poentryid",
                new QFilter[]{},"billno");
        // The follow-up queries carry no filter, so every document of each kind is read and
        // grouped. Documents whose poentryid matches no order line simply find no partner in the
        // left join.
        dataSetList.add(dataSetnotice);

        //收货
        DataSet dataSetreceipt= QueryServiceHelper.queryDataSet("BaseRptQuery_ScpReceipt","scp_receipt",
                "billno as receiptno,billdate as receiptdate,materialentry.qty as receiptqty,materialentry.amount as receiptamt,materialentry.poentryid as poentryid",
                new QFilter[]{},"billno");
        dataSetList.add(dataSetreceipt);

        //入库
        DataSet dataSetinstock = QueryServiceHelper.queryDataSet("BaseRptQuery_ScpInstock","scp_instock",
                "billno as instockno,billdate as instockdate,materialentry.qty as instockqty,materialentry.amount as instockamt,materialentry.poentryid as poentryid",
                new QFilter[]{},"billno");
        dataSetList.add(dataSetinstock);

        //退货
        DataSet dataSetreturn = QueryServiceHelper.queryDataSet("BaseRptQuery_ScpReturn","scp_return",
                "billno as returnno,billdate as returndate,materialentry.qty as returnqty,materialentry.amount as returnamt,materialentry.poentryid as poentryid",
                new QFilter[]{},"billno");
        dataSetList.add(dataSetreturn);

        //采购对账
        DataSet dataSetcheck = QueryServiceHelper.queryDataSet("BaseRptQuery_ScpCheck","scp_check",
                "billno as debitno,billdate as debitdate,materialentry.qty as debitqty,materialentry.amount as debitamt,materialentry.poentryid as poentryid",
                new QFilter[]{},"billno");
        dataSetList.add(dataSetcheck);

        //采购发票
        DataSet dataSetinvoice = QueryServiceHelper.queryDataSet("BaseRptQuery_ScpInvoice","scp_invoice",
                "billno as invoiceno,billdate as invoicebilldate,materialentry.qty as invoiceqty,materialentry.amount as invoiceamt,materialentry.poentryid as poentryid",
                new QFilter[]{},"billno");
        dataSetList.add(dataSetinvoice);

        //采购付款
        DataSet dataSetPay = QueryServiceHelper.queryDataSet("BaseRptQuery_ScpInvoice","scp_pay",
                "billno as payno,billdate as paydate,materialentry.amount as payamt,materialentry.poentryid as poentryid",
                new QFilter[]{},"billno");
        dataSetList.add(dataSetPay);

        //各单据按订单行poentryid汇总后左关联到采购订单
        for (DataSet dataSet : dataSetList) {
            // Each pass replaces dataSetorder with the joined result. The left side keeps all its
            // accumulated columns, and the right side drops its own poentryid, so the key appears
            // once. Columns therefore follow list order: notice, receipt, instock, return, check,
            // invoice, pay. An order line with no document of a kind gets nulls in that kind's
            // columns.
            dataSetorder = dataSetorder.join(sumByOrderLine(dataSet), JoinType.LEFT).on("poentryid", "poentryid")
                    .select(assembleDataSetFields(dataSetorder, true),
                            assembleDataSetFields(dataSet, false))//排除自己
                    .finish();
        }


        dataSetnotice.close();
        dataSetreceipt.close();
        dataSetinstock.close();
        dataSetreturn.close();
        dataSetcheck.close();
        dataSetinvoice.close();
        dataSetPay.close();
        return dataSetorder;
    }


    /**
     * Materializes the whole DataSet into plain objects. It collects the distinct string forms of
     * poentryid, skipping rows without that column or with a null value. An empty DataSet yields
     * an in-condition over an empty set.
     */
    public static Map<String, Map<String, Object>> dataSet2Filter(final DataSet dataSet) {
        final ORM orm = ORM.create();
        final DynamicObjectCollection dynamicObjectCollection = orm.toPlainDynamicObjectCollection(dataSet);
        final Set<String> poEntryIds = new HashSet<>();
        for (final DynamicObject dynamicObject : dynamicObjectCollection) {
            final Map<String, Object> plainObject2Map = DynamicObjectUtil.plainObject2Map(dynamicObject);
            if (plainObject2Map.containsKey("poentryid") && dynamicObject.get("poentryid") != null) {
                poEntryIds.add(dynamicObject.get("poentryid").toString());
            }
        }
        final Map<String, Object> map = new HashMap<>();
        final Map<String, Map<String, Object>> filterMap = new HashMap<>();
        map.put("in", poEntryIds);
        filterMap.put("materialentry.poentryid", map);
        return filterMap;
    }

    /**
     * One row per order line, so that several documents of one kind do not multiply the rows of
     * the other joins: quantities and amounts are summed, bill number and date take the greatest.
     */
    private static DataSet sumByOrderLine(DataSet dataSet) {
        // For example, an order line with two receipts of qty 3 and 5 gives receiptqty 8 and
        // receiptamt as the sum of both amounts. receiptno and receiptdate take the greater of the
        // two values.
        GroupbyDataSet groupBy = dataSet.groupBy(new String[]{"poentryid"});
        for (String name : assembleDataSetFields(dataSet, false)) {
            // The choice depends only on the alias suffix. Any new quantity or amount column must
            // end in qty or amt to be summed rather than maxed.
            groupBy = name.endsWith("qty") || name.endsWith("amt") ? groupBy.sum(name) : groupBy.max(name);
        }
        return groupBy.finish();
    }

    /**
     * With isLeft true, every alias is returned in field order. With isLeft false, aliases equal
     * to poentryid (ignoring case) are dropped. The array length assumes exactly one such column
     * on the right side.
     */
    public static String[] assembleDataSetFields(DataSet dataSet, boolean isLeft) {
        Field[] fields = dataSet.getRowMeta().getFields();
        String[] names = new String[isLeft ? fields.length : fields.length - 1];
        int i = 0;

        for (Field field : fields) {
            if (isLeft) {
                names[i] = field.getAlias();
                i++;
            } else if (!field.getAlias().equalsIgnoreCase("poentryid")) {
                names[i] = field.getAlias();
                i++;
            }
        }

        return names;
    }

}
