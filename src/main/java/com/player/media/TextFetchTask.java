package com.player.media;

/**
 * Fetches a text by URL on the thread that runs it and hands it (or null) to the callback.
 */
public class TextFetchTask implements Runnable {

    private final String url;
    private final TextLoader.LoadCallback callback;

    public TextFetchTask(String url, TextLoader.LoadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.Success(TextLoader.fetch(url));
    }
}
