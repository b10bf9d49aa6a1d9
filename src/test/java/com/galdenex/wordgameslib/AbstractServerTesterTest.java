/*
 * Exercises send and printResult from the tester base class against a locally started game server.
 * One request logs a game of 5 guesses for CART, and a second asks for CART's totals; the printed
 * reply must show one game with 5 guesses.
 */
package com.galdenex.wordgameslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdenex.gameserver.GameServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * README's example of the tester helper, run against the game server stand-in.
 */
public class AbstractServerTesterTest extends AbstractServerTester {

    @Test
    public void sendPostsTheRequestAndPrintResultPrintsTheReply() throws Exception {
        HttpServer server = GameServerStandIn.start(0);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            String url = GameServerStandIn.url(server);
            // The query string keeps the pairs in the order given, as the next assertion checks.
            RequestAndResponse logged = send(url, "lg", "id", "tester", "sw", "CART", "gc", "5");
            assertEquals(url + "?action=lg&id=tester&sw=CART&gc=5", logged.fullURL);
            assertNull(logged.error);
            // System.out is swapped for a buffer only around printResult and restored in finally,
            // so a failure cannot leave output captured.
            System.setOut(new PrintStream(printed, true));
            printResult(send(url, "gw", "sw", "cart"));
        } finally {
            System.setOut(out);
            server.stop(0);
        }
        assertTrue(printed.toString(), printed.toString().contains("\"totalGames\":1,\"totalGuesses\":5"));
    }
}
