/*
 * Covers parent registration: a district code entered in MainActivity's dialog opens
 * RegisterActivity, and a filled form opens ParentRegisterSuccess, after which the new parent can
 * sign in. The helpers chain these steps, each waiting for the next started activity and building
 * it from that intent, and the error test checks the field errors and toasts for empty, unknown or
 * already used input.
 */
package com.fenvitor.chalkablecafeparent;

import static com.fenvitor.chalkablecafeparent.AccountsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends CafeTestBase {

    /**
     * Clicks Register on a MainActivity, fills the latest dialog and submits; the dialog is
     * returned so callers can read the error on its field.
     */
    static Dialog enterDistrictCode(MainActivity main, String code) {
        main.findViewById(R.id.btnRegister).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reg_district_code)).setText(code);
        dialog.findViewById(R.id.pre_regi_button).performClick();
        return dialog;
    }

    /**
     * Polls because the next screen may be started only after a background call answers; the class
     * check makes a wrong target fail here rather than later.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RegisterActivity form(String code) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        enterDistrictCode(main, code);
        return next(main, RegisterActivity.class);
    }

    static void register(RegisterActivity form, String name, String email, String password) {
        ((EditText) form.findViewById(R.id.reg_name)).setText(name);
        ((EditText) form.findViewById(R.id.reg_email)).setText(email);
        ((EditText) form.findViewById(R.id.reg_password)).setText(password);
        form.findViewById(R.id.reg_register_button).performClick();
    }

    @Test
    public void registerThenSignIn() {
        RegisterActivity form = form("LINCOLN12");
        // The code LINCOLN12 must give district 12 before the form is shown.
        assertEquals(12, (int) MainActivity.iDistCode);
        register(form, "Pat Doe", "pat@example.com", "secret1");
        ParentRegisterSuccess success = next(form, ParentRegisterSuccess.class);
        assertEquals("Hello Pat Doe,", ((TextView) success.findViewById(R.id.reg_name_for_succ_scr)).getText().toString());
        assertTrue(((TextView) success.findViewById(R.id.reg_emial_for_succ_scr)).getText().toString().endsWith(" pat@example.com"));

        success.onBackPressed();
        assertTrue(shadowOf(success).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(success.isFinishing());

        LaunchingFragmentActivity tabs = signIn("pat@example.com", "secret1");
        // A freshly registered parent starts on the AddAccount tab, not on viewAccount.
        assertEquals("AddAccount", ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void registrationErrors() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty code is refused at once with a field error; an unknown one goes to the server
        // and comes back as a toast.
        Dialog dialog = enterDistrictCode(main, "");
        assertEquals("Please Enter District Code", ((EditText) dialog.findViewById(R.id.reg_district_code)).getError().toString());
        enterDistrictCode(main, "NOPE");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid District Code", ShadowToast.getTextOfLatestToast());

        RegisterActivity form = form("LINCOLN12");
        register(form, "", "", "");
        assertEquals("Please Enter Name", ((EditText) form.findViewById(R.id.reg_name)).getError().toString());
        assertEquals("Please Enter Email ID", ((EditText) form.findViewById(R.id.reg_email)).getError().toString());
        assertEquals("Please Enter Password", ((EditText) form.findViewById(R.id.reg_password)).getError().toString());
        // Clearing the toasts matters: the earlier "Invalid District Code" toast would otherwise
        // satisfy the wait below before the server answers.
        idle();
        ShadowToast.reset();
        // Maria's email already belongs to a parent in the sample data, so registering it again is
        // refused.
        register(form, "Maria", MARIA, "x");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email ID is already registered", ShadowToast.getTextOfLatestToast());
    }
}
