/*
 * Drives the document screens through the Phone helper and checks three things: what is on screen,
 * the app's local SQLite tables, and the requests Backend served. Every test takes the same route
 * to the document list: first launch, two OK prompts each followed by a permission grant, then the
 * drawer's document item. The tests cover a password-locked category, starring into My Documents,
 * downloading and caching a file, a file the server answers 404 for, and rebuilding the activity
 * while a download runs.
 */
package com.dalviro;

import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dalviro.stub.Backend;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Documents from the drawer: categories, passwords, lists, My Documents, download and open. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentTest extends AppTest {

    /**
     * Each OK prompt is answered and then followed by a permission grant; the two-second wait lets
     * the main screen settle before the drawer opens.
     */
    private Phone documents() {
        mainScreen().tap("OK").allow().tap("OK").allow().waitFor(2);
        return phone.tap("home").waitFor(1).tap("document_lay").waitFor(3);
    }

    /** The document list of a category, found from one of its rows (the categories list below has the same id). */
    private StickyListHeadersListView documentList(String row) {
        // A find by text returns the row's own view, so the loop climbs parents to the first
        // StickyListHeadersListView. That ancestor is the document list, where a lookup by id
        // could hit the categories list that shares the id.
        android.view.View v = phone.find(row);
        while (!(v instanceof StickyListHeadersListView)) {
            v = (android.view.View) v.getParent();
        }
        return (StickyListHeadersListView) v;
    }

    @Test
    public void lockedCategoryAsksThePasswordAndListsShowDocumentsAndMyDocuments() {
        documents();
        assertTrue(phone.shows("Press Kit"));
        // The lock icon is looked up inside the row's parent, so only that category's lock is
        // checked.
        assertFalse("an open category shows no lock", ((android.view.View) phone.find("Show Guides").getParent()).findViewById(R.id.lock).isShown());
        // A wrong password must only show the toast and must not open the detail fragment.
        phone.tap("Press Kit").waitFor(1).type("password", "wrong").tap("OK").waitFor(1);
        assertTrue(phone.screen().contains("toast: Incorrect password"));
        assertFalse(phone.screen().contains("DocumentDetailFragment"));
        phone.tap("Press Kit").waitFor(1).type("password", "press2016").tap("OK").waitFor(2);
        assertTrue(phone.screen().contains("DocumentDetailFragment"));
        // After the correct password, category 7 is marked in the local table with sync_flag 1.
        assertEquals("1", phone.sql("SELECT sync_flag FROM categories WHERE id=7").get(0));
        phone.back().waitFor(1).tap("Show Guides").waitFor(2);
        assertEquals("Show Guides", text("home_text"));
        // Show Guides holds two documents, and its sticky header shows F.
        assertEquals(2, documentList("Floor Plan").getAdapter().getCount());
        assertEquals("F", text("textView1"));
        android.view.View row = phone.find("Floor Plan");
        // The star lives higher in the row layout than the title text, so parents are climbed
        // until one contains it.
        while (row.findViewById(R.id.star) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.star).performClick();
        // Spinner position 1 switches the list to My Documents, which should then hold only the
        // one starred document.
        phone.waitFor(3).back().waitFor(1).tap("txt_spinner").waitFor(1).item("list_spinner", 1).waitFor(2);
        assertEquals("My Documents", text("txt_spinner"));
        assertEquals(1, ((android.widget.ListView) phone.find("list")).getCount());
        assertTrue(phone.shows("Floor Plan"));
    }

    @Test
    public void documentDownloadsThenOpensInTheViewerAndOpensAtOnceLater() {
        documents().tap("Show Guides").waitFor(2);
        // Selecting position 1 scrolls the second document into view so that its title can be
        // found and tapped.
        documentList("Floor Plan").setSelection(1);
        phone.waitFor(1).tap("Show Guide");
        phone.waitFor(3);
        assertTrue(phone.top() instanceof MuPDFActivity);
        // The first open downloads the file once and starts MuPDFActivity.
        assertEquals(1, requests("/docs/1/show-guide.pdf").size());
        // The file is saved under pdf/ in the external files dir as id_name, here
        // 1_show-guide.pdf. The viewer intent's data is that absolute path.
        File pdf = new File(phone.app().getExternalFilesDir(null), "pdf/1_show-guide.pdf");
        assertTrue(pdf.length() > 0);
        assertEquals(pdf.getAbsolutePath(), phone.top().getIntent().getData().toString());
        phone.back().waitFor(1);
        documentList("Floor Plan").setSelection(1);
        phone.waitFor(1).tap("Show Guide").waitFor(1);
        assertTrue(phone.top() instanceof MuPDFActivity);
        // The request count is still 1, so the second open uses the saved file without fetching it
        // again.
        assertEquals(1, requests("/docs/1/show-guide.pdf").size());
    }

    @Test
    public void documentTheServerDoesNotHaveOpensNoViewerAndIsAskedForAgain() {
        // the Show Guide's file is not on the server: it answers 404
        Backend.putRow("attachments", "{\"id\":9,\"name\":\"show-guide.docx\"}");
        documents().tap("Show Guides").waitFor(2);
        documentList("Floor Plan").setSelection(1);
        phone.waitFor(1).tap("Show Guide").waitFor(3);
        assertFalse(phone.top() instanceof MuPDFActivity);
        // A failed download leaves no file behind under the same naming.
        assertFalse(new File(phone.app().getExternalFilesDir(null), "pdf/1_show-guide.docx").exists());
        documentList("Floor Plan").setSelection(1);
        phone.waitFor(1).tap("Show Guide").waitFor(3);
        assertFalse(phone.top() instanceof MuPDFActivity);
        // With nothing saved, every tap asks the server again, which gives two requests for two
        // taps.
        assertEquals(2, requests("/docs/1/show-guide.docx").size());
    }

    @Test
    public void anEventDocumentStillOpensWhenThePhoneIsTurnedWhileItDownloads() {
        mainScreen().tap("OK").allow().tap("OK").allow().waitFor(2);
        phone.tap("home").waitFor(1).tap("schedule_lay").waitFor(2).tap("Opening Keynote").waitFor(3);
        phone.tap("Documents").waitFor(1).tap("Show Guide");
        // The activity is rebuilt while the download is still running, and the viewer must still
        // open once it finishes.
        phone.top().recreate();
        phone.waitFor(3);
        assertTrue(phone.top() instanceof MuPDFActivity);
    }
}
