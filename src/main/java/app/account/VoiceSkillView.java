/*
 * Callbacks for a submitted skill URL and a saved voice introduction.
 */
package app.account;

import app.view.BaseView;

public interface VoiceSkillView extends BaseView {
    void onSkillSubmitted(String skill);

    void onVoiceSaved();
}
