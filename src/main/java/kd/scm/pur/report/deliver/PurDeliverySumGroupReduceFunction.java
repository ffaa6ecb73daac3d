/*
 * Expands each row of a delivery report group into a detail row and a summary row. The original
 * row is emitted with type "0". A copy is emitted with type "1": in the copy, each odd column
 * fieldN (field1, field3, …) takes the value of the even column after it, and the header columns
 * are cleared. The number of columns handled comes from the date type in the report parameter. The
 * output uses the same RowMeta as the input.
 */
package kd.scm.pur.report.deliver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.dataentity.serialization.SerializationUtils;

public class PurDeliverySumGroupReduceFunction extends GroupReduceFunction
{
    private static final long serialVersionUID = -436779427041538019L;
    /**
     * Describes both the input and the output rows. It must contain "type" and the fieldN columns
     * that the date type calls for.
     */
    private RowMeta  rowMeta ;
    private PurDeliveryRptParam param ;

    public PurDeliverySumGroupReduceFunction(PurDeliveryRptParam rptParam,RowMeta meta) {
        this.rowMeta = meta ;
        this.param = rptParam ;
    }
    @Override
    public void reduce(Iterable<RowX> iterable, Collector collector)
    {
        for(RowX row : iterable){
            // The copy is taken before type is changed, so the two rows differ only in what is set
            // afterwards.
            RowX newRow = row.copy();
            // type值设置为1，这从而唯一标记汇总值
            int typeindex = rowMeta.getFieldIndex("type") ;
            row.set(typeindex, "0");
            newRow.set(typeindex, "1");

            int fieldCount = 0 ;

            // Mode "4" with groups present uses two columns per age group. For example, 3 groups
            // give fieldCount 6. Other date types use fixed counts, and any other value gives 0,
            // so the copy is only relabelled and cleared.
            if((null != param.getGroup()) && "4".equals(param.getDatetype())){
                // The group JSON is parsed again for every input row.
                List<Map> group = SerializationUtils.fromJsonString(param.getGroup(),List.class);
                fieldCount = group.size() * 2 ;
            }else {
                // 按日期类型确定需汇总的列数
                if("1".equals(param.getDatetype()))
                    fieldCount = 32 ;
                if("2".equals(param.getDatetype()))
                    fieldCount = 26 ;
                if("3".equals(param.getDatetype()))
                    fieldCount = 8 ;
            }

            StringBuilder stringBuilder = new StringBuilder();
            // 遍历数量类型列，设置汇总字段
            for(int i = 0 ; i < fieldCount ;){
                stringBuilder.setLength(0);
                stringBuilder.append("field")
                        .append(i + 1);
                int targetIndex = rowMeta.getFieldIndex(stringBuilder.toString());
                stringBuilder.setLength(0);
                stringBuilder.append("field")
                        .append(i + 2);
                int sourceIndex = rowMeta.getFieldIndex(stringBuilder.toString());
                newRow.set(targetIndex,newRow.getBigDecimal(sourceIndex));
                i = i + 2 ;
            }

            setHead(newRow);
            // The original is emitted first, so each detail row is directly followed by its
            // summary row.
            collector.collect(row);
            collector.collect(newRow);

        }

    }

    /**
     * 将未参与计算的列设置为空
     * @param newRow
     */
    private void setHead(RowX newRow){
        // Only the listed names that exist in the row meta are cleared, so the summary row keeps
        // type and all fieldN values.
        Field[] fields = rowMeta.getFields();
        List<String> nameList = new ArrayList<>(1024);
        nameList.add("material");
        nameList.add("materialname");
        nameList.add("unit");
        nameList.add("supplier");
        nameList.add("purorg");
        nameList.add("warehouse");
        nameList.add("recorg");
        nameList.add("recaddress");

        for(Field field : fields){
            String name = field.getName() ;
            if(nameList.contains(name)){
                newRow.set(rowMeta.getFieldIndex(name), null);
            }
        }
    }

    /**
     * 若更改表头信息，需在此进行处理
     * @param newRow
     */
    private void handleRow(RowX newRow){
    }

    @Override
    public RowMeta getResultRowMeta()
    {
        // Returning the input meta lets detail and summary rows share one layout.
        return rowMeta;
    }
}
