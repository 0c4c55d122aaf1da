/*
 * Runs FetchActivity against a local ScheduleServer that the HTTP proxy system properties lead to.
 * Logging in lists a student's terms, checked terms are saved, and failures show their dialogs.
 * The results arrive later, so the tests wait with TestScreens.await or awaitDialog before
 * asserting. tearDown stops any server a test left running, because each startServer sets the
 * proxy port again.
 */
package com.raltabex.kuschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.ScheduleServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FetchActivityTest {
    private ScheduleServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(String notice) throws Exception {
        server = new ScheduleServer(0, notice, Paths.get("stubs"));
        // The proxy properties send the app's plain HTTP requests to this server, whatever host
        // they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    private FetchActivity openFetch(MainActivity main) {
        main.findViewById(R.id.new_button).performClick();
        // The new button starts FetchActivity for a result. Building it from that intent lets the
        // result be handed back to main afterwards.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FetchActivity.class, intent).setup().get();
    }

    private ListView loginAndList(FetchActivity activity, String userid, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.fetch_userid_et)).setText(userid);
        ((EditText) activity.findViewById(R.id.fetch_password_et)).setText(password);
        // The click starts the login, and callers then wait for the list or for a dialog.
        activity.findViewById(R.id.fetch_login_btn).performClick();
        return activity.findViewById(R.id.fetch_listview);
    }

    private static String titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add((String) list.getAdapter().getItem(i));
        }
        return titles.toString();
    }

    @Test
    public void loggingInListsTermsAndSavingTwoReloadsTabOne() throws Exception {
        startServer(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FetchActivity activity = openFetch(main);
        ListView list = loginAndList(activity, "kimku", "pass1234");
        TestScreens.await(() -> list.getAdapter().getCount() > 0);
        String kimku = titles(list);
        assertEquals("[2016년 2학기 계절, 2016년 1학기 계절, 2016년 1학기, 2015년 2학기]", kimku);
        // A term is checked before the next logins, so the steps below can show that logging in
        // again clears the list and its checks.
        shadowOf(list).performItemClick(3);
        loginAndList(activity, "kimku", "wrong");
        TestScreens.awaitDialog().dismiss();
        // The pause and idle let the failed login's list reset reach the main thread; after the
        // wrong password the list is empty.
        Thread.sleep(500);
        TestScreens.idle();
        assertEquals("[]", titles(list));
        loginAndList(activity, "leeku", "secret99");
        TestScreens.await(() -> list.getAdapter().getCount() > 0);
        assertEquals("[2016년 2학기]", titles(list));
        // The new student's list starts with nothing checked, so the earlier check does not carry
        // over.
        assertEquals(0, list.getCheckedItemCount());
        loginAndList(activity, "kimku", "pass1234");
        TestScreens.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(kimku, titles(list));

        // Positions 2 and 3 are 2016년 1학기 and 2015년 2학기, and both are saved.
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(3);
        activity.findViewById(R.id.fetch_save_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("저장 완료", TestScreens.dialogTitle(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.idle();
        // The confirmed save ends with RESULT_OK and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Handing the result to MainActivity makes tab 1 reload. Tab 1 lists the two saved terms
        // as title, name and id.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        TestScreens.idle();
        assertEquals("[2016년 1학기 김고대 2015123456/20161R, 2015년 2학기 김고대 2015123456/20152R]", TestScreens.rows(main));
    }

    @Test
    public void wrongPasswordNoticeAndStoppedServerShowTheirDialogs() throws Exception {
        startServer(null);
        FetchActivity activity = Robolectric.buildActivity(FetchActivity.class).setup().get();
        loginAndList(activity, "kimku", "wrong");
        assertEquals("로그인 실패", TestScreens.dialogTitle(TestScreens.awaitDialog()));

        server.stop();
        // A server given a notice answers the login with a 공지 dialog that carries the notice text.
        startServer("점검 중입니다");
        loginAndList(activity, "kimku", "pass1234");
        AlertDialog notice = TestScreens.awaitDialog();
        assertEquals("공지", TestScreens.dialogTitle(notice));
        assertEquals("점검 중입니다", TestScreens.dialogMessage(notice));

        server.stop();
        server = null;
        loginAndList(activity, "kimku", "pass1234");
        // The proxy properties still name the stopped server's port, so nothing answers and the
        // app shows 서버 연결 실패.
        assertEquals("서버 연결 실패", TestScreens.dialogTitle(TestScreens.awaitDialog()));
    }

    @Test
    public void loginButtonNeedsBothFieldsAndCloseCancels() {
        FetchActivity activity = Robolectric.buildActivity(FetchActivity.class).setup().get();
        Button login = activity.findViewById(R.id.fetch_login_btn);
        // Login stays disabled until both the id and the password hold text, and it turns off
        // again when either is cleared.
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.fetch_userid_et)).setText("kimku");
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.fetch_password_et)).setText("pass1234");
        assertTrue(login.isEnabled());
        ((EditText) activity.findViewById(R.id.fetch_userid_et)).setText("");
        assertFalse(login.isEnabled());

        // closeFetchActivity accepts null for its view argument and ends with RESULT_CANCELED.
        activity.closeFetchActivity(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
