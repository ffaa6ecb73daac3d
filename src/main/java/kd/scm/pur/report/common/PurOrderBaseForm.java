/*
 * Base report form plugin that hands page setup, hyperlink clicks and F7 selection to one RptForm
 * bound to this view. Before a query runs, it checks that at least one purchase organization and
 * both dates are filled in.
 */
package kd.scm.pur.report.common;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.scm.pur.report.util.RptForm;

public class PurOrderBaseForm extends AbstractReportFormPlugin implements HyperLinkClickListener, BeforeF7SelectListener {
    protected Log log = LogFactory.getLog(this.getClass());
    /**
     * Created on first use by getRptForm and then reused for the life of this plugin instance.
     */
    private RptForm localRptForm ;


    /**
     * Lazy creation means initPage, hyperlink handling and F7 handling all work on the same
     * RptForm instance.
     */
    protected RptForm getRptForm(){
        if(localRptForm == null){
            localRptForm = new RptForm(this.getView());
        }
        return localRptForm;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.getRptForm().initPage();
    }


    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        this.getRptForm().hyperLinkClick(evt);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        // The form's data model is passed along with the event.
        this.getRptForm().beforeF7Select(event, this.getModel());
    }

    /**
     * 界面查询参数校验
     *  校验规则1、采购组织为空时不允许查询
     *  校验规则2、起始日期或结束日期为空时不允许查询
     * */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        // The base result is discarded, so only the two checks below decide whether the query
        // runs. The first failing check shows its tip and returns, so at most one message appears.
        super.verifyQuery(queryParam);
        FilterInfo filter = queryParam.getFilter();
        DynamicObjectCollection orgs = filter.getDynamicObjectCollection("purorg");
        if (orgs == null || orgs.isEmpty()) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择采购组织。", "PurOrderBaseForm_0", "scm-pur-report"));
            return false;
        }
        Date startdate = filter.getDate("startdate");
        Date enddate = filter.getDate("enddate");
        if (startdate == null || enddate == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择日期。", "PurOrderBaseForm_1", "scm-pur-report"));
            return false;
        }
        return true;
    }
}
