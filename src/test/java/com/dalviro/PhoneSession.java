package com.dalviro;

import com.dalviro.stub.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The start command's run driver: starts the backend stand-in, launches the app as a phone does and
 * reads one command a line from the file named by -Dphone.script, or from standard input.
 */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("phone.script", args[0]);
        }
        System.exit(JUnitCore.runClasses(PhoneSession.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend.start();
        String script = System.getProperty("phone.script", "-");
        BufferedReader in = new BufferedReader("-".equals(script) ? new InputStreamReader(System.in) : new FileReader(script));
        Phone phone = new Phone(System.out);
        phone.launch();
        phone.run(in);
    }
}
