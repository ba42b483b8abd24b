/*
 * Drives the login screens, Opinion's logout and version check, and the escalation endpoint
 * against PortalHubServer over HTTPS. It checks both the screen each flow opens and what ends up
 * in SharedPreferences or in the server's tokens and data. Answers arrive asynchronously, so the
 * tests poll with waitFor. The server is started once per class loader and its state carries
 * across tests.
 */
package com.quanoren.smartcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import portalhub.PortalHubServer;

/** Logins, logout and the update check against the PortalHub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortalHubTest {
    /**
     * The toast both login screens show when the server refuses the credentials.
     */
    private static final String FAILED = "Login failed, Please check your credentials";
    private final Context context = RuntimeEnvironment.getApplication();
    private PortalHubServer server;

    @Before
    public void startServer() throws Exception {
        // start returns the same running server each time, so tokens and data persist between
        // tests in one run.
        server = PortalHubServer.start();
    }

    private String stored(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString("text", "");
    }

    private void store(String file, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString("text", value).commit();
    }

    /** Idles the main looper, where Retrofit hands its answers, until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after ten seconds; each round sleeps 20 ms so the network thread can answer,
        // then runs what it posted to the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition met on the last idle still passes and a
        // real timeout fails as "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the newest toast is compared, so an earlier toast with the same text can satisfy
        // this; the logout test resets toasts for that reason.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String opened(Activity activity) throws InterruptedException {
        // peek leaves the intent queued, so the following get returns that same intent and removes
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private Activity login(String type, String user, String password) {
        store(Constants.SHARED_LOGINTYPE, type);
        // Only ADMIN uses LoginAdmin; the type is stored before the screen is built because
        // LoginOthers picks its endpoint from it, as the refused department-as-Occupant login
        // shows.
        Class<? extends Activity> screen = type.equals("ADMIN") ? LoginAdmin.class : LoginOthers.class;
        Activity login = Robolectric.buildActivity(screen).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private void pushServiceHandsToken(String token) {
        // create runs the service's onCreate; onNewToken is then called directly, storing the
        // token for the next login to send.
        PushTokenService service = Robolectric.buildService(PushTokenService.class).create().get();
        service.onNewToken(token);
    }

    @Test
    public void adminLoginStoresTheLoginAndSavesThePushToken() throws Exception {
        pushServiceHandsToken("admin-token");
        Activity login = login("ADMIN", "admin", "admin123");
        assertEquals(MainActivity.class.getName(), opened(login));
        assertEquals("admin", stored(Constants.SHARED_USERNAME));
        // Only checks that the stored value is not the password as typed.
        assertNotEquals("admin123", stored(Constants.SHARED_PASSWORD));
        // Comes from the data array of the admin login reply, which PortalHubServer fills from
        // portalhub.properties.
        assertEquals("9876543210", stored(Constants.SHARED_ADMINMOBILE));
        assertEquals(SupportClass.getPassDate("yyyy-MM-dd", SupportClass.getCurrentdate(), 8), stored(Constants.SHARED_LOGOUTDATE));
        // The admin's token is saved under the mobile number, not the user name.
        assertEquals("admin-token", server.tokens.get("9876543210"));
    }

    @Test
    public void adminLoginStaysOnRefusalAndGoesOnWithoutPushToken() throws Exception {
        // A wrong password gets 401 with body {}, so the failure toast shows and nothing is
        // started.
        Activity refused = login("ADMIN", "admin", "wrong");
        waitForToast(FAILED);
        assertNull(shadowOf(refused).getNextStartedActivity());

        // Robolectric gives each test fresh preferences, so no token is stored here; the login
        // must still reach MainActivity after a "No App ID" toast.
        Activity noToken = login("ADMIN", "admin", "admin123");
        waitForToast("No App ID");
        assertEquals(MainActivity.class.getName(), opened(noToken));
    }

    @Test
    public void otherLoginsUseTheirOwnEndpoint() throws Exception {
        pushServiceHandsToken("user-token");
        // Each pair is a login type and a user whose password the test takes to be the user name
        // plus "123".
        String[][] logins = {{"Occupant", "occupant"}, {"Department", "department"}, {"GateMan", "gateman"}};
        for (String[] type : logins) {
            Activity login = login(type[0], type[1], type[1] + "123");
            assertEquals(MainActivity.class.getName(), opened(login));
            assertEquals(type[1], stored(Constants.SHARED_USERNAME));
            assertNotEquals(type[1] + "123", stored(Constants.SHARED_PASSWORD));
            // Non-admin tokens are keyed by user name, and fcm/save can finish after MainActivity
            // opens, so this polls.
            waitFor(() -> "user-token".equals(server.tokens.get(type[1])));
        }
        // The department user sent as Occupant goes to ocuploginAuth, which has no such user, so
        // the login is refused.
        Activity refused = login("Occupant", "department", "department123");
        waitForToast(FAILED);
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void logoutDropsThePushTokenAndTheStoredLogin() throws Exception {
        String[][] users = {{"ADMIN", "admin", "9876543210"}, {"Occupant", "occupant", "occupant"}};
        for (String[] user : users) {
            // Clears toasts so the first user's "Logout Success" cannot satisfy the second user's
            // wait.
            ShadowToast.reset();
            store(Constants.SHARED_LOGINTYPE, user[0]);
            store(Constants.SHARED_USERNAME, user[1]);
            store(Constants.SHARED_PASSWORD, "secret");
            // Only the admin has a mobile number; for the other user the token is keyed and
            // dropped by user name.
            store(Constants.SHARED_ADMINMOBILE, user[0].equals("ADMIN") ? user[2] : "");
            server.tokens.put(user[2], "token");
            Activity opinion = Robolectric.buildActivity(Opinion.class).setup().get();
            opinion.findViewById(R.id.logout_btn).performClick();
            assertEquals(WelcomeScreen.class.getName(), opened(opinion));
            waitForToast("Logout Success");
            // Checked only after the toast, since by then the token has been removed.
            assertFalse(server.tokens.containsKey(user[2]));
            for (String file : new String[]{Constants.SHARED_USERNAME, Constants.SHARED_PASSWORD,
                    Constants.SHARED_LOGINTYPE, Constants.SHARED_ADMINMOBILE}) {
                assertEquals("", stored(file));
            }
        }
    }

    @Test
    public void updateDialogShowsOnlyForAHigherServerVersion() throws Exception {
        // The call factory is the OkHttpClient, whose dispatcher shows whether the version call is
        // still running.
        OkHttpClient client = (OkHttpClient) RetrofitClient.getClient(context).callFactory();
        try {
            Robolectric.buildActivity(Opinion.class).setup();
            // With the server's version unchanged, this waits for the check to finish and runs its
            // answer before asserting that no dialog appeared.
            waitFor(() -> client.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // By this test's name, "0.5" counts as higher than the build's version, so the dialog
            // must appear.
            server.data.setProperty("versionName", "0.5");
            Activity opinion = Robolectric.buildActivity(Opinion.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Update Available", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent market = shadowOf(opinion).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals(Uri.parse("market://details?id=com.quanoren.smartcheck"), market.getData());

            // With checkActivities on, startActivity fails when no activity matches, as on a
            // device without a store; the button must then show a toast instead.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            Robolectric.buildActivity(Opinion.class).setup();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast("No app found to open the store");
        } finally {
            // Restores the version name because the server and its data outlive this test.
            server.data.setProperty("versionName", BuildConfig.VERSION_NAME);
        }
    }

    @Test
    public void escalationLoginAnswersFromTheServer() throws Exception {
        OurRetrofitEscalation escalation = RetrofitClient.getClient(context).create(OurRetrofitEscalation.class);
        // execute runs synchronously, so no looper idling is needed; the right password gets 200.
        assertEquals(200, escalation.PostData(new OurDataSet("escalation", "escalation123")).execute().code());
        assertNotEquals(200, escalation.PostData(new OurDataSet("escalation", "wrong")).execute().code());
    }
}
