/*
 * Filter form for the delivery report. It defaults and restricts the purchase and receiving
 * organization pickers to organizations the user may access on pur_deliveryschedule, and it checks
 * the organization and start date. It then packs the filter into a PurDeliveryRptParam under the
 * custom key "param" before the query. It also maintains the age entry ageentry: buildAgeSegment
 * turns the entered ageval widths into cumulative start days. initAgeEntry(int[]) then rebuilds
 * the rows and stores the ranges as JSON in the page cache under "groups", which beforeQuery
 * forwards when combodate is "4".
 */
package kd.scm.pur.report.deliver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.org.OrgViewServiceHelper;

public class PurDeliveryForm extends AbstractReportFormPlugin implements BeforeF7SelectListener, BeforeFilterF7SelectListener, HyperLinkClickListener
{
    /**
     * Re-entry guard. initAgeEntry(int[]) sets ageval, which fires propertyChanged and calls
     * initAgeEntry() again. It is set while a rebuild runs and cleared once it ends.
     */
    private volatile boolean changed ;

    @Override
    public void setMergeColums(List<String> list) {

    }


    @Override
    public void loadOtherEntryFilter(DynamicObject scheme)
    {
        super.loadOtherEntryFilter(scheme);

        // A loaded scheme supplies its own ageentry, so the segments come from the scheme rather
        // than the model. The flag is set directly so that the ageval changes made during the
        // rebuild do not trigger another rebuild.
        changed = true ;
        int[] ageSegment = buildAgeSegment(scheme);
        initAgeEntry(ageSegment);
        changed = false ;
    }


    @Override
    public void afterCreateNewData(EventObject e)
    {
        super.afterCreateNewData(e);
        IDataModel model = getModel();
        // 默认带出用户有权限的采购组织
        List<Long> orgIds = getHasPermissionOrg("02");
        //取当前登录用户当前组织
        Long orgId = RequestContext.getOrCreate().getOrgId();
        // If the current organization is not among the permitted ones, mulorg stays empty, and
        // verifyQuery blocks the query until one is chosen.
        if (orgIds.contains(orgId)) {
            model.setValue("mulorg", new Long[] {orgId});
        }
        // A new page with no positive ageval rows gets the default segments {0,7}, that is "0到6天"
        // and "7天及以上".
        initAgeEntry();

    }

