/*
 * Carries the delivery report's filter values from the form to the data handle and on into the
 * reduce function. PurDeliveryHandle turns orgs, the four list fields and the two statuses into
 * page filters. The remaining fields travel with the object. Accessors store and return values as
 * given, with no checks.
 */
package kd.scm.pur.report.deliver;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Query parameter of the delivery report. beforeQuery fills it; it rides inside
 * PurDeliverySumGroupReduceFunction, so it is serializable.
 */
public class PurDeliveryRptParam implements Serializable
{
    private static final long serialVersionUID = 3605817316207546412L;
    /**
     * Purchase orgs; the handle always filters purorg by this list.
     */
    private List<Long> orgs ;
    /**
     * recorg, material, supplier and purperson are filtered by these lists only when a list is
     * non-null and non-empty.
     */
    private List<Long> mulrecorgs ;
    private List<Long> mulmaterials ;
    private List<Long> mulsuppliers ;
    private List<Long> mulpurpersons ;
    /**
     * The handle builds no filter from startdate, datetype or group; they reach
     * PurDeliverySumGroupReduceFunction inside this object.
     */
    private Date startdate ;
    /**
     * The statuses are compared for equality, and only when they are not empty.
     */
    private String billstatus ;
    private String entrystatus ;
    private String datetype ;
    private String group ;

    public List<Long> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<Long> orgs) {
        this.orgs = orgs;
    }

    public List<Long> getMulrecorgs() {
        return mulrecorgs;
    }

    public void setMulrecorgs(List<Long> mulrecorgs) {
        this.mulrecorgs = mulrecorgs;
    }

    public List<Long> getMulmaterials() {
        return mulmaterials;
    }

    public void setMulmaterials(List<Long> mulmaterials) {
        this.mulmaterials = mulmaterials;
    }

    public List<Long> getMulsuppliers() {
        return mulsuppliers;
    }

    public void setMulsuppliers(List<Long> mulsuppliers) {
        this.mulsuppliers = mulsuppliers;
    }

    public List<Long> getMulpurpersons() {
        return mulpurpersons;
    }

    public void setMulpurpersons(List<Long> mulpurpersons) {
        this.mulpurpersons = mulpurpersons;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public String getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    public String getEntrystatus() {
        return entrystatus;
    }

    public void setEntrystatus(String entrystatus) {
        this.entrystatus = entrystatus;
    }

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
