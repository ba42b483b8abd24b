/*
 * Checks screen-to-screen navigation without the server: each test builds an activity, clicks a
 * view or lets onCreate run, and reads the next started intent from the activity's shadow. store
 * writes the key "text" in each preference file, so these tests rely on the app reading that key
 * from those files.
 */
package com.quanoren.smartcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void store(String file, String value) {
        // commit writes synchronously, so the value is in place before the next activity is built
        // in the same test.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString("text", value).commit();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one;
        // null means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String welcomeGoesTo() {
        Activity welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        // WelcomeScreen finishes in onCreate whichever screen it picks, so this holds in every
        // case.
        assertTrue(welcome.isFinishing());
        return next(welcome);
    }

    @Test
    public void welcomeScreenSendsSavedLoginToOpinionUntilItsLogoutDate() {
        // With nothing stored, the empty user name sends it to SelectScreen.
        assertEquals(SelectScreen.class.getName(), welcomeGoesTo());

        store(Constants.SHARED_USERNAME, "occupant");
        // A logout date eight days ahead gives a positive day count, so the saved login goes to
        // Opinion.
        store(Constants.SHARED_LOGOUTDATE, SupportClass.getPassDate("yyyy-MM-dd", SupportClass.getCurrentdate(), 8));
        assertEquals(Opinion.class.getName(), welcomeGoesTo());

        // A logout date of today counts 0 days, which is not above zero, so the same login goes
        // back to SelectScreen.
        store(Constants.SHARED_LOGOUTDATE, SupportClass.getCurrentdate());
        assertEquals(SelectScreen.class.getName(), welcomeGoesTo());
    }

    @Test
    public void selectScreenOpensLoginTypeSelect() {
        Activity select = Robolectric.buildActivity(SelectScreen.class).setup().get();
        select.findViewById(R.id.selectLogin_btn).performClick();
        assertEquals(LoginTypeSelect.class.getName(), next(select));
    }

    @Test
    public void loginTypeCardsStoreTheTypeAndOpenItsLogin() {
        Activity types = Robolectric.buildActivity(LoginTypeSelect.class).setup().get();
        // The three arrays run in parallel: card i must store stored[i] as the login type and open
        // opened[i]; only the admin card opens LoginAdmin.
        int[] cards = {R.id.adminLogin_btn, R.id.occupantLogin_btn, R.id.deptLogin_btn, R.id.gateLogin_btn};
        String[] stored = {"ADMIN", "Occupant", "Department", "GateMan"};
        Class<?>[] opened = {LoginAdmin.class, LoginOthers.class, LoginOthers.class, LoginOthers.class};
        for (int i = 0; i < cards.length; i++) {
            types.findViewById(cards[i]).performClick();
            assertEquals(stored[i], context.getSharedPreferences(Constants.SHARED_LOGINTYPE, Context.MODE_PRIVATE)
                    .getString(Constants.LOGINTYPE, ""));
            // next consumes this click's intent, so the following click is checked against its own
            // intent.
            assertEquals(opened[i].getName(), next(types));
        }
        types.findViewById(R.id.goback_btn).performClick();
        assertEquals(SelectScreen.class.getName(), next(types));
    }

    @Test
    public void opinionContinueOpensMainActivity() {
        store(Constants.SHARED_USERNAME, "occupant");
        Activity opinion = Robolectric.buildActivity(Opinion.class).setup().get();
        // The greeting is built from the stored user name.
        assertEquals("Continue as occupant", ((TextView) opinion.findViewById(R.id.disp_text)).getText().toString());
        opinion.findViewById(R.id.continueLogin_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(opinion));
    }

    @Test
    public void mainActivityOpensTheScannedPortalUrl() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_btn).performClick();
        // The for-result record carries the request code; the same start is still in the plain
        // started queue, and it is read there next for its class and for receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.LAUNCH_QR_CODE_FLAG, started.requestCode);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(QrcodeScannerActivity.class.getName(), scan.getComponent().getClassName());

        // receiveResult calls onActivityResult with the scanner's request code; a cancel with null
        // data must start nothing.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        String url = "https://gate.portal.example/x";
        // An OK result carrying the URL must start an ACTION_VIEW intent for exactly that URI.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Constants.QR_CODE_WEBPAGE, url));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
    }
}
