package com.obnefen.zhcrm.module.launch;

import static com.obnefen.zhcrm.AppDriver.started;

import android.content.Intent;
import android.widget.EditText;

import com.obnefen.zhcrm.AppDriver;
import com.obnefen.zhcrm.R;

import org.robolectric.Robolectric;

/** Test steps of the start path that go through its screens. */
public final class StartSteps {
    /**
     * Only static steps; no instances.
     */
    private StartSteps() {
    }

    /** Logs USER in through the login screen, as the app does; returns the intent of the home screen. */
    public static Intent logIn() throws InterruptedException {
        LoginActivity_v2 login = Robolectric.buildActivity(LoginActivity_v2.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(AppDriver.USER);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(AppDriver.PASSWORD);
        // The view argument is not used, so null is passed as in the tests.
        login.login(null);
        // The returned intent carries the extras the login put on it, so callers can build the
        // home screen exactly as the app would.
        return started(com.obnefen.zhcrm.module.main.HomeActivity_v5.class);
    }

}
