package kd.scm.pur.report.deliver;

/**
 * One ageing bucket: its first and last day. The open-ended last bucket keeps endDay 0.
 */
public class AgeGroup
{
    private int beginDay ;
    private int endDay ;

    public int getBeginDay() {
        return beginDay;
    }

    public void setBeginDay(int beginDay) {
        this.beginDay = beginDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }
}
