package com.android.bc;

import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

/**
 * The app's GlobalApplication as the host runs it. Robolectric calls onTerminate when a test ends,
 * which a phone never does; the app's onTerminate ends the process (System.exit), so here it only
 * closes the database. The app's threads live on with its singletons, as they would on a phone.
 */
public class HostApplication extends GlobalApplication {
    @Override
    public void onTerminate() {
        // Closes only the database; the super call is left out because the app's onTerminate ends
        // the process.
        GlobalAppManager.getInstance().closeDB();
    }
}
