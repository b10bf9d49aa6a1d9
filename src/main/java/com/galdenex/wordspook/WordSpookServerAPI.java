/*
 * Talks to the game's stats server over HTTP through one shared instance. Callers register
 * listeners, then trigger one of three requests, each run in its own AsyncTask. A task's
 * background step goes through send, which posts form-encoded fields with an action code, parses
 * the reply as JSON and returns null on failure. Back on the main thread, the two stats tasks read
 * numbers from that JSON and pass them to the registered listeners, while a submitted game result
 * is only logged.
 */
package com.galdenex.wordspook;

import android.os.AsyncTask;
import android.util.Log;

import com.galdenex.wordgameslib.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

class WordSpookServerAPI {

    private static final String LOGTAG = "WordSpookServerAPI";

    private static final String ACTION_LOG_GAME = "lg";
    private static final String ACTION_GET_WORD_STATS = "gw";
    private static final String ACTION_GET_ALL_WORDS_STATS = "ga";
    private static final String WORD_SPOOK_API_URL = "http://game-server.example/wordspook_api/s.php";

    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance, and getInstance just returns it.
     */
    private static WordSpookServerAPI instance = new WordSpookServerAPI();

    static synchronized WordSpookServerAPI getInstance() {
        return instance;
    }

    /**
     * Copy-on-write sets ignore duplicate registrations. They also let a listener add or remove
     * itself during a fire loop without disturbing the iteration, which runs over a snapshot.
     */
    private Set<SecretWordStatsListener> secretWordStatsListeners = new CopyOnWriteArraySet<SecretWordStatsListener>();
    private Set<AllStatsListener> allStatsListeners = new CopyOnWriteArraySet<AllStatsListener>();

    private WordSpookServerAPI() {
    }

    void addAllStatsListener(AllStatsListener l) {
        allStatsListeners.add(l);
    }

    void removeAllStatsListener(AllStatsListener l) {
        allStatsListeners.remove(l);
    }

    void addSecretWordStatsListener(SecretWordStatsListener l) {
        secretWordStatsListeners.add(l);
    }

    void removeSecretWordStatsListener(SecretWordStatsListener l) {
        secretWordStatsListeners.remove(l);
    }

    /**
     * Returns at once. The result reaches AllStatsListeners later on the main thread, and nothing
     * is delivered if the request or parsing fails.
     */
    void getAllWordsStats() {
        new GetAllStatsTask(getInstance()).execute();
    }

    /**
     * This also feeds AllStatsListeners, since the word-stats reply carries overall figures that
     * GetWordStatsTask forwards.
     */
    void getSecretWordStats(String secretWord) {
        new GetWordStatsTask(getInstance()).execute(secretWord);
    }

    /**
     * The server's reply to this is only logged, and no listener is told.
     */
    void submitResults(String userId, String secretWord, int wordGuessedAtGuessNum) {
        new SubmitResultsTask(getInstance(), userId, secretWord, wordGuessedAtGuessNum).execute();
    }

