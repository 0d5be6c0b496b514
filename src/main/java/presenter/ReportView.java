/*
 * Callbacks ReportPresenter uses for report submission, each uploaded item, a failed upload batch
 * and the template list; onMediaUploaded fires once per item, in batch order.
 */
package presenter;

import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.entiy.my.ReportTemlateData;

import app.view.BaseView;

import java.util.List;

public interface ReportView extends BaseView {
    /**
     * 举报提交成功
     */
    void onReportSubmitted();

    /**
     * 举报失败
     */
    void onReportFailed(String message);

    /**
     * 单个媒体上传成功
     */
    void onMediaUploaded(DynamicMediaData media);

    /**
     * 媒体上传失败，count 为这批的张数
     */
    void onMediaUploadFailed(int count);

    /**
     * 显示举报模板列表
     */
    void showReportTemplates(List<ReportTemlateData> list);
}
