package account;

import com.norviza.clubprogram.entiy.my.LabelData;

import java.util.List;

import app.view.BaseView;

/**
 * Label screen callbacks. The names follow LabelActivity's storage: onInterestTagsLoaded gets the
 * self-tag templates (kept as the label list), onOwnTagsLoaded the interest templates (kept as
 * the special labels).
 */
public interface ILabelView extends BaseView {

    void onInterestTagsLoaded(List<LabelData> labelList);

    void onOwnTagsLoaded(List<LabelData> labelList);

    void onSaveSuccess();
}