    /**
     * Builds the body as a=<action> followed by key=value pairs. For example, send("gw", "sw",
     * "ghost") posts a=gw&sw=ghost. This is called from the tasks' doInBackground, so the blocking
     * network I/O stays off the main thread.
     */
    private JSONObject send(String action, String... postFields) {
        try {
            // The wordspook.serverUrl system property overrides the built-in default address when
            // it is set.
            URL url = new URL(System.getProperty("wordspook.serverUrl", WORD_SPOOK_API_URL));
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);

            StringBuilder builder = new StringBuilder();
            builder.append("a=");
            builder.append(action);
            if (postFields != null && postFields.length > 0) {
                // postFields alternate between keys and their values
                for (int i = 0; i < postFields.length; i++) {
                    String pField = postFields[i];
                    builder.append("&");
                    builder.append(pField);
                    builder.append("=");
                    if (i + 1 < postFields.length) {
                        // The pre-increment consumes the value slot so the loop's own i++ moves on
                        // to the next key.
                        pField = postFields[++i];
                        builder.append(URLEncoder.encode(pField, "UTF-8"));
                    }
                }
            }
            String finalPostFields = builder.toString();

            OutputStream os = connection.getOutputStream();
            os.write(finalPostFields.getBytes());
            os.flush();
            // The whole request body is written and the stream closed before getContent reads the
            // response.
            os.close();

            // A reply that is not an InputStream falls through to the final return null.
            Object content = connection.getContent();
            if (content != null && content instanceof InputStream) {
                InputStream is = (InputStream) content;
                int read;
                byte[] buf = new byte[512];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads in 512-byte chunks until the stream ends, holding the whole body in memory
                // before it is decoded.
                while ((read = is.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                }
                is.close();
                String result = new String(baos.toByteArray());
                try {
                    return new JSONObject(result);
                } catch (JSONException e) {
                    Logger.d(LOGTAG, "JSON exception: '" + result + "'", e);
                    // An unparseable reply is logged with its raw text and returns null, just as a
                    // network error does through the outer catch.
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.d(LOGTAG, "Send to LetterLock game server failed!", e);
        }
        return null;
    }

    /**
     * Both fire methods call listeners on the caller's thread, which is the main thread when they
     * run from onPostExecute.
     */
    private void fireSecretWordStatsResult(int totalGames, int totalGuesses) {
        for (SecretWordStatsListener l : secretWordStatsListeners) {
            l.handleSecretWordStats(totalGames, totalGuesses);
        }
    }

    private void fireAllStatsResult(int count, float avg) {
        for (AllStatsListener l : allStatsListeners) {
            l.handleAllStats(count, avg);
        }
    }

    private static class SubmitResultsTask extends AsyncTask<Void, Void, JSONObject> {

        private final WordSpookServerAPI serverApi;
        private final String userId;
        private final String secretWord;
        private final int wordGuessedAtGuessNum;

        SubmitResultsTask(WordSpookServerAPI serverApi, String userId, String secretWord, int wordGuessedAtGuessNum) {
            this.serverApi = serverApi;
            this.userId = userId;
            this.secretWord = secretWord;
            this.wordGuessedAtGuessNum = wordGuessedAtGuessNum;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            Logger.d(LOGTAG, "submitResults " + userId + "," + secretWord + "," + wordGuessedAtGuessNum);
            // Posts a=lg&id=<user>&sw=<word>&gc=<guess number>; for example, a word guessed on the
            // 3rd guess sends gc=3.
            JSONObject result = serverApi.send(ACTION_LOG_GAME, "id",
                    userId, "sw", secretWord, "gc", String.valueOf(wordGuessedAtGuessNum));
            Logger.d(LOGTAG, "submitResults result: ", result);
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Logger.d(LOGTAG, "SubmitResultsTask result: ", jsonObject);
        }
    }

    private static class GetWordStatsTask extends AsyncTask<String, Void, JSONObject> {

        private final WordSpookServerAPI serverApi;

        GetWordStatsTask(WordSpookServerAPI serverApi) {
            this.serverApi = serverApi;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return serverApi.send(ACTION_GET_WORD_STATS, "sw", params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Each missing key becomes -1 instead of throwing. A null reply from send throws a
                // NullPointerException on the first has call, which is caught below, so no
                // listener is notified.
                int totalGames = jsonObject.has("totalGames") ? jsonObject.getInt("totalGames") : -1;
                int totalGuesses = jsonObject.has("totalGuesses") ? jsonObject.getInt("totalGuesses") : -1;
                float allAvg = jsonObject.has("allAvg") ? (float) jsonObject.getDouble("allAvg") : -1;
                int allCount = jsonObject.has("allCount") ? jsonObject.getInt("allCount") : -1;

                Logger.d(LOGTAG, "IN GetWordStatsTask.onPostExecute()");
                Logger.d(LOGTAG, "--> totalGames = " + totalGames);
                Logger.d(LOGTAG, "--> totalGuesses = " + totalGuesses);
                Logger.d(LOGTAG, "--> allAvg = " + allAvg);
                Logger.d(LOGTAG, "--> allCount = " + allCount);

                serverApi.fireSecretWordStatsResult(totalGames, totalGuesses);
                // The overall count passed on is allCount plus one, so 41 reaches listeners as 42.
                // When allCount is missing, -1 becomes 0 while allAvg stays -1.
                serverApi.fireAllStatsResult(allCount + 1, allAvg);
            } catch (Exception e) {
                Log.e(LOGTAG, "Failed to get word stats", e);
            }
        }
    }

    private static class GetAllStatsTask extends AsyncTask<String, Void, JSONObject> {

        private final WordSpookServerAPI serverApi;

        GetAllStatsTask(WordSpookServerAPI serverApi) {
            this.serverApi = serverApi;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Sends only the action field; the task's String params are unused.
            return serverApi.send(ACTION_GET_ALL_WORDS_STATS);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Reads count and avg as strings and parses them. A missing key, a null reply or a
                // non-numeric value throws, is logged below, and no listener is called.
                int wordCount = Integer.parseInt(jsonObject.getString("count"));
                float allGameAverage = Float.parseFloat(jsonObject.getString("avg"));
                serverApi.fireAllStatsResult(wordCount, allGameAverage);
            } catch (Exception e) {
                Log.e(LOGTAG, "Failed to get all word stats", e);
            }
        }
    }

}
