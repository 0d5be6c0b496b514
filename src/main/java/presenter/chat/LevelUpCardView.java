package presenter.chat;

import app.view.BaseView;

/**
 * Result of using the level-up card.
 */
public interface LevelUpCardView extends BaseView {

    void onCardUsed();
}
