/*
 * Checks that HTTPManager posts its parameters as a URL-encoded form to the URL set before and
 * passes only a successful answer on to the engine.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;

import org.junit.Test;

public class HTTPManagerTest extends GameHarness {
    private void post(int status, String body) throws Exception {
        int port = serve(0, status, body);
        HTTPManager.SetURL("http://127.0.0.1:" + port + "/save");
        HTTPManager.SetParam("user", "7");
        HTTPManager.SetParam("name", "Ann Lee");
        HTTPManager.DoPost();
    }

    @Test
    public void postsTheParametersAsAFormAndHandsTheAnswerToTheEngine() throws Exception {
        post(200, "saved");
        assertEquals("POST /save user=7&name=Ann+Lee", requests.get(0));
        assertTrue(engine().contains("SetResponseString(saved)"));
        // A 500 reply still counts as a sent request, but its body never reaches the engine.
        post(500, "broken");
        assertEquals(2, requests.size());
        assertFalse(engine().contains("SetResponseString(broken)"));
    }
}
