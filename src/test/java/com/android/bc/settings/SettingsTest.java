package com.android.bc.settings;

import android.view.View;
import android.webkit.WebView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void tabsHelpAndAbout() throws Exception {
        long t0 = System.currentTimeMillis();
        MainActivity main = AppHost.start();
        System.out.println("start took " + (System.currentTimeMillis() - t0));
        main.findViewById(R.id.base_menubar_right_layout).performClick();
        AppHost.idle(300);
        System.out.println("== " + AppHost.texts(main));
        AppHost.screenshot(main, "settings-1");
        main.findViewById(R.id.sysconfig_help_layout).performClick();
        AppHost.idle(300);
        WebView web = (WebView) main.findViewById(R.id.help_webview);
        System.out.println("url " + shadowOf(web).getLastLoadedUrl());
        AppHost.screenshot(main, "settings-help");
        main.findViewById(R.id.sysconfig_help_navigationbar).findViewById(R.id.base_left_button).performClick();
        AppHost.idle(300);
        main.findViewById(R.id.sysconfig_aboutus_layout).performClick();
        AppHost.idle(300);
        System.out.println("== " + AppHost.texts(main));
        AppHost.screenshot(main, "settings-about");
        main.findViewById(R.id.base_menubar_left_layout).performClick();
        AppHost.idle(300);
        System.out.println("== " + AppHost.texts(main));
    }

    @Test
    public void passwordExplore() throws Exception {
        MainActivity main = AppHost.start();
        main.findViewById(R.id.base_menubar_right_layout).performClick();
        AppHost.idle(300);
        main.findViewById(R.id.sysconfig_local_password_set).performClick();
        AppHost.idle(100);
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog showing " + d.isShowing());
        ((com.android.bc.component.BaseClearEdit) d.findViewById(R.id.base_dialog_input_editText1)).getEditText().setText("1234");
        ((com.android.bc.component.BaseClearEdit) d.findViewById(R.id.base_dialog_input_editText2)).getEditText().setText("1235");
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        System.out.println("desc " + ((android.widget.TextView) d.findViewById(R.id.base_dialog_descript_textview)).getText() + " showing " + d.isShowing());
        shot(d.getWindow().getDecorView(), "pw-dialog");
        ((com.android.bc.component.BaseClearEdit) d.findViewById(R.id.base_dialog_input_editText2)).getEditText().setText("1234");
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        System.out.println("showing " + d.isShowing() + " " + AppHost.texts(main));
        AppHost.screenshot(main, "pw-set");
        com.android.bc.login.WelcomeActivity w = AppHost.launchWelcome();
        AppHost.idle(2000);
        System.out.println("welcome " + AppHost.texts(w));
        AppHost.screenshot(w, "pw-welcome");
        shot(w.findViewById(R.id.welcome_password_dialog), "pw-welcome-dialog");
    }

    private static void shot(View root, String name) throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png");
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
