package mvp;

import com.norviza.clubprogram.entiy.community.ActivityRankData;
import com.norviza.clubprogram.entiy.community.YesterdayRankData;

import app.view.BaseView;

/**
 * Receives the rank boards; showGameRank has an empty default, so a view may implement only
 * yesterday's ranking.
 */
public interface IncomeRankView extends BaseView {

    void showYesterdayRank(YesterdayRankData yesterdayRankData);

    default void showGameRank(ActivityRankData activityRankData) {
    }
}
