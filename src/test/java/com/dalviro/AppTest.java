package com.dalviro;

import com.dalviro.stub.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Each test starts the backend stand-in and a fresh phone, and goes through the app as a user does. */
@RunWith(FreshProcessRunner.class)
public abstract class AppTest {

    protected Phone phone;
    private int requestsBefore;

    @Before
    public void startPhone() {
        Backend.start();
        Backend.reset();
        phone = new Phone(System.out);
        requestsBefore = Backend.requests().size();
    }

    /** A first launch: the splash, the intro pager's Skip, and the main screen with its first sync done. */
    protected Phone mainScreen() {
        return phone.launch().waitFor(6).tap("skip_ok").waitFor(3);
    }

    /** Opens a drawer item by its id name. */
    protected Phone drawer(String item) {
        return phone.tap("home").waitFor(1).tap(item).waitFor(3);
    }

    /** The text a TextView with this id name shows. */
    protected String text(String id) {
        return ((android.widget.TextView) phone.find(id)).getText().toString();
    }

    /** The requests the backend stand-in served during this test, as "METHOD host path params". */
    protected List<String> requests(String containing) {
        List<String> all = Backend.requests();
        List<String> found = new ArrayList<>();
        for (String r : all.subList(requestsBefore, all.size())) {
            if (r.contains(containing)) {
                found.add(r);
            }
        }
        return found;
    }
}
