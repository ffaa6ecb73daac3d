/*
 * Narrows the delivery report's source rows with page filters built from the PurDeliveryRptParam
 * stored in the context under "param". After grouping, it adds one transform that reduces the
 * grouped data with PurDeliverySumGroupReduceFunction. setupCtx must run before
 * transFormAfterGroup, because the transform captures the param field that setupCtx assigns.
 */
package kd.scm.pur.report.deliver;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

/**
 * Data handle of the delivery report. It reads the "param" stored by PurDeliveryForm.beforeQuery,
 * adds its page filters and runs PurDeliverySumGroupReduceFunction after grouping.
 */
public class PurDeliveryHandle implements IReportDataHandle
{
    private PurDeliveryRptParam param ;

    @Override
    public void setupCtx(ReportDataCtx ctx)
    {
        param = (PurDeliveryRptParam) ctx.getParam("param");
        // An existing filter list is extended rather than replaced, so filters set up earlier are
        // kept.
        List<QFilter> pageFs = ctx.getPageFs();
        if (pageFs == null) {
            pageFs = new ArrayList<>();
            ctx.setPageFs(pageFs);
        }
        // The purchase-org filter is added unconditionally, unlike the other list filters.
        pageFs.add(new QFilter("purorg", QCP.in, param.getOrgs()));
        addInFilter(pageFs, "recorg", param.getMulrecorgs());
        addInFilter(pageFs, "material", param.getMulmaterials());
        addInFilter(pageFs, "supplier", param.getMulsuppliers());
        addInFilter(pageFs, "purperson", param.getMulpurpersons());
        // The two status filters apply only to a non-empty status; for example, "set billstatus B"
        // keeps rows with billstatus B.
        if (!StringUtils.isEmpty(param.getBillstatus())) {
            pageFs.add(new QFilter("billstatus", QCP.equals, param.getBillstatus()));
        }
        if (!StringUtils.isEmpty(param.getEntrystatus())) {
            pageFs.add(new QFilter("entrystatus", QCP.equals, param.getEntrystatus()));
        }
    }

    private void addInFilter(List<QFilter> pageFs, String col, List<Long> ids) {
        // A null or empty selection adds no filter, so it means no restriction on that column.
        if (ids != null && !ids.isEmpty()) {
            pageFs.add(new QFilter(col, QCP.in, ids));
        }
    }

    @Override
    public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx)
    {
        // reduceGroup runs over the whole grouped data set with its row meta, not per key.
        transCollector.add(srcData -> srcData.reduceGroup(new PurDeliverySumGroupReduceFunction(param, srcData.getRowMeta())));
    }
}