    /**
     * 界面查询参数校验
     *  校验规则1、采购组织为空时不允许查询
     *  校验规则2、起始日期为空时不允许查询
     * */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam)
    {
        FilterInfo filter = queryParam.getFilter();
        DynamicObjectCollection orgs = filter.getDynamicObjectCollection("mulorg");
        if ((orgs == null) || (orgs.isEmpty()))
        {
            getView().showTipNotification(ResManager.loadKDString("请选择采购组织。", "PurDeliveryForm_0", "scm-pur-report"));
            return false;
        }
        Date startdate = filter.getDate("startdate");
        if (startdate == null)
        {
            getView().showTipNotification(ResManager.loadKDString("请选择起始日期。", "PurDeliveryForm_1", "scm-pur-report"));
            return false;
        }
        return true;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e)
    {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        if ("combodate".equals(name))
        {
            Object value = getModel().getValue(name);
            // Combodate value "4" is the mode that uses the age entry, so the ageconf area is
            // shown only then. afterBindData applies the same rule after binding.
            if ("4".equals(value)) {
                getView().setVisible(Boolean.TRUE, new String[] {"ageconf"});
            } else {
                getView().setVisible(Boolean.FALSE, new String[] {"ageconf"});
            }
        }
        // Editing any ageval width rebuilds the whole entry. The guard in initAgeEntry() stops the
        // rebuild's own ageval writes from recursing here.
        if ("ageval".equals(name)) {
            initAgeEntry();
        }
    }

    /**
     * Rebuilds from the model's current ageentry, and only when no rebuild is already running.
     */
    private void initAgeEntry(){
        if(!changed){
            changed = true ;
            initAgeEntry(buildAgeSegment());
            changed = false ;
        }
    }

    /**
     * 报表展示完成事件
     */
    @Override
    public void afterBindData(EventObject e)
    {
        super.afterBindData(e);
        Object value = getModel().getValue("combodate");
        if ("4".equals(value)) {
            getView().setVisible(Boolean.TRUE, new String[] {"ageconf"});
        } else {
            getView().setVisible(Boolean.FALSE, new String[] {"ageconf"});
        }

    }

    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs e)
    {
        String name = e.getEntryProp().getName();
        if ("ageentry".equals(name)) {
            // After a row is deleted, the widths of the remaining rows are added up again. For
            // example, widths 7, 23 and 30 with the 23 removed give start days {0,7,37}.
            deleteAgeEntryRow();
        }
    }

    private void deleteAgeEntryRow(){
        initAgeEntry();
    }

    /**
     * Data passed to the report query must go through the custom parameter. Groups are attached
     * only in mode "4"; otherwise the parameter's group stays unset.
     */
    @Override
    public void beforeQuery(ReportQueryParam queryParam){
        PurDeliveryRptParam param = new PurDeliveryRptParam();
        FilterInfo filterInfo = queryParam.getFilter();
        param.setOrgs(this.getIdList(filterInfo.getDynamicObjectCollection("mulorg")));
        param.setMulrecorgs(this.getIdList(filterInfo.getDynamicObjectCollection("mulrecorg")));
        param.setMulmaterials(this.getIdList(filterInfo.getDynamicObjectCollection("mulmaterial")));
        param.setMulsuppliers(this.getIdList(filterInfo.getDynamicObjectCollection("mulsupplier")));
        param.setMulpurpersons(this.getIdList(filterInfo.getDynamicObjectCollection("mulpurperson")));
        param.setStartdate(filterInfo.getDate("startdate"));
        param.setBillstatus(filterInfo.getString("billstatus"));
        param.setEntrystatus(filterInfo.getString("entrystatus"));
        param.setDatetype(filterInfo.getString("combodate"));
        if("4".equals(filterInfo.getString("combodate"))){
            // Holds the JSON written by initAgeEntry(int[]).
            String groupStr =this.getPageCache().get("groups");
            param.setGroup(groupStr);
        }
        queryParam.getCustomParam().put("param", param);
    }

    /**
     * A null collection gives an empty list. Otherwise the result holds each object's id as a
     * long, in iteration order.
     */
    public static List<Long> getIdList(Collection<DynamicObject> objs) {
        if (objs == null) {
            return  new ArrayList<>();
        } else {
            List<Long> pks = new ArrayList<>(objs.size());
            for (DynamicObject obj : objs) {
                pks.add(obj.getLong("id"));
            }
            return pks;
        }
    }
    /**
     * 注册监听
     */
    @Override
    public void registerListener(EventObject e)
    {
        super.registerListener(e);
        //采购组织
        BasedataEdit mulorg = this.getControl("mulorg");
        mulorg.addBeforeF7SelectListener(this);
        //收货组织
        BasedataEdit mulrecorg = this.getControl("mulrecorg");
        mulrecorg.addBeforeF7SelectListener(this);
        // 添加超链接监听
        ReportList list = (ReportList)this.getControl("reportlistap");
        list.addHyperClickListener(this);
    }

    /**
     * @描述:F7选择前按权限过滤采购组织和收货组织
     * @参数：[beforeF7SelectEvent]
     * @返回值：
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent)
    {
        String name = beforeF7SelectEvent.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        //采购组织
        if ("mulorg".equals(name)) {
            List<Long> orgIds = getHasPermissionOrg("02");
            // The picker shows only organizations with permission on pur_deliveryschedule for
            // function type "02". The receiving organization picker below uses "05".
            showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", orgIds));
        }
        //收货组织
        if ("mulrecorg".equals(name)) {
            List<Long> orgIds = getHasPermissionOrg("05");
            showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", orgIds));
        }

    }

    /**
     * @描述:根据组织职能类型获取用户在交货计划上有权限的组织
     * @参数：[type]
     * @返回值：java.util.List
     */
    private List<Long> getHasPermissionOrg(String type) {
        // Each permission map's "id" string is parsed with Long.valueOf, so a missing or
        // non-numeric id throws NumberFormatException.
        List<Long> ids = new ArrayList<Long>(1024);
        List<Map<String, String>> allPermissionOrgs = OrgViewServiceHelper
                .getAllPermissionOrgs("pur_deliveryschedule", type);
        for (int i = 0; i < allPermissionOrgs.size(); i++) {
            ids.add(Long.valueOf(allPermissionOrgs.get(i).get("id")));

        }
        return ids;
    }


    /**
     * Rebuilds ageentry from scratch, one row per start day. Row i covers ages[i] to ages[i+1]-1
     * and stores its width in ageval. The last row is open-ended with a null ageval. For example,
     * {0,7,30} gives "0到6天" (ageval 7), "7到29天" (ageval 23) and "30天及以上".
     */
    private void initAgeEntry(int[] ages){
        IDataModel model = getModel();

        model.deleteEntryData("ageentry");
        int[] idxs = getModel().batchCreateNewEntryRow("ageentry",ages.length) ;
        List<AgeGroup> ageList = new ArrayList<>(2024) ;
        for(int i = 0 ;i < ages.length ;i++){
            AgeGroup age = new AgeGroup() ;
            if(i == ages.length - 1){
                model.setValue("agename",buildAgeLastName(ages[i]), idxs[i]);
                // Each setValue of ageval fires propertyChanged, which is why callers set the
                // changed flag around this method.
                model.setValue("ageval",null, idxs[i]);
                age.setBeginDay(ages[i]);
            }else{
                model.setValue("agename",buildAgeName(ages[i],ages[i + 1]), idxs[i]);
                model.setValue("ageval",ages[i + 1] - ages[i], idxs[i]);
                age.setBeginDay(ages[i]);
                age.setEndDay(ages[i+1] -1);
            }
            ageList.add(age);
            getView().setEnable(Boolean.FALSE, idxs[i], new String[]{"agename"});
        }
        // The AgeGroup list (begin and end days, with no end on the last group) is read back in
        // beforeQuery. Through the report parameter, it also sets the number of column pairs in
        // PurDeliverySumGroupReduceFunction.
        getPageCache().put("groups", SerializationUtils.toJsonString(ageList));
    }

    /**
     * The upper bound is exclusive, so it is shown as to-1.
     */
    public String buildAgeName(int from,int to){
        return ResManager.loadResFormat("%1到%2天", "AgeRptUtil_0", "scmc-im-report", new Object[]{from,to -1});
    }

    public String buildAgeLastName(int from){
        return ResManager.loadResFormat("%1天及以上", "AgeRptUtil_1", "scmc-im-report", new Object[]{from});
    }

    private int[] buildAgeSegment(){
        return buildAgeSegment(getModel().getDataEntity(true));
    }
    /**
     * Starts the list with 0 and appends only positive ageval widths, so zero-width rows drop out.
     * It then turns the widths into running totals. For example, widths 7 and 23 become [0,7,23]
     * and then {0,7,30}.
     */
    private int[] buildAgeSegment(DynamicObject data){
        DynamicObjectCollection ageSetting = data.getDynamicObjectCollection("ageentry");
        List<Integer> ages = new ArrayList<>(ageSetting.size());
        ages.add(0);
        int age = 0 ;
        for(int i = 0 ; i < ageSetting.size() ; i ++){
            age = ageSetting.get(i).getInt("ageval");
            if(age > 0){
                ages.add(age);
            }
        }
        // Fewer than two entries means no positive width was found, so the fixed default {0,7} is
        // used.
        if(ages.size() < 2){
            return new int[]{0,7};
        }
        int[] ageSegment = new int[ages.size()];
        for(int i = 0 ; i < ageSegment.length; i++){
            ageSegment[i] = i == 0 ? 0 :  ageSegment[i - 1] + ages.get(i);
        }
        return ageSegment;
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent)
    {

    }

    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent beforeFilterF7SelectEvent) {

    }
}
