/*
 * Walks the settings screen in one test: the voice and notice switches, switching language, the
 * follows entry, the share dialog and logout. Each effect is checked through AppUtils, the started
 * intent or the server.
 */
package com.jalsatro.bxtrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.FansActivity;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingScreensTest extends StandInTest {

    @Test
    public void settingsKeepSwitchesSwitchLanguageOpenFollowsShareAndLogOut() throws Exception {
        UserBean user = loggedIn(newPhone(), null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // One click on each switch leaves voice enabled and notice disabled, so the two must start
        // in opposite states.
        settings.findViewById(R.id.setting_switch_voice).performClick();
        settings.findViewById(R.id.setting_switch_notice).performClick();
        assertTrue(AppUtils.isVoiceEnabled(settings));
        assertFalse(AppUtils.isNoticeEnabled(settings));

        settings.findViewById(R.id.setting_layout_language).performClick();
        Intent language = shadowOf(settings).getNextStartedActivity();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, language).setup().get();
        languages.findViewById(R.id.language_layout_en).performClick();
        assertFalse(AppUtils.isChinese(languages));
        // Choosing English changes both the app's language flag and the locale of the screen's
        // resources.
        assertEquals("en", languages.getResources().getConfiguration().locale.getLanguage());

        settings.findViewById(R.id.setting_layout_focus).performClick();
        Intent follows = shadowOf(settings).getNextStartedActivity();
        assertEquals(FansActivity.class.getName(), follows.getComponent().getClassName());
        // The follows entry opens FansActivity for the logged-in user's name.
        assertEquals(user.getUserName(), follows.getStringExtra("userName"));

        settings.findViewById(R.id.setting_layout_share_loading).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareInstallDialog);
        share.findViewById(R.id.btn_share_bx).performClick();
        // Tapping the share button must close the dialog.
        assertFalse(share.isShowing());

        settings.findViewById(R.id.btn_setting_tansuo).performClick();
        waitFor(settings::isFinishing);
        assertEquals("", AppUtils.loadLoginUser(settings).getToken());
        // As in the profile test, a second logout with the old token returns 10006, showing the
        // screen's logout reached the server.
        assertEquals("10006", api(user).logout(params()).execute().body().get("code"));
    }
}
