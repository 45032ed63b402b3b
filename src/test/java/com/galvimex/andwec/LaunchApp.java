package com.galvimex.andwec;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): launches the app from SplashActivity as a launcher does, lets it reach Home,
 * prints the screen's text and saves a PNG of it. Phone by default; -Dqualifiers=sw600dp-w960dp-h600dp-land for a
 * tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        Activity home = AppHost.launch();
        AppHost.idle(3000);
        AppHost.waitFor(() -> true);
        File png = new File("target/home.png");
        AppHost.screenshot(home, png);
        System.out.println("== " + home.getClass().getName() + "\n" + AppHost.visibleText(home.getWindow().getDecorView())
                + "== screenshot: " + png.getAbsolutePath());
    }
}
